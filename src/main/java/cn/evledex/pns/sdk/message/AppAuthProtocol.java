/*
 * Builds and reads an app authentication message of type 4. It carries a platform byte and a fixed
 * 12-byte app id, app key and device id, then a length-prefixed package name, a length-prefixed
 * IMEI and a 4-byte version. packBody sizes the buffer from the variable parts before writing
 * anything. parseBody walks the same order and uses each 2-byte length to find the next field.
 */
package cn.evledex.pns.sdk.message;

import cn.evledex.pns.sdk.util.ByteUtil;
import cn.evledex.pns.sdk.util.BytesCodec;

public class AppAuthProtocol extends Protocol {

    private byte   platform;
    private String appId;
    private String appKey;
    private String deviceId;
    private String pkgName;
    private String imei;

    public AppAuthProtocol() {

    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDeviceId() {
        return deviceId;
    }



    @Override
    public boolean packBody() {

        setType(4);

        // 53 covers the fixed parts: 8 header + 1 platform + three 12-byte ids + two 2-byte
        // lengths + 4 version. For example, a 5-byte package name and a 15-byte IMEI give 73
        // bytes.
        int totalLength = 53;        // platform+appid + appkey+devid+pkgn+imei+ver
        // A null or empty IMEI adds no bytes, but its length field is still written, as 0.
        if (imei != null && !"".equals(imei)) {
            totalLength += imei.getBytes().length;
        }else
        {
            totalLength += 0;
        }
        // pkgName must be non-null. Its size comes from getBytes() with the platform default
        // charset, the same call that produces the bytes copied below.
        totalLength += pkgName.getBytes().length;
        length = totalLength;
        data = new byte[totalLength];

        byte[] osType = new byte[] { platform };
        int destPos = 8;
        System.arraycopy(osType, 0, data, destPos, 1);
        destPos += 1;

        // Fixed 12-byte field; toFixedBytes pads a shorter id with zeros and cuts a longer one.
        byte[] appsIDBytes = ByteUtil.toFixedBytes(appId);
        System.arraycopy(appsIDBytes, 0, data, destPos, 12);
        destPos += 12;

        byte[] appKeyBytes = ByteUtil.toFixedBytes(appKey);
        System.arraycopy(appKeyBytes, 0, data, destPos, 12);
        destPos += 12;

        byte[] deviceIdBytes = {};
        // A null or blank device id becomes 12 zero bytes, so the fixed-width field keeps every
        // later offset in place.
        if (deviceId != null && !"".equals(deviceId.trim())) {
            deviceIdBytes = ByteUtil.toFixedBytes(deviceId);
        } else {
            deviceIdBytes = new byte[12];
        }
        System.arraycopy(deviceIdBytes, 0, data, destPos, 12);
        destPos += 12;


        // The 2-byte package-name length goes directly before the name bytes, matching the 2-byte
        // read in parseBody.
        short temp = (short) (0 + pkgName.getBytes().length);
        byte lenLowByte[] = ByteUtil.toBytes(temp);
        System.arraycopy(lenLowByte, 0, data, destPos, lenLowByte.length);
        destPos += lenLowByte.length;
        // 包名
        byte pkgNameBytes[] = pkgName.getBytes();
        System.arraycopy(pkgNameBytes, 0, data, destPos, pkgNameBytes.length);
        destPos += pkgNameBytes.length;

        short temp2 = (short) (0 + (imei==null? 0:imei.getBytes().length));
        byte lenLowBytes[] = ByteUtil.toBytes(temp2);
        System.arraycopy(lenLowBytes, 0, data, destPos, lenLowBytes.length);
        destPos += lenLowBytes.length;
        //imei
        if(temp2 != 0)
        {
            byte []imeiBytes = imei.getBytes();
            System.arraycopy(imeiBytes, 0, data, destPos, imeiBytes.length);
            destPos += imeiBytes.length;
        }

        // 版本号
        byte versionBytes[] = ByteUtil.toBytes(version);
        System.arraycopy(versionBytes, 0, data, destPos, versionBytes.length);
        destPos += versionBytes.length;

        // Records the bytes actually written, 53 + package name + IMEI, which matches the size
        // allocated above.
        length = destPos;

        return true;
    }

    @Override
    public boolean parseBody() {
        int offset = 8;

        byte[] platformBytes = new byte[1];
        System.arraycopy(data, offset, platformBytes, 0, 1);
        offset += 1;
        platform = platformBytes[0];

        byte[] appIdBytes = new byte[12];
        System.arraycopy(data, offset, appIdBytes, 0, 12);
        offset += 12;
        appId = ByteUtil.toFixedString(appIdBytes);

        byte[] appKeyBytes = new byte[12];
        System.arraycopy(data, offset, appKeyBytes, 0, 12);
        offset += 12;
        appKey = ByteUtil.toFixedString(appKeyBytes);


        byte[] deviceIdBytes = new byte[12];
        System.arraycopy(data, offset, deviceIdBytes, 0, 12);
        offset += 12;
        deviceId = ByteUtil.toFixedString(deviceIdBytes);

        // 长度
        byte[] pkgNameLengthBytes = new byte[2];
        System.arraycopy(data, offset, pkgNameLengthBytes, 0, 2);
        offset += 2;
        // This prefix sizes the package-name buffer. A wrong value shifts the IMEI length and
        // every field after it.
        short pkgNameLength = ByteUtil.toShort(pkgNameLengthBytes);

        byte[] pkgNameBytes = new byte[pkgNameLength];
        System.arraycopy(data, offset, pkgNameBytes, 0, pkgNameBytes.length);
        offset += pkgNameBytes.length;


        pkgName = BytesCodec.decode(pkgNameBytes);


        // imei 长度读入包名缓冲区的前两个字节
        System.arraycopy(data, offset, pkgNameBytes, 0, 2);
        offset += 2;
        short imeiLength = ByteUtil.toShort(pkgNameBytes);

        // A zero IMEI length leaves the imei field as it was.
        if(imeiLength != 0)
        {
            byte[] imeiBytes = new byte[imeiLength];
            System.arraycopy(data, offset, imeiBytes, 0, imeiBytes.length);
            offset += imeiBytes.length;
            imei = BytesCodec.decode(imeiBytes);
        }



        byte[] versionBytes = new byte[4];
        // The version is taken from the last 4 bytes given by the header length, not from the
        // running offset.
        System.arraycopy(data, length - 4, versionBytes, 0, 4);
        setVersion(ByteUtil.toInt(versionBytes));

        return true;
    }

    @Override
    public String toString() {
        return "PNSAppAuthProtocol [platform=" + platform + ", appId=" + appId + ", appKey="+ appKey+", pkgName="+ pkgName +", deviceId=" + deviceId  +", IMEI=" + imei+  "]";
    }

}
