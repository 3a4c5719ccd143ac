/*
 * Runnable posted by CancelListenerHandler.dispatch; on the executor thread it holds the handler's
 * lock, re-checks the listener and calls onCanceled while still holding it.
 */
package app.tasks;

final class CancelNotifier implements Runnable {
   final CancelListenerHandler owner;

   CancelNotifier(CancelListenerHandler owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      synchronized (CancelListenerHandler.getLock(this.owner)) {
         if (CancelListenerHandler.getListener(this.owner) != null) {
            CancelListenerHandler.getListener(this.owner).onCanceled();
         }
      }
   }
}
