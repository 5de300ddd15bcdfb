/*
 * Prints each message to standard output with the level always shown as DEBUG: log("net", "ok")
 * prints "[DEBUG][net]ok".
 */
package cn.evledex.common.log;

public class ConsoleLogger extends Logger{	
	private String formatLine(String level, String tag, String msg) {
		return String.format("[%s][%s]%s", level, tag, msg);
	}
	
	@Override
	public void log(String tag, String msg) {
		System.out.println(formatLine("DEBUG", tag, msg));
	}
}
