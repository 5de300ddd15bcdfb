/*
 * Base of all the messages here. It holds the shared 8-byte header (2-byte length, 2-byte type,
 * 4-byte sequence) and the whole packet buffer. Subclasses override packBody and parseBody. pack()
 * runs packBody, which sizes data and sets the type and length, and then packHeader writes the
 * header into that same buffer. unpack() runs parseHeader first so that parseBody can use the
 * decoded length. Both return false instead of throwing when a step fails.
 */
package cn.evledex.pns.sdk.message;

import cn.evledex.pns.sdk.util.ByteUtil;
import cn.evledex.pns.sdk.util.PnsLog;

public abstract class Protocol implements Cloneable{
    /** 数据长度  */
    public int length;

    /** 协议包类型 */
    public int type;

    /** 数据缓存  */
    public byte[] data;

    /** 数据包是否校验标识 */
    public boolean checked;

    /** 协议版本号  */
    public int version;

    /** 协议包序号  */
    public int sequence;


    /**
     * A sequence source shared by every subclass; lock guards its increment across threads.
     */
    private static int counter = 0;

    private static Integer lock = 0;

    /**
     * Only this constructor draws a sequence number. Numbers run 1, 2, 3 and so on, and the
     * counter resets to 0 once it reaches Integer.MAX_VALUE.
     */
    public Protocol() {
        this.checked = false;
        this.version = 2;
        synchronized (lock) {
            counter++;
            if (counter >= Integer.MAX_VALUE) {
                counter = 0;
            }
            this.sequence = counter;
        }
    }

    /**
     * Leaves the sequence at 0 and keeps the given array itself; parseHeader fills in the header
     * values later.
     */
    public Protocol(int type, byte[] data) {
        this.checked = false;
        this.version = 2;
        this.type = type;
        this.data = data;
    }

    /**
     * @Title: Protocol
     * @param indata 需要解析的数据
     */
    public Protocol(byte[] indata) {
        this.checked = false;
        this.version = 2;

        if (indata == null) {
            throw new IllegalArgumentException(" the data can't be null.");
        }

        // Works on a copy, so later changes to the caller's array do not reach this packet.
        try {
            this.data = indata.clone();
        } catch (Exception e) {
            throw new IllegalArgumentException(" call indata.clone() fail.");
        }
    }

    public void clearData() {
        this.data = null;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return this.type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public Object clone() {
        Protocol o = null;
        try {
            o = (Protocol)super.clone();
            // The buffer is copied so the clone can be repacked without touching the original's
            // bytes.
            o.data = this.data.clone();
        }
        catch (CloneNotSupportedException e) {
            o = null;
        }
        return o;
    }

    /**
     * @Title: parseHeader
     * @Description: 解析协议头部
     * @return boolean
     */
    public boolean parseHeader() {
        boolean flag = false;

        int size = data.length;
        if (size >= 4) {
            // read the length of pakcet
            this.length = ByteUtil.readShort(data, 0);

            // read the type of packet
            this.type = ByteUtil.readShort(data, 2);

            // A type 0x7002 packet is accepted with just its length and type. Every other type
            // needs 8 bytes so the sequence can be read.
            if (type == 0x7002) {
                flag = true;
            } else {
                if (size >= 8) {
                    // read the sequence of packet
                    this.sequence = ByteUtil.readInt(data, 4);
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * @Title: packHeader
     * @Description: 组装协议头部的内容
     * @return boolean 是否组装成功
     */
    public boolean packHeader() {
        boolean flag = false;
        // Type 2 has only 4 header bytes and no sequence field; all other types need at least 8
        // bytes and get the sequence at offset 4.
        if (this.type == 2) {
            if (data.length < 4) {
                return flag;
            }
        } else if (this.type != 2) {
            if (data.length < 8) {
                return flag;
            }
            // write packet sequence
            ByteUtil.writeInt(sequence, data, 4);
        }

        // write lenth of packet
        ByteUtil.writeShort(length, data, 0);

        // write type of packet
        ByteUtil.writeShort(type, data, 2);

        flag = true;
        return flag;
    }

    /**
     * @Title: packBody
     * @Description: 组装协议载体的内容
     * @return boolean 是否组装成功
     */
    public boolean packBody() {
        return true;
    }

    /**
     * @Title: parseBody
     * @Description: 解析协议载体的内容
     * @return boolean 是否解析成功
     */
    public boolean parseBody() {
        return true;
    }

    /**
     *
     * @Title: pack
     * @Description: 打包方法，先打包到载体，再打包到头部
     * @return boolean
     */
    public boolean pack() {
        boolean result = false;
        try {
            // packBody must run first, because it allocates the data that packHeader writes into.
            if (packBody() && packHeader()) {
                result = true;
            }
        }
        catch (Exception e) {
            PnsLog.error("PNS_SDK","Protocol packing error",e);
        }
        return result;
    }

    /**
     * @Title: unpack
     * @Description: 解析方法，先解析头部，再解析载体
     * @return boolean
     */
    public boolean unpack() {
        boolean result = false;
        try {
            // parseHeader runs first to set length, which several parseBody overrides use to
            // locate the trailing version.
            if (parseHeader() && parseBody()) {
                result = true;
            }
        } catch (Exception e) {
            PnsLog.error("PNS_SDK","Protocol parsing error",e);
        }
        return result;
    }

}
