/*
 * Bytes are packed little-endian into int words, optionally with a trailing byte-count word.
 * encryptBlock and decryptBlock run the cipher in place over the word array with a four-word key,
 * zero-padded if shorter. decrypt reads key and data without a length word, decrypts, then trims
 * the output by the recovered count. Arrays of fewer than two words pass through unchanged.
 */
package cn.evledex.maillauncher.helper;

/**
 * XXTEA block cipher working on little-endian 32-bit words.
 */
public class Xxtea {
    /**
     * Added to sum once per cycle when encrypting and removed once per cycle when decrypting; int
     * overflow wraps, which both directions rely on.
     */
    private static final int DELTA = 0x9E3779B9;


    public static byte[] decrypt(byte[] vinByte, byte[] vkeyByte) {
        byte[] bs = vinByte;
        if (bs.length != 0) {
            int[] key = bytesToInts(vkeyByte, false);
            int[] data = bytesToInts(bs, false);
            data = decryptBlock(data, key);
            bs = intsToBytes(data, true);
        }
        return bs;
    }

    /**
     * Byte i goes into word i/4 at bit offset 8*(i%4); 5 bytes give n=2, and bytes 0x01, 0x02 make
     * word 0 equal 0x0201. With includeLength an extra last word holds 5.
     */
    public static int[] bytesToInts(byte[] data, boolean includeLength) {
        int n;
        if ((data.length & 0x3) == 0)
        {
            n = data.length >>> 2;
        } else {
            n = (data.length >>> 2) + 1;
        }

        int[] ints;

        if (includeLength) {
            ints = new int[n + 1];
            ints[n] = data.length;
        } else {
            ints = new int[n];
        }

        int m = data.length;
        for (int i = 0; i < m; ++i) {
            ints[i >>> 2] |= (0x000000FF & data[i]) << ((i & 3) << 3);
        }
        return ints;
    }

    public static byte[] intsToBytes(int[] data, boolean includeLength) {
        int n = data.length << 2;
        if (includeLength) {
            // The last word gives the byte count; a count larger than the words can hold returns
            // null rather than reading past the array.
            int m = (int) data[data.length - 1];
            if (m > n)
                return null;
            else
                n = m;
        }
        byte[] bytes = new byte[n];

        for (int i = 0; i < n; ++i) {
            bytes[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xFF);
        }
        return bytes;
    }

    public static int[] encryptBlock(int[] v, int[] k) {
        int n = v.length - 1;


        // Fewer than two words are returned unchanged.
        if (n < 1) {
            return v;
        }
        // A short key is copied into a new zero-filled four-word array, leaving the caller's array
        // as it was; only indices 0-3 are ever read, so longer keys use just their first four
        // words.
        if (k.length < 4) {
            int[] key = new int[4];

            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0], sum = 0, e;
        // Cycle count is 6 + 52/words: 3 words give 6 + 17 = 23 cycles, so small arrays get more
        // cycles.
        int p_number = (6 + 52 / (n + 1));
        while (p_number-- > 0) {
            sum += DELTA;
            // e, combined with p & 3, chooses which key word is mixed into each step.
            e = ((sum) >>> 2) & 3;
            // Each word mixes with its just-updated left neighbour z and its right neighbour y;
            // the last word wraps round to v[0].
            for (int p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)
                        ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            y = v[0];
            z = v[n] += (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)
                    ^ (sum ^ y) + (k[n & 3 ^ e] ^ z);
        }

        // v is changed in place and also returned.
        return v;
    }

    public static int[] decryptBlock(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        if (k.length < 4) {
            int[] key = new int[4];

            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0], sum, e;
        int q_number = (6 + 52 / (n + 1));
        int sum_number = DELTA;
        // sum starts at DELTA times the cycle count, with wrapping, which is encryption's final
        // value; subtracting DELTA that many times reaches exactly 0, ending the loop.
        sum = sum_number * q_number;
        while (sum != 0) {
            e = ((sum) >>> 2) & 3;
            // Words are undone right to left, the reverse of the encryption order, with the same
            // neighbours.
            for (int p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)
                        ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)
                    ^ (sum ^ y) + (k[0 & 3 ^ e] ^ z);
            sum -= sum_number;
        }
        return v;
    }
}
