/*
 * A thin wrapper over android.util.Log whose public static enabled flag turns all output off at
 * once.
 */
package mail139.umcsdk.core;

import android.util.Log;

public class Logger {
	
	public static boolean enabled = true;
	public final static Logger INSTANCE = new Logger();
    
    public static final void error(String tag, String msg) {
        if (enabled) {
        	Log.e(tag, msg);
        }
    }
    
	public static final void debug(String tag, String msg) {
        if (enabled) {
        	Log.d(tag, msg);
        }
    }
    
    public static final void info(String tag, String msg) {
        if (enabled) {
        	Log.i(tag, msg);
        }
    }
    
    public static final void verbose(String tag, String msg) {
        if (enabled) {
        	Log.v(tag, msg);
        }
    }

	/**
	 * Logs every message under the single tag "UMCDEBUG", with the caller's tag in brackets: tag
	 * "Auth" and message "start" give "[Auth]start".
	 */
	public static final void debugWithTag(String tag, String msg) {
		if (enabled) {
			Log.d("UMCDEBUG", "[" + tag + "]" + msg);
		}
	}

}
