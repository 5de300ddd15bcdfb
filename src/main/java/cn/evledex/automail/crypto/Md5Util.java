/*
 * Computes the MD5 digest of a string as 32 hex characters, lowercase from md5 and uppercase from
 * md5Upper, which upper-cases md5's result.
 */
package cn.evledex.automail.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public final static String md5(String s) {
        String ret = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that charset.
            byte[] b = md5.digest(s.getBytes());
            StringBuffer md5Buf = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // Bytes below 0x10 get a leading zero so each byte yields two characters; for
                // example 0x0A becomes "0a", not "a".
                if (Integer.toHexString(0xFF & b[i]).length() == 1) {
                    md5Buf.append("0").append(Integer.toHexString(0xFF & b[i]));
                } else {
                    md5Buf.append(Integer.toHexString(0xFF & b[i]));
                }
            }
            ret = md5Buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Stays null when the MD5 algorithm is unavailable.
        return ret;
    }

    public final static String md5Upper(String s) {
        return md5(s).toUpperCase();
    }

}
