/*
 * Wraps a copy of raw received bytes; the inherited parseBody reads no body from them.
 */
package cn.evledex.pns.sdk.message;

public class ReceivedProtocol extends Protocol {
    public ReceivedProtocol(byte[] indata) {
        super(indata);

    }
}
