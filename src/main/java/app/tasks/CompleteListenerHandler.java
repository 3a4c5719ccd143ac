/*
 * Posts every dispatched task to an OnCompleteListener on a given executor, whatever the task's
 * outcome. Unlike the cancel and failure handlers, dispatch applies no state filter; it only skips
 * posting when the listener, read under the lock, is null.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class CompleteListenerHandler implements TaskDispatcher {
   private final Object lock = new Object();
   private final Executor executor;
   private OnCompleteListener listener;

   public CompleteListenerHandler(Executor executor, OnCompleteListener listener) {
      this.executor = executor;
      this.listener = listener;
   }

   static OnCompleteListener getListener(CompleteListenerHandler handler) {
      return handler.listener;
   }

   static Object getLock(CompleteListenerHandler handler) {
      return handler.lock;
   }

   @Override
   public final void dispatch(Task task) {
      synchronized (this.lock) {
         if (this.listener == null) {
            return;
         }
      }
      // The task is passed along so CompleteNotifier can hand it to onComplete.
      this.executor.execute(new CompleteNotifier(this, task));
   }
}
