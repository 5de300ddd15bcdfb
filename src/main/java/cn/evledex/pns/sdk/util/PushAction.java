/*
 * Intent action names and extra keys shared by the receivers and PushService.
 */
package cn.evledex.pns.sdk.util;

public class PushAction {
	/**
	 * PushService.handleIntent dispatches on these three, plus PNS_CHANGE_DNS and PNS_PUSH_TIME.
	 */
	public static final String PNS_SERVICE = "cn.evledex.pns.intent.PushService";
	public static final String PNS_REPORT = "cn.evledex.pns.intent.REPORT";
	public static final String PNS_REGISTER = "cn.evledex.pns.intent.REGISTER";

	public static final String PNS_CHANGE_DNS = "cn.evledex.pns.intent.CHANGE_DNS";
	/**
	 * AlarmReceiver handles these four, and PushService.cancelAlarms cancels the alarms named by
	 * PNS_HEARTBEAT and PNS_RECONNECT.
	 */
	public static final String PNS_HEARTBEAT = "cn.evledex.pns.intent.heartbeat";
	public static final String PNS_RECONNECT = "cn.evledex.pns.intent.reconnect";
	public static final String PNS_SLIENT_START = "cn.richinf.pns.intent.SLIENT_START";
	public static final String PNS_SLIENT_END = "cn.richiinfo.pns.intent.SLIENT_END";
	public static final String PNS_PUSH_TIME = "cn.evledex.pns.intent.PUSH_TIME";

	/**
	 * These are system broadcast actions, and PushReceiver handles the first four.
	 */
	public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String PACKAGE_ADDED = "android.intent.action.PACKAGE_ADDED";
	public static final String PACKAGE_REMOVED = "android.intent.action.PACKAGE_REMOVED";
	public static final String USER_PRESENT = "android.intent.action.USER_PRESENT";
	public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public static final String NOTIFICATION_OPENED = "cn.evledex.pns.intent.NOTIFICATION_OPENED";
	public static final String MESSAGE_RECEIVED = "cn.evledex.pns.intent.MESSAGE_RECEIVED";

	public static final String EXTRA_TOPIC = "cn.evledex.extra_topic";
	public static final String EXTRA_UID = "cn.evledex.extra_uid";
	public static final String EXTRA_MESSAGE = "cn.evledex.extra_message";
	public static final String EXTRA_RESERVED = "cn.evledex.extra_reserved";

}
