/*
 * Stores account and login settings through PrefsUtils in two preference files, "config_account"
 * and "config_account2", one key per setting with a fixed default on read. Passwords are written
 * only through setEncryptedPassword, which runs them through SecureStringCodec.encryptIfValid.
 * getPassword and getDecryptedPassword reverse that with decryptIfValid. The PrefsUtils argument
 * order differs between calls: put methods take (key, value, file) and get methods take (file,
 * key, default). A swapped pair silently reads or writes the wrong file or key.
 */
package cn.evledex.maillauncher.helper;

/**
 * 账号信息的保存工具
 */
public class AccountPrefs {
    /**
     * 是否保存密码
     */
    public static void setSavePassword(Boolean savePassword) {
        // The Boolean is unboxed for putBoolean2, so passing null throws NullPointerException
        // before anything is written.
        PrefsUtils.putBoolean2("is_save_password", savePassword, "config_account");
    }

    public static boolean isSavePassword() {
        // Defaults to true when the key was never written, so a fresh install counts passwords as
        // saved.
        return PrefsUtils.getBoolean2("config_account", "is_save_password", true);
    }

    /**
     * 是否显示扫描指导图
     */
    public static void setSeeScanGuide(Boolean seeScanGuide) {
        PrefsUtils.putBoolean2("is_see_scan_guide", seeScanGuide, "config_account");
    }

    public static boolean isSeeScanGuide() {
        // Defaults to false, unlike isSavePassword.
        return PrefsUtils.getBoolean2("config_account", "is_see_scan_guide", false);
    }

    /**
     * UMC登录时的手机号
     */
    public static void setPhoneNumberAccount(String phoneNumberAccount) {
        PrefsUtils.putString2("config_phone_number_account", phoneNumberAccount, "config_account");
    }

    public static String getPhoneNumberAccount() {
        // Returns null when no number has been stored.
        return PrefsUtils.getString2("config_account", "config_phone_number_account", null);
    }

    /**
     * 保存umc最后登录的手机号
     */
    public static void setUmcAutoLoginNumber(String autoLoginNumber) {
        PrefsUtils.putString2("config_umc_auto_login_number", autoLoginNumber, "config_account");
    }

    public static String getUmcAutoLoginNumber() {
        return PrefsUtils.getString2("config_account", "config_umc_auto_login_number", null);
    }

    /**
     * 邮箱账号
     */
    public static void saveAccount(String account,String password) {
        PrefsUtils.putString2("config_account_key", account, "config_account");
        // The account and the encrypted password are two separate commits, with the account key
        // written first.
        setEncryptedPassword(password);
    }

    public static String getAccount() {
        String account = PrefsUtils.getString2(
                "config_account", "config_account_key", null);
        return account;
    }

    /**
     * 邮箱账号密码
     */
    public static void setEncryptedPassword(String password) {
        String encryptionPassword = SecureStringCodec
                .encryptIfValid(password);
        LogUtils.log("test", "encryptionPwd: " + encryptionPassword);
        PrefsUtils.putString2("config_encryption_password_key",
                encryptionPassword, "config_account");
    }

    /**
     * 登录地址
     */
    public static void setWayKey(String wayKey) {
        // The login address goes into "config_account2", not the file that holds the account and
        // password, so clearing one file leaves the other intact.
        PrefsUtils.putString2("config_way_key", wayKey, "config_account2");
    }

    /**
     * 获取登录地址
     */
    public static String getWayKey() {
        String wayKey = PrefsUtils.getString2(
                "config_account2", "config_way_key", null);
        return wayKey;
    }

    /**
     * 登录状态
     */
    public static void setLogin(Boolean isLogin) {
        PrefsUtils.putBoolean2("config_is_login", isLogin, "config_account2");
    }
    public static boolean isLogin() {
        // Defaults to true, so isLogin reports logged in until setLogin(false) has been stored.
        return PrefsUtils.getBoolean2("config_account2", "config_is_login", true);
    }

    /**
     * 自动登录状态
     */
    public static void setAutoLogin(Boolean isAutoLogin) {
        PrefsUtils.putBoolean2("config_is_auto_login", isAutoLogin, "config_account2");
    }
    public static boolean isAutoLogin() {
        return PrefsUtils.getBoolean2("config_account2", "config_is_auto_login", true);
    }

    /**
     * 最后登录账号
     */
    public static void setLoginAccount(String account) {
        PrefsUtils.putString2("config_login_account", account, "config_account2");
    }

    /**
     * 获取密码
     */
    public static String getPassword() {
        // Delegates to getDecryptedPassword, so both methods always return the same value.
        return AccountPrefs.getDecryptedPassword();
    }

    /**
     * 保存邮箱地址
     */
    public static void setMailUrl(String url) {
        PrefsUtils.putString2("config_139_mail_url", url, "config_account");
    }
    public static String getMailUrl() {
        return PrefsUtils.getString2("config_account", "config_139_mail_url", null);
    }

    public static void setLoginTime(String loginTime) {
        // The value is a plain string; startWebView in LoginDispatcher writes
        // System.currentTimeMillis() here as decimal text.
        PrefsUtils.putString2("config_login_time", loginTime, "config_account2");
    }
    public static String getLoginTime() {
        return PrefsUtils.getString2("config_account2", "config_login_time", null);
    }

    public static String getDecryptedPassword() {
        // Reads the ciphertext that setEncryptedPassword wrote. If none is stored, null is handed
        // to decryptIfValid, and its handling decides the result.
        String password = SecureStringCodec.decryptIfValid(PrefsUtils.getString2(
                "config_account", "config_encryption_password_key", null));
        return password;
    }


}
