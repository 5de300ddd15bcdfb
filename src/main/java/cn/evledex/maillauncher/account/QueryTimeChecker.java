package cn.evledex.maillauncher.account;

import java.util.Calendar;

import cn.evledex.common.net.api.ApiCall;
import cn.evledex.maillauncher.request.MailInfoEntity;
import cn.evledex.maillauncher.request.NetCallback;
import cn.evledex.maillauncher.request.UnreadMailCountQueryEntity;
import cn.evledex.maillauncher.helper.AccountPrefs;
import cn.evledex.maillauncher.helper.Logger;
import cn.evledex.maillauncher.helper.PrefsUtils;

public class QueryTimeChecker {

	private static final long getLastQueryTime() {
		Logger.log("test", "getQueryTime: "+PrefsUtils.getLong2("unreadQueryConfig", "qt", 0L));
		CookieStore.getUin(AccountPrefs.getAccount());
		return PrefsUtils.getLong2("unreadQueryConfig", "qt", 0L);
	}

	public static final void saveQueryTime(long queryTime) {
		CookieStore.getUin(AccountPrefs.getAccount());
		PrefsUtils.putLong2("qt", queryTime, "unreadQueryConfig");
	}

	public static void queryUnreadIfDue(NetCallback<MailInfoEntity> callback) {
		long lastQueryTime = getLastQueryTime();
		long currentQueryTime = System.currentTimeMillis();

		Logger.log("test", "lastQueryTime: " + lastQueryTime);
		Logger.log("test", "currentQueryTime: " + currentQueryTime);

		long timeGap2Minute = (currentQueryTime - lastQueryTime) / 1000 / 60;
		Logger.log("test", "timeGap2Minute: " + timeGap2Minute);

		if (timeGap2Minute >= 5) {

			long startTime = lastQueryTime;
			if (startTime == 0) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, 2000);
				startTime = calendar.getTimeInMillis();
			}
			Logger.log("test", "startTime: " + startTime);

			UnreadMailCountQueryEntity entity = new UnreadMailCountQueryEntity(
					startTime, new MessageCountResponseHandler(callback));
			ApiCall api = new ApiCall(
							entity);
			Thread t = new Thread(new ApiCallRunnable(api));
			t.start();
		}
	}
}
