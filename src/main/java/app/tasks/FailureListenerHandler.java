/*
 * Runs an OnFailureListener on a given executor for failed tasks. dispatch filters by task state,
 * checks for a listener under the lock, and posts a FailureNotifier, which reads the listener
 * through the static accessors.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class FailureListenerHandler implements TaskDispatcher {
   private final Object lock = new Object();
   private final Executor executor;
   private OnFailureListener listener;

   public FailureListenerHandler(Executor executor, OnFailureListener listener) {
      this.executor = executor;
      this.listener = listener;
   }

   static OnFailureListener getListener(FailureListenerHandler handler) {
      return handler.listener;
   }

   static Object getLock(FailureListenerHandler handler) {
      return handler.lock;
   }

   @Override
   public final void dispatch(Task task) {
      // A task counts as failed only when it is neither successful nor canceled, so canceled tasks
      // never reach the failure listener.
      if (!task.isSuccessful() && !task.isCanceled()) {
         synchronized (this.lock) {
            if (this.listener == null) {
               return;
            }
         }
         this.executor.execute(new FailureNotifier(this, task));
      }
   }
}
