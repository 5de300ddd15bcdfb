/*
 * Keeps login session values as strings in the "cookieConfig" preference file through PrefsUtils.
 * Each key has a static getter and setter that read or write the file directly, with no copy held
 * in memory. Every getter passes "" as its default, so a key that was never written reads back as
 * an empty string. Per-user keys append the user string to a fixed prefix, and the "default"
 * getters read that prefix with nothing appended. Any caller can overwrite any value, and clear
 * hands the whole file to PrefsUtils.clearPrefs.
 */
package cn.evledex.maillauncher.account;

import cn.evledex.maillauncher.helper.PrefsUtils;
import cn.evledex.maillauncher.request.MailInfoEntity;

public class CookieStore {

    /**
     * PrefsUtils.getString2 takes (file, key, default), but putString2 takes (key, value, file).
     * Keep that order when adding members.
     */
    public static final String getUid() {
        return PrefsUtils.getString2("cookieConfig", "uid", "");
    }

    public static final void setUid(String uid) {
        PrefsUtils.putString2("uid", uid, "cookieConfig");
    }

    /**
     * Writes the key "uin_" plus user, the same key getUin(user) reads; for user "u1" the key is
     * "uin_u1".
     */
    public static final void setLoginUin(String user, String uin) {
        PrefsUtils.putString2("uin_" + user, uin, "cookieConfig");
    }

    public static final String getArtifact() {
        return PrefsUtils.getString2("cookieConfig", "artifact", "");
    }

    public static final void setArtifact(String artifact) {
        PrefsUtils.putString2("artifact", artifact, "cookieConfig");
    }

    /**
     * The key is "login_user_number_" plus user. getLoginUserNumber builds the same key from its
     * argument, so pass the same string to both.
     */
    public static final void setLoginUserNumber(String user, String userNumber) {
        PrefsUtils.putString2("login_user_number_" + user, userNumber, "cookieConfig");
    }

    public static final String getPassid() {
        return PrefsUtils.getString2("cookieConfig", "passid", "");
    }

    public static final void setPassid(String passid) {
        PrefsUtils.putString2("passid", passid, "cookieConfig");
    }

    public static final String getSid() {
        return PrefsUtils.getString2("cookieConfig", "sid", "");
    }

    public static final void setSid(String sid) {
        PrefsUtils.putString2("sid", sid, "cookieConfig");
    }

    public static final String getRmkey() {
        return PrefsUtils.getString2("cookieConfig", "rmkey", "");
    }

    public static final void setRmkey(String rmkey) {
        PrefsUtils.putString2("rmkey", rmkey, "cookieConfig");
    }

    public static final String getUserdata() {
        return PrefsUtils.getString2("cookieConfig", "userdata", "");
    }

    public static final void setUserdata(String userdata) {
        PrefsUtils.putString2("userdata", userdata, "cookieConfig");
    }

    /**
     * The getter and setter both use "partid " with its trailing space, and the stored entry is
     * found only while the two strings stay identical.
     */
    public static final String getPartid() {
        return PrefsUtils.getString2("cookieConfig", "partid ", "");
    }

    public static final void setPartid(String partid) {
        PrefsUtils.putString2("partid ", partid, "cookieConfig");
    }

    public static final String getMid() {
        return PrefsUtils.getString2("cookieConfig", "mid", "");
    }

    public static final void setMid(String mid) {
        PrefsUtils.putString2("mid", mid, "cookieConfig");
    }

    public static final String getCookie() {
        return PrefsUtils.getString2("cookieConfig", "cookie", "");
    }

    public static final void setCookie(String cookie) {
        PrefsUtils.putString2("cookie", cookie, "cookieConfig");
    }

    public static final String getOsSsoSid() {
        return PrefsUtils.getString2("cookieConfig", "os_sso_sid", "");
    }

    public static final void setOsSsoSid(String os_sso_sid) {
        PrefsUtils.putString2("os_sso_sid", os_sso_sid, "cookieConfig");
    }

    public static final String getUin(String user) {
        return PrefsUtils.getString2("cookieConfig", "uin_" + user, "");
    }

    /**
     * Reads the bare key "uin_". setUin writes that key, and getUin("") builds the same key, so
     * all three share one entry.
     */
    public static final String getDefaultUin() {
        return PrefsUtils.getString2("cookieConfig", "uin_", "");
    }

    public static final void setUin(String uin) {
        PrefsUtils.putString2("uin_", uin, "cookieConfig");
    }

    public static final String getPushUin() {
        return PrefsUtils.getString2("cookieConfig", "push_uin", "");
    }

    public static final void setPushUin(String uin) {
        PrefsUtils.putString2("push_uin", uin, "cookieConfig");
    }

    public static final String getLoginUserNumber(String userNumber) {
        return PrefsUtils.getString2("cookieConfig", "login_user_number_" + userNumber, "");
    }

    /**
     * Reads the bare key "login_user_number_", the same entry setLoginUserNumber writes when it is
     * given an empty user.
     */
    public static final String getDefaultLoginUserNumber() {
        return PrefsUtils.getString2("cookieConfig", "login_user_number_", "");
    }

    /**
     * 未读邮件信息（MailInfoEntity的JSON）
     */
    public static final void saveMailInfo(MailInfoEntity mailInfo) {
        // Stores whatever MailInfoEntity.toString returns under "mail_info". A null mailInfo
        // throws NullPointerException here before anything is written.
        PrefsUtils.putString2("mail_info", mailInfo.toString(), "cookieConfig");
    }

    public static final void clear() {
        // Passes this class's single file name, with 0, to PrefsUtils.clearPrefs; every key above
        // lives in that file.
        PrefsUtils.clearPrefs("cookieConfig", 0);
    }
}
