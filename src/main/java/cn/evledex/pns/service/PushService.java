/*
 * A sticky Android service that owns the push connection and routes commands to it. onCreate sets
 * ContextHolder.appContext, applies the stored silent period, resolves host and port, and builds a
 * ConnectionManager and a ServiceManager that reference each other. It then marks ServiceState as
 * running and only after that obtains the AlarmScheduler. onStartCommand passes each intent to
 * handleIntent, which picks a handler by action and, for most actions, by the "action" extra.
 */
package cn.evledex.pns.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import cn.evledex.pns.sdk.AlarmScheduler;
import cn.evledex.pns.sdk.service.ConnectionManager;
import cn.evledex.pns.sdk.service.ServiceManager;
import cn.evledex.pns.sdk.service2.LockFile;
import cn.evledex.pns.sdk.service2.SilentPeriod;
import cn.evledex.pns.sdk.util.BytesCodec;
import cn.evledex.pns.sdk.util.ContextHolder;
import cn.evledex.pns.sdk.util.PnsLog;
import cn.evledex.pns.sdk.util.PushAction;

public class PushService extends Service {

	private ConnectionManager connection;
	private ServiceManager controller;
	private AlarmScheduler alarmHelper;
	private String host;
	private int port = 0;

	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		// Each branch returns, so unknown actions are ignored.
		if (PushAction.PNS_REGISTER.equals(action)) {
			registerService();
			return;
		}
		if (PushAction.PNS_CHANGE_DNS.equals(action)) {
			Bundle bundle = intent.getExtras();
			applyHostPort(bundle.getString("action"));
			return;
		}

		if (PushAction.PNS_REPORT.equals(action)) {
			handleBindAction(intent);
			return;
		}
		if (PushAction.PNS_SERVICE.equals(action)) {
			Bundle bundle = intent.getExtras();
			handleNetworkAction(bundle.getString("action"));
			return;
		}
		if (PushAction.PNS_PUSH_TIME.equals(action)) {
			Bundle bundle = intent.getExtras();
			handleAlarmAction(bundle.getString("action"));
			return;
		}
	}

	private void handleAlarmAction(String action) {
		if (action.equals("heartbeat")) {
			controller.sendHeartbeat();
		} else if (action.equals("reconnect")) {
			controller.reconnect();
		} else if (action.equals("slient_start")) {
			stopConnection();
		} else if (action.equals("slient_end")) {
			controller.reconnect();
		}
	}

	private void handleBindAction(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// The extras need "action" set to "bind" or "unbind", plus a "uid".
			if (bundle.getString("action").equals("bind")) {
				controller.bindUid(bundle.getString("uid"));
			} else if (bundle.getString("action").equals(
					"unbind")) {
				controller.unbindUid(bundle.getString("uid"));
			}
		}
	}

	private void handleNetworkAction(String action) {
		if (action.equals("stopConnect")) {
			stopConnection();
			PnsLog.logVerbose("PNS_SDK",
					"Stop connection for no netWork...");
		} else if (action.equals("netChanged")) {
			// Nothing happens when the connection is already connected. A reconnect is forced only
			// when the controller is not logged in, and pending heartbeat and reconnect alarms are
			// cancelled first.
			boolean connected = BytesCodec.isNetworkConnected(this);
			if (connected) {
				if (connection.isConnected()) {
					PnsLog.logVerbose("PNS_SDK",
							"connection for netWork No Options");
					return;
				}
				if (!controller.getLoggedIn()) {
					cancelAlarms();
					controller.reconnect();
					PnsLog.logVerbose("PNS_SDK",
							"connection for netWork changed...reconnect");
				}
			} else {
				PnsLog.logVerbose("PNS_SDK",
						"connection for no netWork..."
								+ controller.getLoggedIn());
			}
			PnsLog.logVerbose("PNS_SDK",
					"connection for netChanged...");
		}
	}

	private void applyHostPort(String action) {
		cancelAlarms();
		if (!TextUtils.isEmpty(action)) {
			String[] args = action.split(":");
			if (args != null && args.length == 2) {
				host = args[0];
				port = Integer.valueOf(args[1]);
			}
		}
		// An existing connection is disconnected before its address changes. Otherwise a new one
		// is created and attached to the controller.
		if (connection != null) {
			connection.disconnect();
			connection.setAddress(host, port);
		} else {
			connection = new ConnectionManager(host, port, controller);
			controller.setConnection(connection);
		}
		connection.connectAsync();
	}

	private void registerService() {
		ServiceState state = ServiceState.getInstance();
		// Does nothing until onCreate has marked the service as running.
		if (state.isRunning()) {
			cancelAlarms();
			connection.connectAsync();
			PnsLog.logVerbose("PNS_SDK",
					"init start for pns sdk service...");
		}
	}

	private void cancelAlarms() {
		// alarmHelper is assigned at the end of onCreate, so calls made before that skip the
		// cancelling.
		if (alarmHelper != null) {
			alarmHelper.cancelAlarm(PushAction.PNS_HEARTBEAT);
			alarmHelper.cancelAlarm(PushAction.PNS_RECONNECT);
		}
	}

	public void startConnection() {
		// Each call creates fresh objects, and the controller is handed its connection before
		// start runs.
		controller = new ServiceManager(this);
		PnsLog.logVerbose("PNS_SDK","ip:"+host+"Prot:"+port);
		connection = new ConnectionManager(this.host, this.port, controller);
		controller.setConnection(connection);
		connection.startConnection();
		controller.start();
	}

	public void stopConnection() {
		cancelAlarms();
		if (connection != null) {
			connection.disconnect();
		}
	}

	public void loadHostConfig() {
		LockFile file = new LockFile(this, "/files/pdns.lock");
		String test = file.readTextQuietly();
		if (!TextUtils.isEmpty(test)) {
			String[] args = test.split(":");
			if (args != null && args.length == 2) {
				host = args[0];
				port = Integer.valueOf(args[1]);
				return;
			}
		}
		try {
			String pkName = this.getApplicationContext().getPackageName();
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				String address = appInfo.metaData.getString("pnssocket");
				if (!TextUtils.isEmpty(address) && address.contains(",")) {
					// Only the first two comma-separated parts are used.
					String[] args = address.split(",");
					host = args[0];
					port = Integer.valueOf(args[1]);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			PnsLog.error("PNS_SDK",
					"pns socket in meta-data is error");
		}
		if (TextUtils.isEmpty(host) || port == 0) {
			host = "pnsmsg-tcp.example";
			port = 7711;
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so the receivers reach the service only through intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ContextHolder.appContext = getApplicationContext();
		SilentPeriod.getInstance().applyFromStorage(this);
		loadHostConfig();
		startConnection();
		ServiceState.getInstance().setRunning(true);
		alarmHelper = AlarmScheduler.getInstance(this);
	}

	@Override
	public void onDestroy() {
		PnsLog.logVerbose("PNS_SDK", "stop service...");
		super.onDestroy();
		// The flag is cleared before stopping, so AlarmReceiver cancels the keep-alive on any
		// later alarm.
		ServiceState.getInstance().setRunning(false);
		stopConnection();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int result = START_STICKY;
		// A restart under START_STICKY may deliver a null intent, which is skipped.
		if (intent != null) {
			handleIntent(intent);
		}
		return result;
	}

}
