package cn.evledex.maillauncher.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未读邮件信息：urmc 未读数，qt 查询时间
 */
public class MailInfoEntity {
    private final String totalMsgCount;
    private final long queryTime;

    public MailInfoEntity(String totalMsgCount, long queryTime) {
        this.totalMsgCount = totalMsgCount;
        this.queryTime = queryTime;
    }

    public String getTotalMsgCount() {
        return totalMsgCount;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("urmc", totalMsgCount).put("qt", queryTime).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
