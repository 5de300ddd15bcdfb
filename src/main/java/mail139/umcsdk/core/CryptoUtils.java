/*
 * Static helpers for hashing, HMAC, DES and RSA encryption, and hex encoding. Most helpers catch
 * their own exceptions and return null or an empty string, so callers must check the result.
 * rsaEncrypt instead passes every failure to the caller.
 */
package mail139.umcsdk.core;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	
	/**
	 * Returns the 32-byte HMAC-SHA256 of data under secret, or null if the algorithm is missing or
	 * the key is rejected.
	 */
	public static byte[] hmacSha256(byte[] secret, byte[] data) {
		byte[] retData = null;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret, "HmacSHA256"));
			retData = mac.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			return null;
		}
		return retData;
	}
	
	/**
	 * Encrypts with a DesCipher built from key and returns lowercase hex, or null when any step
	 * throws.
	 */
	public static String desEncrypt(String key, String data) {
		String encryptedData = null;
		try {
			DesCipher cipher = new DesCipher(key);
			encryptedData = cipher.encryptToHex(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedData;
	}

	/**
	 * The reverse of desEncrypt: it expects the hex that desEncrypt produced and returns null on
	 * any failure, including bad padding from a wrong key.
	 */
	public static String desDecrypt(String key, String encryptedData) {
		String data = null;
		try {
			DesCipher cipher = new DesCipher(key);
			data = cipher.decryptFromHex(encryptedData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static final String sha1(String str) {
		String readstr = "";
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			// getBytes() here uses the platform default charset, while md5 below hashes UTF-8
			// bytes.
			sha1.update(str.getBytes());
			readstr = toHexString(sha1.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return readstr;
	}

	public static String md5(String s) {
		String md5Value = "";

		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(s.getBytes("UTF-8"));
			byte b[] = m.digest();

			StringBuffer buf = new StringBuffer("");
			// Each byte becomes two lowercase hex digits: -1 maps to 255 and "ff", and 10 maps to
			// "0a", giving 32 characters for the 16-byte digest.
			for (int offset = 0; offset < b.length; offset++) {
				int i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			md5Value = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The result stays empty when hashing fails.
		return md5Value;
	}

	/**
	 * Produces two lowercase hex digits per byte, so {0x0A, 0xFF} gives "0aff". Null or empty
	 * input returns null, not "".
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder("");
		if (b != null && b.length > 0) {
			for (int i = 0; i < b.length; i++) {
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() < 2) {
					sb.append(0);
				}
				sb.append(hex);
			}
			return sb.toString();
		}
		return null;
	}

	public static byte[] rsaEncrypt(byte[] data, byte[] publicKey) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// publicKey must be an X.509 SubjectPublicKeyInfo encoding of an RSA key.
		X509EncodedKeySpec ks = new X509EncodedKeySpec(publicKey);
		PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(ks);
		// PKCS#1 v1.5 padding limits data to the key size in bytes minus 11, and the output is one
		// key-size block.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		return cipher.doFinal(data);
	}
	
}
