package mail139.umcsdk.callback;

public interface ResultCallback {
	void onResult(boolean result, String resultCode, String resultMessage);
}
