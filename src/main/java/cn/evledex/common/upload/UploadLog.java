/*
 * Writes one line per upload step through a Logger taken once at class load, using actionName as
 * the tag.
 */
package cn.evledex.common.upload;

import cn.evledex.common.log.Logger;

public class UploadLog {
	private static Logger logger = Logger.getInstance();
			
	public static final void log(UploadTask taskInfo, String actionName, String ver, String str ){
		// Example: name "a.jpg", url "u", ver "1", str "send" gives "[F:a.jpg(hex
		// hash)][url:u][1][step:send]".
		logger.log(actionName, String.format("[F:%s(%s)][url:%s][%s][step:%s]", taskInfo.name,Integer.toHexString(taskInfo.hashCode()),taskInfo.url,ver, str));
	}
}
