/*
 * Runnable posted by CompleteListenerHandler.dispatch that, under the handler's lock, calls
 * onComplete with the carried task if a listener is set.
 */
package app.tasks;

final class CompleteNotifier implements Runnable {
   final CompleteListenerHandler owner;
   final Task task;

   CompleteNotifier(CompleteListenerHandler owner, Task task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      synchronized (CompleteListenerHandler.getLock(this.owner)) {
         if (CompleteListenerHandler.getListener(this.owner) != null) {
            CompleteListenerHandler.getListener(this.owner).onComplete(this.task);
         }
      }
   }
}
