/*
 * Performs one UploadTask's HTTP exchange synchronously on the calling thread, then calls
 * task.notifyListener whether the exchange succeeded, got an error status or threw. The method
 * comes from task.getType(), and params are form-encoded once, then either appended to the URL or
 * written as the body. The task is shared state: responseCode, response and status are written
 * here and read by whoever is notified.
 */
package cn.evledex.common.net.client;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import cn.evledex.common.net.UploadRunnable;
import cn.evledex.common.upload.UploadLog;
import cn.evledex.common.upload.UploadTask;
import cn.evledex.maillauncher.account.TrustAllCertsManager;
import cn.evledex.maillauncher.account.TrustAllHostnameVerifier;
import cn.evledex.text.StreamUtils;

/**
 * 执行UploadTask的请求：GET或POST(表单)task.params到task.url，
 * 结果写回task（responseCode为HTTP状态码，response为应答内容，status为SUCCESS或FAIL）后通知监听器
 */
public class UploadHttpClient implements UploadRunnable {
	private final UploadTask task;

	public UploadHttpClient(UploadTask task) {
		this.task = task;
	}

	@Override
	public void execute() {
		HttpURLConnection conn = null;
		try {
			String form = encode(task.params);
			boolean post = "POST".equals(task.getType());
			// For example, a GET to /p?a=1 with params {b=2} goes to /p?a=1&b=2, or to /p?b=2 when
			// the url has no ?; a POST or empty params leave task.url unchanged.
			String url = post || form.length() == 0 ? task.url : task.url + (task.url.contains("?") ? "&" : "?") + form;
			UploadLog.log(task, "UploadHttpClient", task.getType(), "connect");
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn instanceof HttpsURLConnection) {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new TrustAllCertsManager() }, null);
				((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(new TrustAllHostnameVerifier());
			}
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			task.responseCode = conn.getResponseCode();
			// For an error status getInputStream throws, so the catch sets FAIL; response keeps
			// its previous value while responseCode already holds the status.
			task.response = new String(StreamUtils.readAll(conn.getInputStream()), "UTF-8");
			// Only 200 counts as SUCCESS; a 201 or 204 reply is read but marked FAIL.
			task.status = task.responseCode == HttpURLConnection.HTTP_OK ? "SUCCESS" : "FAIL";
			UploadLog.log(task, "UploadHttpClient", task.getType(), "done " + task.responseCode);
		} catch (Exception e) {
			// responseCode is left as it was if the failure came before a status was read.
			task.status = "FAIL";
			UploadLog.log(task, "UploadHttpClient", task.getType(), "failed " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Runs after disconnect, after both a completed exchange and a caught failure, once per
		// execute.
		task.notifyListener();
	}

	/**
	 * Keys and values pass through String.valueOf, so a null value is sent as the text null, and
	 * the order follows the map's iteration. Example: {q=a b} encodes to q=a+b.
	 */
	private static String encode(Map params) throws java.io.UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return form.toString();
	}
}
