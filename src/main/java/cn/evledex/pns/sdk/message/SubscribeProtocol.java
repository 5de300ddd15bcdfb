/*
 * A subscription request of type 7, laid out like PublishProtocol: a 12-byte device id, a 2-byte
 * content length, the content and a 4-byte version. The content length written by packBody is what
 * lets parseBody find the trailing version.
 */
package cn.evledex.pns.sdk.message;

import cn.evledex.pns.sdk.util.ByteUtil;

/**
 * @ClassName: SubscribeProtocol
 * @Description: 订阅协议
 */

public class SubscribeProtocol extends Protocol {

    /** 内容  */
    private String content;

    /** 设备ID */
    private String deviceId;

    public SubscribeProtocol() {}


    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean packBody() {
        // The default charset is used both here and in parseBody's new String. A null content
        // throws here, and pack() then returns false.
        byte[] contentBytes = content.getBytes();
        int contentLength = contentBytes.length;
        setType(7);
        // 22 covers the header, device id and length field; 4 more go to the version. Content of
        // 10 bytes gives 36.
        short totalLength = (short) (22 + contentLength + 4);
        length = totalLength;
        data = new byte[totalLength];

        // With no device id this returns false, after data has already been allocated.
        if (deviceId == null) {
            return false;
        }

        int destPos = 8;
        // 设备ID
        byte[] deviceIdBytes = ByteUtil.toFixedBytes(deviceId);
        System.arraycopy(deviceIdBytes, 0, data, destPos, 12);
        destPos += 12;

        // 内容长度
        byte contentLengthBytes[] = ByteUtil.toBytes((short) contentBytes.length);
        System.arraycopy(contentLengthBytes, 0, data, destPos, contentLengthBytes.length);
        destPos += contentLengthBytes.length;

        System.arraycopy(contentBytes, 0, data, destPos, contentBytes.length);
        destPos += contentBytes.length;

        // 版本号
        byte versionBytes[] = ByteUtil.toBytes(getVersion());
        System.arraycopy(versionBytes, 0, data, destPos, versionBytes.length);
        destPos += versionBytes.length;

        return true;

    }

    @Override
    public boolean parseBody() {
        int destPos = 8;
        byte[] deviceIdBytes = new byte[12];
        System.arraycopy(data, destPos, deviceIdBytes, 0, 12);
        destPos += 12;
        deviceId = ByteUtil.toFixedString(deviceIdBytes);

        // 内容长度
        byte contentLengthBytes[] = new byte[2];
        System.arraycopy(data, destPos, contentLengthBytes, 0, 2);
        destPos += 2;
        // This 2-byte length decides where the version starts, at offset 22 + contentLength.
        short contentLength = ByteUtil.toShort(contentLengthBytes);

        // 内容
        byte[] contentBytes = new byte[contentLength];
        System.arraycopy(data, destPos, contentBytes, 0, contentLength);
        destPos += contentLength;

        content = new String(contentBytes);

        // 版本号
        byte[] versionBytes = new byte[4];
        System.arraycopy(data, destPos, versionBytes, 0, 4);
        setVersion(ByteUtil.toInt(versionBytes));
        return true;
    }

}
