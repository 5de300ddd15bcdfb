/*
 * Holds login endpoint URLs that are built once, when the class first loads. All of them share one
 * random cguid, fixed for the life of the process. The fields ending in Ts use the test host with
 * the same func names.
 */
package cn.evledex.maillauncher.helper;

import java.util.Random;

/**
 *  登录类接口URL工具
 */
public class LoginUrls {
    public static final String sendSmsCodeUrl;//发送短信验证码
    public static final String sendSmsCodeUrlTs;//发送短信验证码(test server)
    public static final String qrLogoutUrl;//二维码扫码退出
    public static final String umcAuthUrl;//UMC登陆认证
    public static final String umcAuthUrlTs;//UMC登录认证
    public static final String sdkLoginUrl;//sdk登录
    public static final String sdkLoginUrlTs;//sdk登录(test server)
    public static final String loginUrl;//账号密码/短信验证码登录
    static{
        // nextInt(10000) gives 0 to 9999 as unpadded decimal. For example, 42 yields "cguid=42".
        String cguid=String.valueOf(new Random().nextInt(10000));
        sendSmsCodeUrl="https://mail.mailhost.example/s?func=login:sendSmsCode&cguid="+cguid;
        sendSmsCodeUrlTs="https://mail.mailhost-test.example/s?func=login:sendSmsCode&cguid="+cguid;
        qrLogoutUrl="https://mail.mailhost.example/s?func=login:qrLogout&cguid="+cguid;
        umcAuthUrl="https://mail.mailhost.example/s?func=login:getUMCAuthentication&cguid="+cguid;
        umcAuthUrlTs="https://mail.mailhost-test.example/s?func=login:getUMCAuthentication&cguid="+cguid;
        sdkLoginUrl="https://mail.mailhost.example/s?func=login:sdkLogin&cguid="+cguid;
        sdkLoginUrlTs="https://mail.mailhost-test.example/s?func=login:sdkLogin&cguid="+cguid;
        loginUrl="https://mail.mailhost.example/s?func=login:login&cguid="+cguid;
    }
}
