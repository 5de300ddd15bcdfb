package cn.evledex.pns.sdk;

import android.content.Context;

import cn.evledex.pns.sdk.service2.LockFile;
import cn.evledex.pns.sdk.service2.PushCommands;
import cn.evledex.pns.service.ServiceState;

/**
 * 推送SDK入口：绑定/解绑用户uid
 */
public class PushManager {
	public static boolean debugMode = false;

	private static PushManager instance = null;

	private PushManager() {
	}

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * 保存uid（服务登录后读取并绑定），未启动时先启动推送服务
	 */
	public void bindUid(Context context, String uid, String phone) {
		new LockFile(context, "/files/puid.lock").writeText(uid);
		if (!ServiceState.getInstance().isRunning()) {
			PushCommands.sendRegister(context);
		}
		PushCommands.reportBind(context, uid);
	}

	public void unBindUid(Context context, String uid) {
		new LockFile(context, "/files/puid.lock").delete();
		PushCommands.reportUnbind(context, uid);
	}

	public void unBindUid(Context context, String uid, String sign) {
		unBindUid(context, uid);
	}
}
