/*
 * Fixed values for account requests; AccountApi.post compares resultCode with SUCCESS.
 */
package cn.evledex.automail.http;

public class ApiConstants {
	/** 通行证登录方式：二级密码签名登录 */
	public static final String LOGIN_TYPE = "5";
	public static final String SUCCESS = "000";
}
