package cn.evledex.maillauncher.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 附件下载地址工具
 */
public class UmcUtil {

    /**
     * 在附件地址后加上文件名参数name，下载时据此取文件名
     */
    public static String appendNameForAtt(String url, String name) {
        if (TextUtils.isEmpty(name)) {
            return url;
        }
        try {
            return url + (url.contains("?") ? "&" : "?") + "name=" + URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }
}
