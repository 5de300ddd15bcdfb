package standin;

import cn.evledex.pns.sdk.message.ActionProtocol;
import cn.evledex.pns.sdk.message.AppAuthProtocol;
import cn.evledex.pns.sdk.message.AuthAckProtocol;
import cn.evledex.pns.sdk.message.ConfirmProtocol;
import cn.evledex.pns.sdk.message.MessageCtxProtocol;
import cn.evledex.pns.sdk.message.Protocol;
import cn.evledex.pns.sdk.message.PublishProtocol;
import cn.evledex.pns.sdk.message.PushMessageProtocol;
import cn.evledex.pns.sdk.message.SubscribeProtocol;
import cn.evledex.pns.sdk.util.ByteUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push server (not the real one): TCP on 127.0.0.1 speaking the project's own
 * protocol classes. It answers AppAuth with AuthAck (mode 1 with a new device id for a device it
 * does not know, mode 2 after), Publish with Confirm, Subscribe with Action and the heartbeat with
 * its 0x7002 reply, and pushes a MessageCtxProtocol to the connections that bound a uid.
 */
public class PushServer {
    private final ServerSocket server;
    private final Set<String> devices = ConcurrentHashMap.newKeySet();
    private final Map<Socket, Set<String>> bindings = new ConcurrentHashMap<>();
    /** what the clients sent, for whoever watches: "auth", "bind:uid", "unbind:uid", "heartbeat", "ack:msgId" */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public PushServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "push-server");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String address() {
        return "127.0.0.1:" + getPort();
    }

    public void close() throws IOException {
        server.close();
        for (Socket s : bindings.keySet()) {
            s.close();
        }
    }

    /** Pushes a message to every connection that bound uid; a null uid goes to all (a broadcast). */
    public int push(String uid, String msgId, String topic, String content) throws IOException {
        int sent = 0;
        for (Map.Entry<Socket, Set<String>> e : bindings.entrySet()) {
            if (uid == null || e.getValue().contains(uid)) {
                MessageCtxProtocol msg = new MessageCtxProtocol();
                msg.setPushMode((byte) 2);
                msg.setDeviceId("server");
                msg.setMsgId(msgId);
                msg.setTag(uid);
                msg.setTopic(topic);
                msg.setCtx(content);
                send(e.getKey(), msg);
                sent++;
            }
        }
        return sent;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                bindings.put(s, ConcurrentHashMap.newKeySet());
                Thread t = new Thread(() -> serve(s), "push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                int len = ByteUtil.readShort(head, 0);
                byte[] packet = new byte[len];
                System.arraycopy(head, 0, packet, 0, 4);
                in.readFully(packet, 4, len - 4);
                answer(s, ByteUtil.readShort(head, 2), packet);
            }
        } catch (IOException e) {
            bindings.remove(s);
        }
    }

    private void answer(Socket s, int type, byte[] packet) throws IOException {
        switch (type) {
            case 2:
                received.add("heartbeat");
                byte[] reply = new byte[4];
                ByteUtil.writeShort(4, reply, 0);
                ByteUtil.writeShort(0x7002, reply, 2);
                write(s, reply);
                break;
            case 4:
                AppAuthProtocol auth = parse(new AppAuthProtocol(), packet);
                AuthAckProtocol ack = new AuthAckProtocol();
                String deviceId = auth.getDeviceId();
                if (deviceId != null && devices.contains(deviceId)) {
                    ack.mode = 2;
                } else {
                    ack.mode = 1;
                    ack.key = "dev" + (100000 + devices.size());
                    devices.add(ack.key);
                }
                received.add("auth");
                send(s, ack);
                break;
            case 6:
                PublishProtocol publish = parse(new PublishProtocol(), packet);
                bindings.get(s).add(publish.getContent());
                received.add("bind:" + publish.getContent());
                ConfirmProtocol confirm = new ConfirmProtocol();
                confirm.setCode((byte) 1);
                send(s, confirm);
                break;
            case 7:
                SubscribeProtocol subscribe = parse(new SubscribeProtocol(), packet);
                bindings.get(s).remove(subscribe.getContent());
                received.add("unbind:" + subscribe.getContent());
                ActionProtocol action = new ActionProtocol();
                action.setCode((byte) 1);
                send(s, action);
                break;
            case 28675:
                PushMessageProtocol pushAck = parse(new PushMessageProtocol(), packet);
                received.add("ack:" + pushAck.content);
                break;
            default:
                break;
        }
    }

    private static <T extends Protocol> T parse(T protocol, byte[] packet) throws IOException {
        protocol.data = packet;
        if (!protocol.unpack()) {
            throw new IOException("bad packet");
        }
        return protocol;
    }

    private void send(Socket s, Protocol protocol) throws IOException {
        if (!protocol.pack()) {
            throw new IOException("pack failed: " + protocol.getClass().getSimpleName());
        }
        write(s, protocol.data);
    }

    private static synchronized void write(Socket s, byte[] data) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write(data);
        out.flush();
    }
}
