/*
 * A 4-byte heartbeat of type 2: header length and type only.
 */
package cn.evledex.pns.sdk.message;

public class HeartbeatProtocol  extends Protocol {
    public HeartbeatProtocol() {
        data = new byte[4];
        type = 2;
        length = 4;
    }
}
