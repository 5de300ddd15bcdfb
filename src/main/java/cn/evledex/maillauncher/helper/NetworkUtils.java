/*
 * Reports connectivity from the active network only. The system service and active network info
 * are both null-checked, and either one missing counts as offline.
 */
package cn.evledex.maillauncher.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断
 */
public class NetworkUtils {

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo active = connectivityManager.getActiveNetworkInfo();
		if (active == null) {
			return false;
		}
		// Only the CONNECTED state counts; a network still CONNECTING returns false.
		return NetworkInfo.State.CONNECTED == active.getState();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo active = connectivityManager.getActiveNetworkInfo();
		if (active == null) {
			return false;
		}
		// Checks the network type but not its state, so an active Wi-Fi network that is not yet
		// connected still returns true.
		return active.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 没有网络时显示网络提示栏
	 */
	public static boolean shouldShowNetTip(Context context) {
		return !isNetworkConnected(context);
	}
}
