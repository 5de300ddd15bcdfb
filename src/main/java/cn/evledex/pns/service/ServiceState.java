package cn.evledex.pns.service;

/**
 * PushService运行状态
 */
public class ServiceState {
	private static ServiceState instance = null;

	private volatile boolean running = false;

	private ServiceState() {
	}

	public static synchronized ServiceState getInstance() {
		if (instance == null) {
			instance = new ServiceState();
		}
		return instance;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
}
