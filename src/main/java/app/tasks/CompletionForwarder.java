/*
 * Plays both dispatcher and success, failure and cancel listener. dispatch posts a
 * CompletionRunnable built from this forwarder and the task onto the executor. Each of the three
 * listener callbacks passes straight through, on the calling thread, to the stored ResultHandler.
 * The static accessors expose the listener and handler to code holding a forwarder reference.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class CompletionForwarder implements OnSuccessListener, OnFailureListener, OnCanceledListener, TaskDispatcher {
   private final Executor executor;
   private final CompleteListener listener;
   private final ResultHandler handler;

   public CompletionForwarder(Executor executor, CompleteListener listener, ResultHandler handler) {
      this.executor = executor;
      this.listener = listener;
      this.handler = handler;
   }

   static CompleteListener getListener(CompletionForwarder forwarder) {
      return forwarder.listener;
   }

   static ResultHandler getHandler(CompletionForwarder forwarder) {
      return forwarder.handler;
   }

   @Override
   public final void dispatch(Task task) {
      // Only the posting happens here; the runnable gets this forwarder and can reach its listener
      // and handler through the accessors above.
      this.executor.execute(new CompletionRunnable(this, task));
   }

   @Override
   public final void onCanceled() {
      this.handler.onCanceled();
   }

   @Override
   public final void onFailure(Exception exception) {
      this.handler.onFailure(exception);
   }

   @Override
   public final void onSuccess(Object result) {
      this.handler.onSuccess(result);
   }
}
