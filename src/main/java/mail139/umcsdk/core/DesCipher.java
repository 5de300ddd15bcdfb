/*
 * Wraps DES encryption and decryption under a key derived from a string, with hex encoding for
 * text. The constructor builds both Cipher objects once from the same key, so an instance can be
 * reused across calls. encryptToHex and decryptFromHex are inverses when both sides use the same
 * key and default charset.
 */
package mail139.umcsdk.core;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
	/**
	 * The no-argument constructor uses this key.
	 */
	private static String defaultKey = "1111";
	private Cipher encryptor = null, decryptor = null;

	public DesCipher() throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException {
		this(defaultKey);
	}

	public DesCipher(String key) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException {

		Key keyRequired = makeKey(key.getBytes());

		encryptor = Cipher.getInstance("DES");
		encryptor.init(Cipher.ENCRYPT_MODE, keyRequired);

		decryptor = Cipher.getInstance("DES");
		decryptor.init(Cipher.DECRYPT_MODE, keyRequired);
	}

	/**
	 * DES needs exactly 8 key bytes. Shorter input is zero-padded, so "abc" becomes a, b and c
	 * followed by five zero bytes, and anything past 8 bytes is dropped.
	 */
	private Key makeKey(byte[] s) {
		byte[] aKey = new byte[8];
		for (int i = 0; i < s.length && i < aKey.length; i++) {
			aKey[i] = s[i];
		}
		return new SecretKeySpec(aKey, "DES");
	}

	/**
	 * Turns each pair of hex digits into one byte, so "0aff" gives {10, -1}. Input must have an
	 * even length and contain only hex digits.
	 */
	private static byte[] hexToBytes(String hexString) {
		byte[] ba = hexString.getBytes();
		int len = ba.length, bal = len / 2;
		byte[] ret = new byte[bal];
		for (int i = 0; i < len; i += 2) {
			String byteValueInHex = new String(ba, i, 2);
			int value = Integer.parseInt(byteValueInHex, 16);
			ret[i / 2] = (byte) value;
		}
		return ret;
	}

	/**
	 * Emits two lowercase digits per byte, adding 256 to negative values first, so -1 becomes
	 * "ff".
	 */
	private static String bytesToHex(byte[] ba) {
		int len = ba.length;
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++) {
			int v = ba[i];
			while (v < 0)
				v += 256;
			if (v < 16)
				sb.append("0");
			sb.append(Integer.toString(v, 16));
		}
		return sb.toString();
	}

	public String encryptToHex(String s) throws BadPaddingException,
			IllegalBlockSizeException {
		return bytesToHex(encrypt(s.getBytes()));
	}

	public byte[] encrypt(byte[] bytes) throws BadPaddingException,
			IllegalBlockSizeException {
		return encryptor.doFinal(bytes);
	}

	public String decryptFromHex(String s) throws BadPaddingException,
			IllegalBlockSizeException {
		// Decrypted bytes are read with the platform default charset, matching the getBytes() used
		// in encryptToHex.
		return new String(decrypt(hexToBytes(s)));
	}

	public byte[] decrypt(byte[] bytes) throws BadPaddingException,
			IllegalBlockSizeException {
		return decryptor.doFinal(bytes);

	}

}
