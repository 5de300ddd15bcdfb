package mail139.umcsdk.callback;

public interface AccountListener {
	void onResult(boolean result, String account_type, String account, String result_string);

	void onMessage(String message);
}
