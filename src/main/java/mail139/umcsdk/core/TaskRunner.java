/*
 * Adapts a Task to Runnable; run simply calls its execute method.
 */
package mail139.umcsdk.core;

import mail139.umcsdk.task.Task;

final class TaskRunner implements Runnable {
	
    final Task task;

    TaskRunner(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
    
}
