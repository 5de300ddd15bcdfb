/*
 * Publishes content as a message of type 6. After the header come a 12-byte device id, a 2-byte
 * content length, the content bytes and a 4-byte version. packBody and parseBody use the same
 * order, and the length prefix lets parseBody find the version right after the content.
 */
package cn.evledex.pns.sdk.message;

import cn.evledex.pns.sdk.util.ByteUtil;

public class PublishProtocol extends Protocol {

    /** 内容 */
    private String content;

    /** 设备ID */
    private String deviceId;

    public PublishProtocol() {
    }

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
        // content must be non-null: on null, getBytes throws, and pack() catches that and returns
        // false. The bytes use the platform default charset, the same one parseBody's new String
        // uses.
        byte[] contentBytes = content.getBytes();
        int contentLength = contentBytes.length;
        setType(6);

        // 22 = 8 header + 12 device id + 2 length field; a 5-byte content gives 31. The total is
        // cast to short, like the 2-byte length written below.
        short totalLength = (short) (22 + contentLength + 4);
        length = totalLength;
        data = new byte[totalLength];

        // Returns false after data is already sized, so pack() never writes a header for a missing
        // device id.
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
        short contentLength = ByteUtil.toShort(contentLengthBytes);

        // 内容
        byte[] contentBytes = new byte[contentLength];
        System.arraycopy(data, destPos, contentBytes, 0, contentLength);
        destPos += contentLength;
        content = new String(contentBytes);


        // 版本号
        byte[] versionBytes = new byte[4];
        // The version follows the content directly, at offset 22 + contentLength.
        System.arraycopy(data, destPos, versionBytes, 0, 4);
        setVersion(ByteUtil.toInt(versionBytes));
        return true;

    }

}
