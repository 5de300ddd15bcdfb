/*
 * Checks how ServiceManager filters parsed push messages before broadcasting them, and how
 * ConnectionManager cuts a raw socket stream into packets. The message tests pack a
 * MessageCtxProtocol, unpack it again, pass it to dispatchMessage and count MESSAGE_RECEIVED
 * broadcasts. The framing test writes bytes from a loopback server socket and watches
 * manager.recvQueue, which connection and manager share. Reading is driven by hand through
 * readOnce, so each write is followed by one or more read passes before the queue is checked.
 */
package cn.evledex.pns.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.evledex.pns.sdk.message.MessageCtxProtocol;
import cn.evledex.pns.sdk.message.Protocol;
import cn.evledex.pns.sdk.message.ConfirmProtocol;
import cn.evledex.pns.sdk.service2.LockFile;
import cn.evledex.pns.sdk.util.ByteUtil;
import cn.evledex.pns.sdk.util.PushAction;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
    private Application app;
    private ServiceManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The bound uid is stored before the manager is built; every dispatch test below treats a
        // tag of "uid1" as bound and any other non-empty tag as foreign.
        new LockFile(app, "/files/puid.lock").writeText("uid1");
        manager = new ServiceManager(app);
    }

    private static MessageCtxProtocol received(String msgId, String tag) {
        return received(msgId, tag, (byte) 2);
    }

    private static MessageCtxProtocol received(String msgId, String tag, byte pushMode) {
        MessageCtxProtocol msg = new MessageCtxProtocol();
        msg.setPushMode(pushMode);
        msg.setDeviceId("server");
        msg.setMsgId(msgId);
        msg.setTag(tag);
        msg.setTopic("mail");
        msg.setCtx("body-" + msgId);
        assertTrue(msg.pack());
        // Re-parses the packed bytes, so dispatchMessage gets the fields as unpack recovers them
        // from a frame, not the object the setters filled.
        MessageCtxProtocol parsed = new MessageCtxProtocol(3, msg.data);
        assertTrue(parsed.unpack());
        return parsed;
    }

    private int broadcasts() {
        // Idling the main looper lets broadcasts queued by dispatchMessage go out before counting;
        // the count covers the whole test, since the sent list is never cleared.
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PushAction.MESSAGE_RECEIVED.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void repeatedMessageIdIsDropped() {
        manager.dispatchMessage(received("m1", "uid1"));
        manager.dispatchMessage(received("m1", "uid1"));
        assertEquals(1, broadcasts());
    }

    @Test
    public void messageForUnboundUidIsIgnoredAndUntaggedIsBroadcast() {
        manager.dispatchMessage(received("m1", "other"));
        // "uid" is a prefix of the bound uid and is still ignored, so the tag must match the whole
        // string.
        manager.dispatchMessage(received("m3", "uid"));
        assertEquals(0, broadcasts());

        manager.dispatchMessage(received("m2", ""));
        assertEquals(1, broadcasts());
    }

    @Test
    public void pushModeOneIsDeliveredToo() {
        manager.dispatchMessage(received("m3", "uid1", (byte) 1));

        assertEquals(1, broadcasts());
    }

    /** ConnectionManager's framing, fed from a socket as the server would send. */
    @Test
    public void framingHandlesJoinedSplitAndOversizedPackets() throws Exception {
        // Port 0 lets the system pick a free port; connect runs before accept, which then returns
        // the queued peer.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ConnectionManager connection = new ConnectionManager("127.0.0.1", server.getLocalPort(), manager);
            assertTrue(connection.connect());
            try (Socket peer = server.accept()) {
                OutputStream out = peer.getOutputStream();
                byte[] one = confirmPacket();
                byte[] two = confirmPacket();
                byte[] joined = new byte[one.length + two.length];
                System.arraycopy(one, 0, joined, 0, one.length);
                System.arraycopy(two, 0, joined, one.length, two.length);

                out.write(joined);
                out.flush();
                readUntilQueued(connection, 2);

                // A partial frame: the first ten bytes of a confirm packet must not yet yield a
                // message, and the queue stays at 2 until the rest arrives.
                out.write(one, 0, 10);
                out.flush();
                readOnce(connection);
                assertEquals(2, manager.recvQueue.size());
                out.write(one, 10, one.length - 10);
                out.flush();
                readUntilQueued(connection, 3);

                // A header whose first short claims 6000 bytes must queue nothing, and the next
                // whole packet must still be queued, so the framing drops it instead of waiting
                // for 6000 bytes.
                byte[] tooLong = new byte[8];
                ByteUtil.writeShort(6000, tooLong, 0);
                ByteUtil.writeShort(0x7006, tooLong, 2);
                out.write(tooLong);
                out.flush();
                readOnce(connection);
                assertEquals(3, manager.recvQueue.size());
                out.write(two);
                out.flush();
                readUntilQueued(connection, 4);

                // An 8-byte packet of a type that is not queued, sent in one write with a valid
                // packet; a single read pass must skip it and still queue the packet behind it,
                // taking the size from 4 to 5.
                byte[] unknown = new byte[8];
                ByteUtil.writeShort(8, unknown, 0);
                ByteUtil.writeShort(0x7099, unknown, 2);
                byte[] afterUnknown = new byte[unknown.length + one.length];
                System.arraycopy(unknown, 0, afterUnknown, 0, unknown.length);
                System.arraycopy(one, 0, afterUnknown, unknown.length, one.length);
                out.write(afterUnknown);
                out.flush();
                readOnce(connection);
                assertEquals(5, manager.recvQueue.size());
            }
            connection.disconnect();
        }
        // disconnect leaves what was already queued in recvQueue.
        assertFalse(manager.recvQueue.isEmpty());
    }

    private static byte[] confirmPacket() {
        Protocol confirm = new ConfirmProtocol();
        assertTrue(confirm.pack());
        return confirm.data;
    }

    /**
     * The 100 ms pause lets written bytes reach the client socket; the test then relies on
     * waitForReconnect to read pending bytes into recvQueue.
     */
    private static void readOnce(ConnectionManager connection) throws InterruptedException {
        Thread.sleep(100);
        connection.waitForReconnect();
    }

    private void readUntilQueued(ConnectionManager connection, int size) throws InterruptedException {
        // Up to 20 passes, about two seconds, since one write may need several reads; the exact
        // size is asserted, so a surplus packet fails too.
        for (int i = 0; i < 20 && manager.recvQueue.size() < size; i++) {
            readOnce(connection);
        }
        assertEquals(size, manager.recvQueue.size());
    }
}
