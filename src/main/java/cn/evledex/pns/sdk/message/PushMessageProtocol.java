/*
 * Carries a push of type 28675, which is 0x7003. It holds a 12-byte device id, raw content with no
 * length field, and a 4-byte version. parseBody works out the content size from the header length
 * instead of a prefix.
 */
package cn.evledex.pns.sdk.message;

import cn.evledex.pns.sdk.util.ByteUtil;

public class PushMessageProtocol extends Protocol {

    /** 内容 */
    public String content;
    /** 设备ID */
    public String deviceId;

    public PushMessageProtocol() {}

    /**
     * @Title: packBody
     * @Description: 组装协议载体的内容
     * @return boolean 是否组装成功
     */
    @Override
    public boolean packBody() {
        byte[] contentBytes = content.getBytes();
        int contentLength = contentBytes.length;
        setType(28675);

        // 20 = 8 header + 12 device id; with 4 more for the version, 5 content bytes give 29.
        short totalLength = (short) (20 + contentLength + 4);
        length= totalLength;
        data = new byte[totalLength];

        // With no device id set this returns false, leaving data sized but empty.
        if (deviceId == null) {
            return false;
        }

        int destPos = 8;
        // 设备ID
        byte[] deviceIdBytes = ByteUtil.toFixedBytes(deviceId);
        System.arraycopy(deviceIdBytes, 0, data, destPos, 12);
        destPos += 12;

        System.arraycopy(contentBytes, 0, data, destPos, contentBytes.length);
        destPos += contentBytes.length;

        // 版本号
        byte versionBytes[] = ByteUtil.toBytes(getVersion());
        System.arraycopy(versionBytes, 0, data, destPos, versionBytes.length);
        destPos += versionBytes.length;

        return true;
    }

    /**
     * @Title: parseBody
     * @Description: 解析协议载体的内容
     * @return boolean 是否解析成功
     */
    @Override
    public boolean parseBody() {
        int destPos = 8;
        byte[] deviceIdBytes = new byte[12];
        System.arraycopy(data, destPos, deviceIdBytes, 0, 12);
        destPos += 12;
        deviceId = ByteUtil.toFixedString(deviceIdBytes);

        // 内容
        int contentLength = length - 24;
        byte[] contentBytes = new byte[contentLength];
        System.arraycopy(data, 20, contentBytes, 0, contentLength);
        destPos += contentLength;
        content = new String(contentBytes);

        // 版本号
        byte[] versionBytes = new byte[4];
        System.arraycopy(data, contentLength + 20, versionBytes, 0, 4);
        setVersion(ByteUtil.toInt(versionBytes));
        return true;
    }

}
