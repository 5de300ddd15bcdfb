/*
 * Eager singleton holding a log level; nothing in it assigns level, so getLevel returns the int
 * default 0.
 */
package cn.evledex.common.log;

public class LogConfig {
	private static final LogConfig instance = new LogConfig();
	private LogConfig() {}
	
	public static final LogConfig getInstance() {
		return instance;
	}
	
	private int level;
	
	public int getLevel() {
		return level;
	}
}
