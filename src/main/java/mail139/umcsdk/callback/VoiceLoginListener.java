package mail139.umcsdk.callback;

public interface VoiceLoginListener {
	void onResult(boolean result, String resultCode, String resultMessage, String token);
}
