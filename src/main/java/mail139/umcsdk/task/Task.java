/*
 * Defines one unit of work with no arguments, run by calling execute.
 */
package mail139.umcsdk.task;

public interface Task {
	void execute();
}
