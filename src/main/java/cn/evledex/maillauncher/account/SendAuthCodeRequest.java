/*
 * Sends a login name to an SMS code endpoint as an XML POST and reports the JSON reply through a
 * SendAuthCodeCallback. create builds the request, and setLoginName must be called before start.
 * start runs sendRequest on a new thread, so all callbacks arrive on that thread. sendRequest
 * writes the body from buildRequestXml and reads the reply on HTTP 200 or 302, then parseResponse
 * maps its code field to onSuccess or onError. The reply text, the headers and resultCode stay in
 * public fields on the instance.
 */
package cn.evledex.maillauncher.account;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

import cn.evledex.common.upload.data.DataHolder;
import cn.evledex.common.upload.data.FileInfo;
import cn.evledex.text.StreamUtils;
import cn.evledex.text.StringUtils;
import cn.evledex.maillauncher.helper.LoginUrls;

public class SendAuthCodeRequest {

    private SendAuthCodeCallback callback;
    private static boolean useProxy = false;
    private static boolean useBackupUrl = false;
    /**
     * Filled with four server result codes when the class is first loaded.
     */
    public static final List knownErrorCodes = new ArrayList();
    private String loginName;
    public String responseBody;
    public String resultCode;
    public Map headers;

    static {
        knownErrorCodes.add("PML401010002");
        knownErrorCodes.add("PML401010001");
        knownErrorCodes.add("PML404010001");
        knownErrorCodes.add("PML401010009");
    }

    private SendAuthCodeRequest(SendAuthCodeCallback callback) {
        this.callback = callback;
    }

    public static final SendAuthCodeRequest create(SendAuthCodeCallback callback) {
        return new SendAuthCodeRequest(callback);
    }

    final void sendRequest() {
        InputStream inputstream = null;
        OutputStream outputstream = null;
        HttpURLConnection httpurlconnection = null;
        try {
            // useBackupUrl picks LoginUrls.sendSmsCodeUrlTs instead of sendSmsCodeUrl; as
            // declared, it starts false.
            String urlStr = useBackupUrl ? LoginUrls.sendSmsCodeUrlTs : LoginUrls.sendSmsCodeUrl;
            URL url = new URL(urlStr);
            Log.d("SendAuthCodeUtils", "URL:" + url.toString());
            FileInfo fileinfo;
            // When DataHolder supplies a FileInfo with a non-empty host, the connection goes
            // through an HTTP proxy at that host and port; otherwise it connects directly.
            if((fileinfo = DataHolder.getInstance().getData()) != null && !StringUtils.isEmpty(fileinfo.host))
                httpurlconnection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(fileinfo.host, fileinfo.port)));
            else
                httpurlconnection = (HttpURLConnection)url.openConnection();
            // Redirects are not followed, so a 302 is handled below as a reply whose own body is
            // read.
            httpurlconnection.setInstanceFollowRedirects(false);
            httpurlconnection.setRequestProperty("Content-Type", "application/xml");
            httpurlconnection.addRequestProperty("Accept-Encoding", "gzip,deflate");
            httpurlconnection.setConnectTimeout(60000);
            httpurlconnection.setReadTimeout(60000);
            httpurlconnection.setRequestMethod("POST");
            httpurlconnection.setDoOutput(true);
            outputstream = httpurlconnection.getOutputStream();
            // The XML body is built at send time, so loginName must already be set.
            byte requestBytes[] = buildRequestXml().getBytes("UTF-8");
            outputstream.write(requestBytes, 0, requestBytes.length);
            outputstream.flush();
            int responseCode = httpurlconnection.getResponseCode();
            Log.d("SendAuthCodeUtils", "responseCode: " + responseCode);
            if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                headers = httpurlconnection.getHeaderFields();
                inputstream = httpurlconnection.getInputStream();
                byte responseBytes[] = null;
                // The string form of the header map is searched after upper-casing. A map holding
                // Content-Encoding=[gzip] prints that text, which becomes the marker, so the body
                // is gunzipped.
                boolean gzip = headers.toString() != null && headers.toString().toUpperCase().indexOf("CONTENT-ENCODING=[GZIP]") != -1;
                if(gzip)
                    responseBytes = StreamUtils.gunzip(inputstream);
                else
                    responseBytes = StreamUtils.readAll(inputstream);
                responseBody = new String(responseBytes, "UTF-8");
                parseResponse();
                // This is set after parseResponse has already called back, so SUCCESS means a
                // reply was read even when its code was not S_OK.
                resultCode = "SUCCESS";
                return;
            }
            resultCode = "ERROR_SERVER";
        }
        catch(Exception exception) {
            exception.printStackTrace();
            // The callback receives the exception message here and then the 408 error after the
            // finally block, because this path does not return.
            callback.onError(exception.getMessage());
        } finally {
            Log.d("SendAuthCodeUtils", "finally start");
            if(inputstream != null) {
                try {
                    inputstream.close();
                } catch(IOException ioexception) {
                    ioexception.printStackTrace();
                }
            }
            if(outputstream != null) {
                try {
                    outputstream.close();
                } catch(IOException ioexception) {
                    ioexception.printStackTrace();
                }
            }
            if(httpurlconnection != null)
                httpurlconnection.disconnect();
        }
        // Reached after a server error or an exception
        callback.onError("408");
    }

    private void parseResponse() {
        try {
            // Example: {"code":"S_OK"} calls onSuccess, and {"code":"PML401010001"} calls onError
            // with that code. Non-JSON text or a missing code key goes to the catch.
            String code = (new JSONObject(responseBody)).getString("code");
            if("S_OK".equals(code))
                callback.onSuccess();
            else
                callback.onError(code);
        }
        catch(Exception exception) {
            exception.printStackTrace();
            callback.onError(exception.getMessage());
        }
    }

    /**
     * Each call starts a separate thread that runs sendRequest once through SendAuthCodeRunnable.
     */
    public final void start() {
        (new Thread(new SendAuthCodeRunnable(this))).start();
    }

    public void setLoginName(String s) {
        loginName = s;
    }

    /**
     * Produces an XML document whose object element holds four string elements, each named by its
     * name attribute: the login name, then the fixed fv, clientId and version values.
     */
    public String buildRequestXml()
            throws IOException {
        XmlSerializer xmlserializer = Xml.newSerializer();
        StringWriter stringwriter = new StringWriter();
        xmlserializer.setOutput(stringwriter);
        // Declares UTF-8, which matches the encoding sendRequest uses to turn the string into
        // bytes.
        xmlserializer.startDocument("UTF-8", true);
        xmlserializer.startTag(null, "object");
        xmlserializer.startTag(null, "string").attribute("", "name", "loginName").text(loginName).endTag(null, "string");
        xmlserializer.startTag(null, "string").attribute("", "name", "fv").text("66").endTag(null, "string");
        xmlserializer.startTag(null, "string").attribute("", "name", "clientId").text("10239").endTag(null, "string");
        xmlserializer.startTag(null, "string").attribute("", "name", "version").text("2.3.0").endTag(null, "string");
        xmlserializer.endTag(null, "object");
        xmlserializer.endDocument();
        return stringwriter.toString();
    }
}
