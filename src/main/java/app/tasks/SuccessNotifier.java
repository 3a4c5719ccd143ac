/*
 * Runnable that, while holding SuccessListenerHandler's lock, reads the handler's success listener
 * and, if one is set, passes it the task's result.
 */
package app.tasks;

final class SuccessNotifier implements Runnable {
   final SuccessListenerHandler owner;
   final Task task;

   SuccessNotifier(SuccessListenerHandler owner, Task task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      synchronized (SuccessListenerHandler.getLock(this.owner)) {
         if (SuccessListenerHandler.getListener(this.owner) != null) {
            SuccessListenerHandler.getListener(this.owner).onSuccess(this.task.getResult());
         }
      }
   }
}
