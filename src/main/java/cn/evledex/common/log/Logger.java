/*
 * Base for loggers, each taking its level from LogConfig when constructed.
 */
package cn.evledex.common.log;

public abstract class Logger {
	private static Logger instance = null;
	protected int level = LogConfig.getInstance().getLevel();
	
	public static Logger getInstance() {
		// While instance is null, each call builds a new ConsoleLogger instead of reusing one.
		return instance == null ? new ConsoleLogger() : instance;
	}
	
	abstract public void log(String tag, String msg);
}
