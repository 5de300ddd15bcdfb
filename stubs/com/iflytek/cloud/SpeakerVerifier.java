package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the voice-print engine (not the real one): it stands in for the microphone and the
 * recognition service. What the microphone hears is {@link #heard}; the service keeps one trained
 * model (the text read at registration) per auth id. "train" takes two recordings of the same text
 * and stores the model, "verify" compares what is heard with the model (10116 when there is none),
 * and the model operations "del" and "que" work on the same store. Events reach the listener on the
 * main thread, as the engine's do.
 */
public class SpeakerVerifier {
    /** what the microphone hears at the next recording */
    public static volatile String heard = "芝麻开门";

    private static final Map<String, String> models = new ConcurrentHashMap<>();
    private static final int RECORDINGS = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new ConcurrentHashMap<>();
    private volatile boolean ended;

    public static SpeakerVerifier createVerifier(Context context, InitListener initListener) {
        return new SpeakerVerifier();
    }

    /** sets a parameter: "sst" is the mode ("train" or "verify"), "auth_id" the user's id */
    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    /** a model operation, "del" or "que", answered at once here: 0 when a model was there, else 10116 */
    public int sendRequest(String operation) {
        String authId = params.get("auth_id");
        boolean exists = authId != null && models.containsKey(authId);
        if ("del".equals(operation) && exists) {
            models.remove(authId);
        }
        return exists ? 0 : 10116;
    }

    /** listens in the mode that was set */
    public void startListening(VerifierListener listener) {
        ended = false;
        String authId = params.get("auth_id");
        if ("train".equals(params.get("sst"))) {
            if (models.containsKey(authId)) {
                post(() -> listener.onError(new SpeechError(10121)));
                return;
            }
            String first = null;
            for (int n = 1; n <= RECORDINGS; n++) {
                String text = record(listener);
                VerifierResult result = new VerifierResult();
                result.rgn = RECORDINGS;
                result.trs = text;
                if (first == null || first.equals(text)) {
                    first = text;
                    result.suc = n;
                    result.dcs = "accepted";
                } else {
                    result.suc = n - 1;
                    result.err = 11607;
                    result.dcs = "rejected";
                    post(() -> listener.onResult(result));
                    return;
                }
                if (n == RECORDINGS) {
                    models.put(authId, first);
                    result.vid = authId;
                }
                post(() -> listener.onResult(result));
            }
        } else {
            String model = models.get(authId);
            if (model == null) {
                post(() -> listener.onError(new SpeechError(10116)));
                return;
            }
            String text = record(listener);
            VerifierResult result = new VerifierResult();
            result.vid = authId;
            result.trs = text;
            boolean match = model.equals(text);
            result.ret = match ? 0 : 1;
            result.err = match ? 0 : 11607;
            result.dcs = match ? "accepted" : "rejected";
            post(() -> listener.onResult(result));
        }
    }

    /** ends the session; events not yet delivered are dropped */
    public void cancel(boolean cancel) {
        ended = true;
    }

    private String record(VerifierListener listener) {
        String text = heard;
        post(listener::onBeginOfSpeech);
        post(() -> listener.onVolumeChanged(text.length() * 10));
        post(listener::onEndOfSpeech);
        return text;
    }

    private void post(Runnable event) {
        handler.post(() -> {
            if (!ended) {
                event.run();
            }
        });
    }
}
