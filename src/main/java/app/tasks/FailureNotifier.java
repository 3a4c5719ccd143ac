/*
 * Runnable posted by FailureListenerHandler.dispatch that, under the handler's lock, hands the
 * task's exception to the failure listener if one is set.
 */
package app.tasks;

import app.common.Preconditions;

final class FailureNotifier implements Runnable {
   final FailureListenerHandler owner;
   final Task task;

   FailureNotifier(FailureListenerHandler owner, Task task) {
      this.owner = owner;
      this.task = task;
   }

   @Override
   public final void run() {
      synchronized (FailureListenerHandler.getLock(this.owner)) {
         if (FailureListenerHandler.getListener(this.owner) != null) {
            // Relies on a failed task carrying an exception; the value passes through
            // Preconditions.checkNotNull before the cast to Exception.
            FailureListenerHandler.getListener(this.owner).onFailure((Exception) Preconditions.checkNotNull(this.task.getException()));
         }
      }
   }
}
