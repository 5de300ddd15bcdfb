/*
 * Converts between integers and byte arrays for a binary format, and handles fixed 12-byte ID
 * fields and hex text. Most readers and writers put the most significant byte at the lowest index,
 * while writeInt puts the lowest byte there. toFixedBytes and toFixedString work as a pair: IDs
 * are UTF-8, zero-padded when written and cut at the first zero byte when read.
 */
package cn.evledex.pns.sdk.util;

public class ByteUtil {
    
    public static void writeShort(int v, byte [] buffer, int offset) {
        // Writes two bytes with the high byte at the original offset, so v=0x1234 at offset 0
        // gives {0x12, 0x34}. Bits above the low 16 are dropped.
        offset = offset + 1;
        buffer[offset - 1] = (byte) (v >> 8) ;
        buffer[offset] = (byte) v ;
    }
    
    public static short toShort(byte[] buffer)
    {
      // Only the low byte is masked, so the high byte's sign carries into the short and {0xFF,
      // 0xFE} gives -2.
      return (short)((buffer[1] & 0xFF) << 0 | buffer[0] << 8);
    }
    
    // writes the lowest byte first (little-endian)
    public static void writeInt(int v, byte [] buffer, int offset) {
        // offset now points at the last of the four bytes, so v=0x01020304 at offset 0 yields
        // {0x04, 0x03, 0x02, 0x01}.
        offset = offset + 3;
        buffer[offset - 0] = (byte) (v >> 24) ;
        buffer[offset - 1] = (byte) (v >> 16) ;
        buffer[offset - 2] = (byte) (v >> 8) ;
        buffer[offset - 3] = (byte) v ;
    }
    
    public static int toInt(byte[] buffer)
    {
      // Reads buffer[0] as the most significant byte.
      return (buffer[3] & 0xFF) << 0 | (buffer[2] & 0xFF) << 8 | (buffer[1] & 0xFF) << 16 | buffer[0] << 24;
    }

    public static byte[] toBytes(int n) {
        byte b[] = new byte[4];
        b[0] = (byte) (n >>> 24);
        b[1] = (byte) (n >>> 16);
        b[2] = (byte) (n >>> 8);
        b[3] = (byte) n;
        return b;
    }
    
    public static byte[] toBytes(short n) {
        byte b[] = new byte[2];
        b[0] = (byte) (n >>> 8);
        b[1] = (byte) n;
        return b;
    }

    public static int readShort(byte[] buffer, int skip)
      {
          // high is left unmasked so the result is signed: bytes 0xFF, 0xFE at skip give -256 |
          // 254 = -2.
          int low = buffer[skip + 1] & 0xff ;
          int high = buffer[skip] ;
          return low | (high << 8) ;
      }

     public static int readInt(byte[] buffer, int skip)
      {
          // Every byte is masked, and buffer[skip] ends up as the most significant byte.
          int a = buffer[skip + 3] & 0xff ;
          int b = buffer[skip + 2] & 0xff ;
          int c = buffer[skip + 1] & 0xff ;
          int d = buffer[skip] & 0xff ;
          return a | (b << 8) | (c << 16)| (d << 24) ;
      }
     
     /**
      * 固定12字节的ID字段：不足补0，超出截断
      */
     public static byte[] toFixedBytes(String id)
      {
          // The result is always 12 bytes long, and a null id yields twelve zero bytes.
          byte[] result = new byte[12];
          if (id != null) {
              byte[] src = BytesCodec.encode(id);
              System.arraycopy(src, 0, result, 0, Math.min(src.length, 12));
          }
          return result;
      }

     public static String toFixedString(byte[] buffer)
      {
          int len = 0;
          // Stops at the first zero byte, which drops the padding and anything after it. If there
          // is no zero byte, the whole buffer is decoded.
          while (len < buffer.length && buffer[len] != 0) {
              len++;
          }
          return new String(buffer, 0, len, java.nio.charset.StandardCharsets.UTF_8);
      }

     public static String toHexString(byte[] b) {
		if (b == null) {
			return null;
		} else {
			StringBuilder result = new StringBuilder(3 * 8);
			int i;
			for (i = 0; i < b.length; ++i) {
				// Each byte becomes two lowercase hex digits with a leading zero where needed, so
				// {0x0A, 0xFF} gives "0aff".
				String hex = Integer.toHexString(b[i] & 0xFF);
				if (hex.length() == 1) {
					result.append("0");
				}
				result.append(hex);
			}
			return result.toString();
		}
	}

	public static byte[] hexToBytes(String s) {
		if (s == null)
			return null;
		// An odd trailing character is ignored, and a pair that fails to parse leaves its byte as
		// 0.
		byte[] b = new byte[s.length() / 2];
		int i;
		for (i = 0; i < b.length; ++i) {
			try {
				b[i] = (byte) (Integer.parseInt(
						s.substring(i * 2, i * 2 + 2), 16) & 0xFF);
			} catch (Exception e) {
			}
		}
		return b;
	}
}
