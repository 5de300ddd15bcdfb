/*
 * Turns Base64 ciphertext back into text, using a key derived from the given string.
 */
package cn.evledex.automail.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 二级密码解密：AES，密钥为pwdKey的MD5，密文为Base64
 */
public class PasswordCipher {

	public static String decrypt(String encrypted, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The 16-byte MD5 digest gives an AES-128 key.
			byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			// Any failure, including a null argument, bad Base64, a wrong key or bad padding,
			// returns null, so callers must check for null.
			return null;
		}
	}
}
