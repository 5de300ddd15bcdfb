/*
 * Round-trips each push protocol packet class through its own pack and unpack. A filled instance
 * is packed into bytes, the bytes are given to a fresh instance, and that instance must parse them
 * back. reparse does the shared checks: packing and unpacking succeed, and the parsed length and
 * type agree with the packed bytes. Each test then compares the fields it set, and the heartbeat
 * is checked on its raw bytes instead.
 */
package cn.evledex.pns.sdk.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.evledex.pns.sdk.util.ByteUtil;

import org.junit.Test;

/** Each packet class packs what the other side parses. */
public class ProtocolRoundTripTest {

    /**
     * Returns the instance it was given, now filled from the packed bytes, so callers can read
     * fields off it. The length check ties the parsed length field to the real byte count.
     */
    private static <T extends Protocol> T reparse(Protocol packed, T empty) {
        assertTrue(packed.pack());
        // unpack reads from the data field, so the bytes must be set before it is called.
        empty.data = packed.data;
        assertTrue(empty.unpack());
        assertEquals(packed.data.length, empty.length);
        assertEquals(packed.type, empty.type);
        return empty;
    }

    @Test
    public void authAndAck() {
        AppAuthProtocol auth = new AppAuthProtocol();
        auth.setAppId("app");
        auth.setAppKey("key");
        auth.setDeviceId("dev1");
        auth.setPkgName("mail139.launcher");
        auth.setImei("460001234567890");
        assertEquals("dev1", reparse(auth, new AppAuthProtocol()).getDeviceId());

        AuthAckProtocol ack = new AuthAckProtocol();
        ack.mode = 1;
        ack.appId = "app";
        ack.key = "dev123456789";
        AuthAckProtocol parsed = reparse(ack, new AuthAckProtocol());
        assertEquals(1, parsed.mode);
        assertEquals("dev123456789", parsed.key);

        // The same instance is packed again with another mode, to show the mode field is not fixed
        // to one value.
        ack.mode = 2;
        assertEquals(2, reparse(ack, new AuthAckProtocol()).mode);
    }

    @Test
    public void bindUnbindAndPushAck() {
        PublishProtocol publish = new PublishProtocol();
        publish.setDeviceId("dev");
        publish.setContent("uid1");
        assertEquals("uid1", reparse(publish, new PublishProtocol()).getContent());

        SubscribeProtocol subscribe = new SubscribeProtocol();
        subscribe.setDeviceId("dev");
        subscribe.setContent("uid1");
        assertEquals("uid1", reparse(subscribe, new SubscribeProtocol()).getContent());

        PushMessageProtocol ack = new PushMessageProtocol();
        ack.deviceId = "dev";
        ack.content = "msg-42";
        PushMessageProtocol parsed = reparse(ack, new PushMessageProtocol());
        assertEquals("msg-42", parsed.content);
        assertEquals("dev", parsed.deviceId);
    }

    @Test
    public void messageWithTagAndExt() {
        MessageCtxProtocol msg = new MessageCtxProtocol();
        msg.setPushMode((byte) 2);
        msg.setDeviceId("server");
        msg.setMsgId("m1");
        msg.setTag("uid1");
        msg.setExt("v1");
        msg.setTopic("mail");
        msg.setCtx("<xml>新邮件</xml>");
        MessageCtxProtocol parsed = reparse(msg, new MessageCtxProtocol());
        assertEquals("m1", parsed.getMsgId());
        assertEquals("uid1", parsed.getTag());
        assertEquals("v1", parsed.getExt());
        assertEquals("mail", parsed.getTopic());
        assertEquals("<xml>新邮件</xml>", parsed.getCtx());
        assertEquals(2, parsed.getPushMode());

        // Without tag, ext or topic the message still parses, and the missing topic comes back as
        // an empty string rather than null.
        MessageCtxProtocol bare = new MessageCtxProtocol();
        bare.setDeviceId("server");
        bare.setMsgId("m2");
        MessageCtxProtocol bareParsed = reparse(bare, new MessageCtxProtocol());
        assertEquals("m2", bareParsed.getMsgId());
        assertEquals("", bareParsed.getTopic());
    }

    @Test
    public void repliesAndHeartbeat() {
        ConfirmProtocol confirm = new ConfirmProtocol();
        confirm.setDeviceId("dev");
        confirm.setCode((byte) 1);
        assertEquals(1, reparse(confirm, new ConfirmProtocol()).getCode());
        ActionProtocol action = new ActionProtocol();
        action.setDeviceId("dev");
        action.setCode((byte) 1);
        assertEquals(1, reparse(action, new ActionProtocol()).getCode());
        // A report ack with nothing set round-trips with code 0.
        assertEquals(0, reparse(new ReportAckProtocol(), new ReportAckProtocol()).getCode());
        HeartbeatProtocol heartbeat = new HeartbeatProtocol();
        assertTrue(heartbeat.pack());
        // The heartbeat packs to four bytes: the short at offset 0 equals that length, 4, and the
        // short at offset 2 is 2.
        assertEquals(4, heartbeat.data.length);
        assertEquals(4, ByteUtil.readShort(heartbeat.data, 0));
        assertEquals(2, ByteUtil.readShort(heartbeat.data, 2));
    }
}
