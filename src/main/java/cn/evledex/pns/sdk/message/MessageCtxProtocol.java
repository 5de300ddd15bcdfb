/*
 * Carries a pushed message of type 3. After the 8-byte header come a push mode byte, a 12-byte
 * device id, and a 1-byte msgId length with the msgId. Only when the version is above 1 do a
 * 1-byte-length tag and a 2-byte-length ext follow. Then come a 2-byte topic length and the topic,
 * the content with no length of its own, and a 4-byte version at the end. Because the tag and ext
 * sections depend on the version, parseBody reads the trailing version first, while packBody uses
 * the object's current version, 2 unless it was changed.
 */
package cn.evledex.pns.sdk.message;

import cn.evledex.pns.sdk.util.ByteUtil;
import cn.evledex.pns.sdk.util.BytesCodec;

public class MessageCtxProtocol extends Protocol {
    /** 推送方式  */
    private byte   pushMode;

    /** 主题  */
    private String topic;

    /** 内容  */
    private Object ctx;

    /** 唯一消息ID */
    private String msgId;

    /** 设备ID */
    private String deviceId;

    // 消息标签
    private String tag;

    // 消息扩展
    private String ext;

    public MessageCtxProtocol() {}


    public MessageCtxProtocol(int type, byte[] indata) {
        super(type, indata);

    }

    /**
     * Both section checks use the same version test, so the tag and ext sections are either both
     * present or both absent.
     */
    private boolean hasExtSection() {
        return  (this.getVersion() > 1)?true:false;
    }

    private boolean hasTagSection() {
        return (this.getVersion() > 1)?true:false;
    }


    @Override
    public boolean packBody() {

        byte[] pushModeBytes = null;
        byte[] msgIdBytes = null;
        byte[] deviceIdBytes = null;
        byte[] topicBytes = new byte[0];
        byte[] ctxBytes = new byte[0];
        // A null tag or ext is encoded as an empty string, so its length field is written as zero.
        byte[] tagBytes = BytesCodec.encode(tag == null ? "" : tag);
        byte[] extBytes = BytesCodec.encode(ext == null ? "" : ext);

        setType(3);

        // msgId must be non-null here. Its encoded length is later stored in a single byte.
        msgIdBytes = BytesCodec.encode(msgId);

        int totalLength = msgIdBytes.length;

        if (topic != null) {
            topicBytes = BytesCodec.encode(topic);
            totalLength += topicBytes.length;
        }

        if (ctx != null) {
            ctxBytes =  BytesCodec.encode(ctx.toString());
            totalLength += ctxBytes.length;
        }

        // 33 - 12 = 21 bytes: 8 header + 1 push mode + 12 device id. Example at version 2, where
        // msgId, topic and content encode to 3, 1 and 2 bytes and tag and ext are empty: 3 + 1 + 2
        // + 21 + 1 + 2 + 4 + 1 + 2 = 37 bytes.
        totalLength += 33 - 12; // header + pushMode + deviceId
        totalLength += 1;  // msgId len
        totalLength += 2;  // topic len
        totalLength += 4;  // version
        if (hasTagSection()) {
            totalLength += 1 + tagBytes.length;
        }
        if (hasExtSection()) {
            totalLength += 2 + extBytes.length;
        }
        length = totalLength;
        data = new byte[totalLength];

        // This check runs after data and length are already set, so a false return leaves a zeroed
        // buffer of the computed size behind.
        if (deviceId == null) {
            return false;
        }

        int destPos = 8;

        pushModeBytes = new byte[] { pushMode };
        System.arraycopy(pushModeBytes, 0, data, destPos, 1);
        destPos += 1;

        // 设备ID
        deviceIdBytes = ByteUtil.toFixedBytes(deviceId);
        System.arraycopy(deviceIdBytes, 0, data, destPos, 12);
        destPos += 12;

        // msg id
        byte messageIdLenBytes[] = new byte[] { (byte) msgIdBytes.length };
        System.arraycopy(messageIdLenBytes, 0, data, destPos, messageIdLenBytes.length);
        destPos += messageIdLenBytes.length;

        // 消息ID
        System.arraycopy(msgIdBytes, 0, data, destPos, msgIdBytes.length);
        destPos += msgIdBytes.length;

        // 标签与扩展，与parseBody对应
        if (hasTagSection()) {
            // The tag length takes one byte here; the ext length below takes two.
            data[destPos] = (byte) tagBytes.length;
            destPos += 1;
            System.arraycopy(tagBytes, 0, data, destPos, tagBytes.length);
            destPos += tagBytes.length;
        }
        if (hasExtSection()) {
            byte extLengthBytes[] = ByteUtil.toBytes((short) extBytes.length);
            System.arraycopy(extLengthBytes, 0, data, destPos, 2);
            destPos += 2;
            System.arraycopy(extBytes, 0, data, destPos, extBytes.length);
            destPos += extBytes.length;
        }

        // 主题
        byte topicLengthBytes[] = ByteUtil.toBytes((short) topicBytes.length);
        System.arraycopy(topicLengthBytes, 0, data, destPos, topicLengthBytes.length);
        destPos += topicLengthBytes.length;

        System.arraycopy(topicBytes, 0, data, destPos, topicBytes.length);
        destPos += topicBytes.length;

        // 内容
        System.arraycopy(ctxBytes, 0, data, destPos, ctxBytes.length);
        // The content carries no length prefix. parseBody recovers its size from the space left
        // before the trailing version.
        destPos += ctxBytes.length;

        // 版本号
        byte versionBytes[] = ByteUtil.toBytes(getVersion());
        // The version goes last so that parseBody can find it at length - 4 before reading
        // anything else.
        System.arraycopy(versionBytes, 0, data, destPos, versionBytes.length);
        destPos += versionBytes.length;

        return true;
    }



    @Override
    public boolean parseBody() {

        byte[] pushModeBytes = null;
        byte[] msgIdBytes = null;
        byte[] deviceIdBytes = null;
        byte[] topicBytes = null;
        byte[] ctxBytes = null;


        byte[] versionBytes = new byte[4];
        // The version is read first, from the last 4 bytes, because hasTagSection and
        // hasExtSection depend on it.
        System.arraycopy(data, length - 4, versionBytes, 0, 4);
        setVersion(ByteUtil.toInt(versionBytes));

        int destPos = 8;
        pushModeBytes = new byte[1];
        System.arraycopy(data, destPos, pushModeBytes, 0, 1);
        destPos += 1;
        pushMode = pushModeBytes[0];

        deviceIdBytes = new byte[12];
        System.arraycopy(data, destPos, deviceIdBytes, 0, 12);
        destPos += 12;
        deviceId = ByteUtil.toFixedString(deviceIdBytes);

        byte messageIdLenBytes[] = new byte[1];
        System.arraycopy(data, destPos, messageIdLenBytes, 0, 1);
        destPos += 1;
        byte messageIdLen = messageIdLenBytes[0];

        // The one-byte msgId length sets how far to move before the optional tag and ext sections.
        msgIdBytes = new byte[messageIdLen];
        System.arraycopy(data, destPos, msgIdBytes, 0, messageIdLen);
        destPos += messageIdLen;

        msgId = BytesCodec.decode(msgIdBytes);




        if (hasTagSection()) {
            byte tagLengthBytes[] = new byte[1];
            System.arraycopy(data, destPos, tagLengthBytes, 0, 1);
            destPos += 1;

            int tagLength = (int) tagLengthBytes[0];
            byte tagBytes[] = new byte[tagLength];
            System.arraycopy(data, destPos, tagBytes, 0, tagLength);
            destPos += tagLength;

            tag = BytesCodec.decode(tagBytes);
        }
        if (hasExtSection()) {
            byte extLengthBytes[] = new byte[2];
            System.arraycopy(data, destPos, extLengthBytes, 0, 2);
            destPos += 2;

            short extLength = ByteUtil.toShort(extLengthBytes);
            // A zero ext length leaves ext unchanged instead of setting an empty string.
            if (extLength>0) {
                byte extBytes[] = new byte[extLength];
                System.arraycopy(data, destPos, extBytes, 0, extLength);
                destPos += extLength;

                ext = BytesCodec.decode(extBytes);
            }
        }




        byte topicLengthBytes[] = new byte[2];
        System.arraycopy(data, destPos, topicLengthBytes, 0, 2);
        destPos += 2;
        short topicLength = ByteUtil.toShort(topicLengthBytes);

        topicBytes = new byte[topicLength];
        System.arraycopy(data, destPos, topicBytes, 0, topicLength);
        destPos += topicLength;

        topic = BytesCodec.decode(topicBytes);

        // The content is whatever lies between the topic and the 4-byte version. In the 37-byte
        // example, the topic ends at offset 31, leaving 37 - 31 - 4 = 2 content bytes.
        int contentLength = length - destPos - 4;
        ctxBytes = new byte[contentLength];
        System.arraycopy(data, destPos, ctxBytes, 0, contentLength);
        destPos += contentLength;

        ctx = BytesCodec.decode(ctxBytes);

        return true;
    }

    public void setPushMode(byte pushMode) {
        this.pushMode = pushMode;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Any object is accepted. packBody sends its toString() text, and parseBody stores back a
     * decoded String.
     */
    public void setCtx(Object ctx) {
        this.ctx = ctx;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * @return the topic
     */
    public String getTopic() {
        return topic;
    }

    /**
     * @return the ctx
     */
    public Object getCtx() {
        return ctx;
    }

    /**
     * @return the msgId
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * @return the pushMode
     */
    public byte getPushMode() {
        return pushMode;
    }

    /**
     * @return the deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    public String getTag() {
        return tag;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "PNSMessageCtxProtocol [topic=" + topic + ", ctx=" + ctx + ", pushMode=" + pushMode + ", msgId=" + msgId + "]";
    }

}
