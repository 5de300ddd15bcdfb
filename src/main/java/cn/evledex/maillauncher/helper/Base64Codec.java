/*
 * Base64 over byte arrays with '+', '/' and '=' padding. encode turns each full 3-byte group into
 * 4 characters, then writes the 1- or 2-byte tail with padding. decode first drops every byte that
 * is neither an alphabet character nor '=', and sizes its output from the padding. It then decodes
 * all quads but the last in a loop and finishes the last quad by its padding case. decodeTable is
 * built once in the static block and shared by isValidChar and decode.
 */
package cn.evledex.maillauncher.helper;

public class Base64Codec {
    private static final byte[] encodeTable = {
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G', (byte) 'H',
            (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
            (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h',
            (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
            (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
            (byte) 'y', (byte) 'z',
            (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
            (byte) '8', (byte) '9',
            (byte) '+', (byte) '/'
    };

    /**
     * Indexed by ASCII code; entries left at 0xFF, which reads as -1, mark characters outside the
     * alphabet.
     */
    private static final byte[] decodeTable = new byte[128];

    static {
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = (byte) 0xFF;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    private static boolean isValidChar(byte octet) {
        // 61 is '=', kept so decode can see padding; negative (non-ASCII) bytes are rejected
        // before the table is indexed, so the lookup stays in range.
        return (octet == 61 || (octet >= 0 && octet < 128 && decodeTable[octet] != -1));
    }

    /**
     * Precondition: after filtering, the length is a non-zero multiple of four and '=' appears
     * only at the end. Example: "TWE=" ends in one '=', so the size is (4/4-1)*3+2 = 2 bytes.
     */
    public static byte[] decode(byte[] encodedData) {
        byte[] input = filterValid(encodedData);
        byte[] decodedData;
        // The "==" case is tested first because it also ends in '='; "TQ==" gets (1-1)*3+1 = 1
        // byte.
        if (input[input.length - 2] == '=') {
            decodedData = new byte[(input.length / 4 - 1) * 3 + 1];
        } else if (input[input.length - 1] == '=') {
            decodedData = new byte[(input.length / 4 - 1) * 3 + 2];
        } else {
            decodedData = new byte[input.length / 4 * 3];
        }

        int sidx, didx;
        // The strict bound leaves out the last quad, which may hold padding; eight characters run
        // the loop once, for sidx 0.
        for (sidx = 0, didx = 0; sidx < input.length - 4; sidx += 4, didx += 3) {
            byte b1 = decodeTable[input[sidx]];
            byte b2 = decodeTable[input[sidx + 1]];
            byte b3 = decodeTable[input[sidx + 2]];
            byte b4 = decodeTable[input[sidx + 3]];
            // Four 6-bit values pack into three bytes: b1 with the top 2 bits of b2, the low 4 of
            // b2 with the top 4 of b3, and the low 2 of b3 with b4; the byte cast drops bits
            // shifted past 8.
            decodedData[didx] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[didx + 1] = (byte) (b2 << 4 | b3 >> 2);
            decodedData[didx + 2] = (byte) (b3 << 6 | b4);
        }
        // With "==", only b1 and b2 carry data, giving one byte; with a single '=', three values
        // give two bytes.
        if (input[input.length - 2] == '=') {
            byte b1 = decodeTable[input[input.length - 4]];
            byte b2 = decodeTable[input[input.length - 3]];
            decodedData[decodedData.length - 1] = (byte) (b1 << 2 | b2 >> 4);
        } else if (input[input.length - 1] == '=') {
            byte b1 = decodeTable[input[input.length - 4]];
            byte b2 = decodeTable[input[input.length - 3]];
            byte b3 = decodeTable[input[input.length - 2]];
            decodedData[decodedData.length - 2] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedData.length - 1] = (byte) (b2 << 4 | b3 >> 2);
        } else {
            byte b1 = decodeTable[input[input.length - 4]];
            byte b2 = decodeTable[input[input.length - 3]];
            byte b3 = decodeTable[input[input.length - 2]];
            byte b4 = decodeTable[input[input.length - 1]];
            decodedData[decodedData.length - 3] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[decodedData.length - 2] = (byte) (b2 << 4 | b3 >> 2);
            decodedData[decodedData.length - 1] = (byte) (b3 << 6 | b4);
        }
        return decodedData;
    }

    public static byte[] encode(byte[] data) {
        // t is the tail length, 0 to 2, and any tail still takes a full 4-character group: 4 bytes
        // give t=1 and (1+1)*4 = 8 characters.
        int t = data.length % 3;
        byte[] encodedData;
        if (t != 0) {
            encodedData = new byte[(data.length / 3 + 1) * 4];
        } else {
            // With no tail the division is exact: 6 bytes give 8 characters.
            encodedData = new byte[(data.length * 4 / 3)];
        }

        int tmp1;
        int sidx, didx;
        for (sidx = 0, didx = 0; sidx < data.length - t; sidx += 3, didx += 4) {
            // Masking with 0xFF turns signed bytes into 0-255 so the shifts pull in no sign bits.
            tmp1 = data[sidx] & 0xFF;
            int tmp2 = data[sidx + 1] & 0xFF;
            int tmp3 = data[sidx + 2] & 0xFF;
            encodedData[didx] = encodeTable[(tmp1 >>> 2) & 0x3F];
            encodedData[didx + 1] = encodeTable[((tmp1 << 4) | (tmp2 >>> 4)) & 0x3F];
            encodedData[didx + 2] = encodeTable[((tmp2 << 2) | (tmp3 >>> 6)) & 0x3F];
            encodedData[didx + 3] = encodeTable[tmp3 & 0x3F];
        }
        // A 1-byte tail becomes two characters plus "==", a 2-byte tail three characters plus "=";
        // t of 0 writes nothing more.
        switch (t) {
            case 1: {
                tmp1 = data[data.length - 1] & 0xFF;
                encodedData[encodedData.length - 4] = encodeTable[(tmp1 >>> 2) & 0x3F];
                // The byte's low 2 bits go to the top of the second 6-bit value, and the rest of
                // that value is zero.
                encodedData[encodedData.length - 3] = encodeTable[(tmp1 << 4) & 0x3F];
                encodedData[encodedData.length - 2] = (byte) '=';
                encodedData[encodedData.length - 1] = (byte) '=';
                break;
            }
            case 2: {
                tmp1 = data[data.length - 2] & 0xFF;
                int tmp2 = data[data.length - 1] & 0xFF;
                encodedData[encodedData.length - 4] = encodeTable[(tmp1 >>> 2) & 0x3F];
                encodedData[encodedData.length - 3] = encodeTable[((tmp1 << 4) | (tmp2 >>> 4)) & 0x3F];
                encodedData[encodedData.length - 2] = encodeTable[(tmp2 << 2) & 0x3F];
                encodedData[encodedData.length - 1] = (byte) '=';
                break;
            }
        }
        return encodedData;
    }

    private static byte[] filterValid(byte[] encodedData) {
        // Accepted bytes are copied forward, then trimmed to the count, so "TW\nE=" becomes "TWE="
        // and line breaks in encoded text are tolerated.
        byte[] tmp = new byte[encodedData.length];
        int j = 0;
        for (int i = 0; i < encodedData.length; i++) {
            if (isValidChar(encodedData[i])) {
                tmp[j++] = encodedData[i];
            }
        }
        byte[] input = new byte[j];
        System.arraycopy(tmp, 0, input, 0, j);
        return input;
    }
}
