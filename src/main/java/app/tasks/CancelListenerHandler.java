/*
 * Runs an OnCanceledListener on a given executor when a dispatched task is canceled. dispatch
 * checks for a listener under the lock, then posts a CancelNotifier, which reaches listener and
 * lock through the static accessors.
 */
package app.tasks;

import java.util.concurrent.Executor;

final class CancelListenerHandler implements TaskDispatcher {
   /**
    * Guards reads of listener here and in CancelNotifier.
    */
   private final Object lock = new Object();
   private final Executor executor;
   private OnCanceledListener listener;

   public CancelListenerHandler(Executor executor, OnCanceledListener listener) {
      this.executor = executor;
      this.listener = listener;
   }

   static OnCanceledListener getListener(CancelListenerHandler handler) {
      return handler.listener;
   }

   static Object getLock(CancelListenerHandler handler) {
      return handler.lock;
   }

   @Override
   public final void dispatch(Task task) {
      if (task.isCanceled()) {
         synchronized (this.lock) {
            if (this.listener == null) {
               return;
            }
         }
         this.executor.execute(new CancelNotifier(this));
      }
   }
}
