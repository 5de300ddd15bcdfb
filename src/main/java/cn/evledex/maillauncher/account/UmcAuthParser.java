/*
 * Fetches an authentication response and turns its XML into stored session values and one
 * AuthCallback result. fetch wraps a UmcAuthUrlEntity in an UploadHttpClient and runs it on a new
 * thread. UmcAuthResponseCallback then copies the reply into responseXml and calls parseResponse,
 * which must run only after that field is set. passid, uid and artifact are written to CookieStore
 * as the parser meets them, and the callback is chosen when the closing response tag is reached.
 */
package cn.evledex.maillauncher.account;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import cn.evledex.common.net.client.UploadHttpClient;
import cn.evledex.maillauncher.callback.AuthCallback;
import cn.evledex.maillauncher.request.UmcAuthUrlEntity;

public class UmcAuthParser {

    /**
     * Set by UmcAuthResponseCallback just before parseResponse reads it.
     */
    public String responseXml;

    public static final UmcAuthParser create() {
        return new UmcAuthParser();
    }

    final void parseResponse(AuthCallback authCallback) {
        try {
            String resultcode = "";
            XmlPullParser xmlpullparser = Xml.newPullParser();
            StringReader stringreader = new StringReader(responseXml);
            xmlpullparser.setInput(stringreader);
            // The loop runs until END_DOCUMENT.
            for(int eventType = xmlpullparser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlpullparser.next()) {
                // Example: <response><resultCode>S_OK</resultCode><uid>7</uid></response> stores
                // uid 7 and then calls onSuccess("success").
                switch(eventType) {
                    case XmlPullParser.END_TAG:
                        Log.d("UMCAuthenticationUtils", "end tag is: " + xmlpullparser.getName());
                        // resultcode holds the last resultCode text read before this tag, or "" if
                        // none was read, which leads to the generic failure.
                        if("response".equals(xmlpullparser.getName()))
                            if(resultcode.equals("S_OK"))
                                authCallback.onSuccess("success");
                            else if(resultcode.equals("FS_UNKNOWN"))
                                authCallback.onError("-1", "未知系统异常");
                            else
                                authCallback.onError("-1", "身份验证失败，请稍后重试");
                        continue;
                    case XmlPullParser.START_TAG:
                        if("resultCode".equals(xmlpullparser.getName())) {
                            resultcode = xmlpullparser.nextText();
                            continue;
                        }
                        // resultMsg is skipped. The passid, uid and artifact values are stored
                        // even when the result code is not S_OK.
                        if(!"resultMsg".equals(xmlpullparser.getName())) {
                            if("passid".equals(xmlpullparser.getName()))
                                CookieStore.setPassid(xmlpullparser.nextText());
                            else
                            if("uid".equals(xmlpullparser.getName()))
                                CookieStore.setUid(xmlpullparser.nextText());
                            else if("artifact".equals(xmlpullparser.getName())) {
                                CookieStore.setArtifact(xmlpullparser.nextText());
                            }
                        }
                }
            }
        }
        catch(XmlPullParserException xmlpullparserexception) {
            // Malformed XML or a read failure reports the same generic failure message.
            xmlpullparserexception.printStackTrace();
            authCallback.onError("-1", "身份验证失败，请稍后重试");
        }
        catch(IOException ioexception) {
            ioexception.printStackTrace();
            authCallback.onError("-1", "身份验证失败，请稍后重试");
        }
    }

    public final void fetch(AuthCallback authCallback) {
        // The response callback keeps a reference to this parser so that it can store the reply
        // here.
        UmcAuthUrlEntity um = new UmcAuthUrlEntity(new UmcAuthResponseCallback(this, authCallback));
        UploadHttpClient uploadhttpclient = new UploadHttpClient(um);
        (new Thread(new UmcRequestTask(this, uploadhttpclient))).start();
    }
}
