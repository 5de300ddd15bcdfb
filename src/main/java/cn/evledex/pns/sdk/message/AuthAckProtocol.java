/*
 * Handles the authentication reply of type 0x7004. After the header come a mode byte and a 12-byte
 * app id, then a 12-byte key only when mode is 1, then a 4-byte version. The mode decides both the
 * packed size and whether parseBody reads a key.
 */
package cn.evledex.pns.sdk.message;

import cn.evledex.pns.sdk.util.ByteUtil;

public class AuthAckProtocol extends Protocol {

    public byte mode;

    public String appId;

    public String key;

    public AuthAckProtocol() {}

    /**
     * @Title: AuthAckProtocol
     * @param type 协议包类型
     * @param indata 需要解析的数据
     */
    public AuthAckProtocol(int type, byte[] indata) {
        // The fields are assigned directly, so the implicit no-arg Protocol constructor still runs
        // and takes a new sequence number. parseHeader later replaces that number with the one
        // carried in the data.
        this.type = type;
        data = indata;
    }

    @Override
    public boolean packBody() {
        setType(0x7004);

        // Base size 25 = 8 header + 1 mode + 12 appId + 4 version, and mode 1 adds 12 for the key.
        short totalLength = 25;
        // Mode 1 gives 37 bytes; any other mode gives 25.
        if(this.mode == 1)        // with key
        {
            totalLength += 12;
        }

        length = totalLength;
        data = new byte[totalLength];

        int destPos = 8;

        byte[] messageMode = new byte[] { mode };
        System.arraycopy(messageMode, 0, this.data, destPos, 1);
        destPos += 1;

        byte[] appsIDBytes = ByteUtil.toFixedBytes(appId);
        System.arraycopy(appsIDBytes, 0, data, destPos, 12);

        destPos += 12;
        if(this.mode == 1)
        {
            byte[] appsKEYBytes = ByteUtil.toFixedBytes(key);
            System.arraycopy(appsKEYBytes, 0, data, destPos, 12);
            destPos += 12;
        }

        byte[] versionBytes = ByteUtil.toBytes(version);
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
        int pos = 8;

        byte[] messageMode = new byte[1];

        System.arraycopy(data, pos, messageMode, 0, 1);
        pos += 1;
        mode = messageMode[0];


        byte[] appIdBs= new byte[12];
        System.arraycopy(data, pos, appIdBs, 0, 12);
        pos += 12;
        appId = ByteUtil.toFixedString(appIdBs);

        if(mode == 1)
        {
            byte[] appKeyBs=new byte[12];
            System.arraycopy(data, pos, appKeyBs, 0, 12);
            pos += 12;
            key = ByteUtil.toFixedString(appKeyBs);
        }


        byte[] versionBytes = new byte[4];
        // Reading the version at length - 4 works for both the 25-byte and the 37-byte form,
        // whatever the mode.
        System.arraycopy(data, length - 4, versionBytes, 0, 4);
        setVersion(ByteUtil.toInt(versionBytes));

        return true;
    }

}
