/*
 * Encodes and decodes a fixed 25-byte action message of type 0x7007: the shared 8-byte header,
 * then a 12-byte device id, one code byte and a 4-byte version. packBody writes the fields at the
 * same offsets that parseBody reads back, so the two must change together.
 */
package cn.evledex.pns.sdk.message;

import cn.evledex.pns.sdk.util.ByteUtil;

public class ActionProtocol extends Protocol {

    private String deviceId;


    private byte code;

    public ActionProtocol() {}

    public ActionProtocol(int type, byte[] indata) {
        super(type, indata);
    }

    @Override
    public boolean packBody() {
        setType(0x7007);

        // 25 bytes in total: 8 header + 12 device id + 1 code + 4 version.
        short totalLength = 17 + 4 + 4;
        length = totalLength;
        data = new byte[totalLength];


        // The body starts after the 8 header bytes, which packHeader fills in later during pack().
        int pos = 8;

        byte[] deviceIdBs = ByteUtil.toFixedBytes(deviceId);
        System.arraycopy(deviceIdBs, 0, data, pos, 12);
        pos += 12;

        byte[] codeBytes = new byte[] { code };
        System.arraycopy(codeBytes, 0, data, pos, codeBytes.length);
        pos += codeBytes.length;

        // 版本号
        byte versionBytes[] = ByteUtil.toBytes(version);
        System.arraycopy(versionBytes, 0, data, pos, versionBytes.length);
        pos += versionBytes.length;

        return true;
    }

    @Override
    public boolean parseBody() {
        int pos = 8;

        byte[] deviceIdBs = new byte[12];
        System.arraycopy(data, pos, deviceIdBs, 0, 12);
        pos += 12;
        deviceId = ByteUtil.toFixedString(deviceIdBs);

        byte[] codeBytes = new byte[1];
        System.arraycopy(data, pos, codeBytes, 0, 1);
        pos += 1;
        code = codeBytes[0];

        // The version is read right after the code byte, at offset 21.
        byte[] versionBytes = new byte[4];
        System.arraycopy(data, pos, versionBytes, 0, 4);
        setVersion(ByteUtil.toInt(versionBytes));

        return true;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

}
