/*
 * encrypt URL-encodes the text and packs its bytes into little-endian ints with a length word
 * appended. It encrypts them with Xxtea under a fixed key string, then Base64-encodes and
 * URL-encodes the result. decrypt reverses these steps, and Xxtea.decrypt uses the decrypted
 * length word to trim the output. Any exception is printed and null returned; the IfValid variants
 * return null for empty input without trying.
 */
package cn.evledex.maillauncher.helper;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Converts strings to and from a URL-encoded Base64 form of their XXTEA encryption.
 */
public class SecureStringCodec {

    public static String encrypt(String str) {
        String result = null;

        try {
            byte[] bt = URLEncoder.encode(str, "UTF-8").getBytes();

            // The appended length word lets decryption cut the output back to the real byte count:
            // 5 bytes become 2 data words plus a word holding 5.
            int[] data = Xxtea.bytesToInts(bt, true);

            data = Xxtea.encryptBlock(data, Xxtea.bytesToInts(
                    "XXTEA_KEY_PLACEHOLDER".getBytes(), false));

            // No length is read here because the encrypted length word is part of the ciphertext
            // and must be kept.
            bt = Xxtea.intsToBytes(data, false);
            result = new String(Base64Codec.encode(bt));
            result = URLEncoder.encode(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String decrypt(String str) {
        String result = null;

        try {
            byte[] source = URLDecoder.decode(str, "UTF-8").getBytes();

            byte[] basekey = "XXTEA_KEY_PLACEHOLDER".getBytes();

            source = Base64Codec.decode(source);
            source = Xxtea.decrypt(source, basekey);

            result = URLDecoder.decode(new String(source), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String encryptIfValid(String str) {
        return !TextUtils.isEmpty(str) ? encrypt(str) : null;
    }

    public static String decryptIfValid(String str) {
        return !TextUtils.isEmpty(str) ? decrypt(str) : null;
    }

}
