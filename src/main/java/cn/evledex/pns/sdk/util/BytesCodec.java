/*
 * String and byte helpers built around a space-separated word format. joinWithNbsp escapes the
 * spaces inside each item as &nbsp; and joins the items with spaces, containsWord matches whole
 * tokens, and stripWords removes words after turning &nbsp; back into spaces. The class also does
 * UTF-8 encoding, stores trimmed text and checks the network.
 */
package cn.evledex.pns.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.evledex.pns.sdk.service2.LockFile;

import java.io.UnsupportedEncodingException;

public class BytesCodec {

	public static String stripWords(String source, String... words) {
		if (TextUtils.isEmpty(source)) {
			return source;
		}
		String result = source;
		for (String item : words) {
			// The &nbsp; replacement sits inside the loop, so it runs only when at least one word
			// is given. For example, stripWords("a&nbsp;b c", "c") gives "a b ".
			if (result.contains("&nbsp;")) {
				result = result.replace("&nbsp;", " ");
			}
			if (result.contains(item)) {
				result = result.replace("" + item, "");
			}
		}
		return result;
	}

	public static String decode(byte[] src) {
		String result = "";
		try {
			result = new String(src, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}

	public static String joinWithNbsp(String... strs) {
		if (strs == null || strs.length <= 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (String s : strs) {
			if (s.contains(" ")) {
				builder.append(s.replace(" ", "&nbsp;"));
			} else {
				builder.append(s);
			}
			builder.append(" ");
		}
		// trim removes the separator after the last item, so ("a b", "c") gives "a&nbsp;b c".
		String result = builder.toString().trim();
		return result;
	}

	public static byte[] encode(String src) {
		byte[] result = null;
		try {
			// On an unsupported encoding the result stays null, whereas decode returns "" in that
			// case.
			result = src.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}

	public static void setTrimmedText(LockFile file, String text) {
		// Null or empty text deletes the file instead of writing to it.
		if (!TextUtils.isEmpty(text)) {
			file.writeTextAppend(text.trim(), false);
		} else {
			file.delete();
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Both isConnected and the CONNECTED state must hold for a true result.
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					System.out.println(info.toString());
					return true;
				}
			}
		}
		return false;
	}

	public static boolean containsWord(String content, String word) {
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		// Matching is exact per token, so "b" is not found in "a&nbsp;b c".
		String[] words = content.split(" ");
		for (String s : words) {
			if (s.equals(word)) {
				return true;
			}
		}
		return false;
	}

}
