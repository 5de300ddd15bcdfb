package mail139.umcsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import mail139.umcsdk.callback.VoiceLoginListener;

/**
 * 记录SDK打开的界面和声纹登录回调
 */
public class SdkManager {
	private static SdkManager instance;

	private final List<Activity> activityList = new ArrayList<Activity>();

	private VoiceLoginListener voiceLoginListener;

	private SdkManager() {
	}

	public static SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	public VoiceLoginListener getVoiceLoginListener() {
		return voiceLoginListener;
	}

	public void setVoiceLoginListener(VoiceLoginListener listener) {
		voiceLoginListener = listener;
	}
}
