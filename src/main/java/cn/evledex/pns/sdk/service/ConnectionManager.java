/*
 * Keeps a TCP connection to the push server, reads its byte stream into a 16384-byte buffer, cuts
 * it into length-prefixed frames and turns each known command id into a protocol object queued on
 * ServiceManager. The byte state is shared across threads: connect moves it through 5 to 3, while
 * closeSocket and failures set 2. ReconnectThread repeatedly calls waitForReconnect, which reads
 * only in state 3; after a failed read it sets state 2, tells ServiceManager to disconnect and
 * blocks on connectLock until a later connect succeeds and notifies. sendMessage writes straight
 * to the socket, and only in state 3.
 */
package cn.evledex.pns.sdk.service;

import cn.evledex.pns.sdk.message.ActionProtocol;
import cn.evledex.pns.sdk.message.AuthAckProtocol;
import cn.evledex.pns.sdk.message.ConfirmProtocol;
import cn.evledex.pns.sdk.message.MessageCtxProtocol;
import cn.evledex.pns.sdk.message.Protocol;
import cn.evledex.pns.sdk.message.ReceivedProtocol;
import cn.evledex.pns.sdk.message.ReportAckProtocol;
import cn.evledex.pns.sdk.util.ByteUtil;
import cn.evledex.pns.sdk.util.PnsLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 获取socket连接,实现数据接收，且持久连接
 * 
 */
public class ConnectionManager
{

    /**
     * Index in recvBuffer of the first byte not yet parsed; recvLength counts the buffered bytes
     * from there on.
     */
    private int recvOffset = 0;

    private int recvLength = 0;

    /**
     * Monitor on which the reader thread parks after a lost connection; connect notifies it once a
     * new socket is ready.
     */
    private Object connectLock = new Object();

    /**
     * The literal 16384 recurs in the bounds checks below and must change together with this size.
     */
    private byte[] recvBuffer = new byte[16384];

    /** 连接状态：1 空闲，2 关闭，3 就绪，5 连接中 */
    private byte state = 1;

    protected int timeout = 120 * 1000;

    protected String host = "172.16.210.180";

    protected int port = 4700;

    protected Socket socket = null;

    /** 读流 */
    private DataInputStream input;

    /** 写流 */
    private DataOutputStream output;

    /**
     * Package-visible so ConnectTask can log in or disconnect through it.
     */
    ServiceManager serviceManager = null;

    /**
     * Created once by startConnection and reused on later calls.
     */
    LoopThread reconnectThread;

    public ConnectionManager(String ip, int port, ServiceManager serviceMng)
    {
        this.host = ip;
        this.port = port;
        this.serviceManager = serviceMng;
    }

    /**
     * Rejects negative indices and any window running past the buffer; e.g. offset 16000 with 500
     * bytes sums to 16500 and fails.
     */
    private boolean isRecvBufValid()
    {
        return (recvOffset >= 0 && recvLength >= 0 && (recvOffset + recvLength) <= 16384);
    }

    /**
     * 初始化缓冲区资料
     */
    private void clearRecvBuf()
    {
        recvOffset = 0;
        recvLength = 0;
    }

    /**
     * 解析协议消息
     */
    private boolean parseMessages()
    {
        if (isRecvBufValid())
        {
            while (recvLength >= 4)
            {
                // A frame begins with a two-byte length covering the whole frame, followed by a
                // two-byte command id, so anything under 4 is malformed and 5120 or more exceeds
                // the frame limit.
                int len = ByteUtil.readShort(recvBuffer, recvOffset);
                if (len >= 5120 || len < 4)
                {
                    PnsLog.error("PNS_SDK", "connectMng :parsePeerData mesage  is  too length ");
                    return false;
                }

                // With 10 bytes buffered as frames of 6 and 4, both are consumed and recvLength
                // ends at 0; if the second frame declares 8, the loop breaks and its 4 bytes wait
                // for the next read.
                if (len <= recvLength)
                {
                    byte[] message = new byte[len];
                    System.arraycopy(recvBuffer, recvOffset, message, 0, len);
                    recvOffset += len;
                    recvLength -= len;

                    // One undecodable frame aborts the pass; the caller then empties the whole
                    // buffer, discarding any frames behind it.
                    if (!unpackMessage(message))
                    {
                        PnsLog.error("PNS_SDK", "connectMng :processOneMessage == mesage  unpack  is failed");
                        return false;
                    }
                }
                else
                {
                    break;
                }
            }

            // 剩余空间不足一条最大消息时，把未处理数据移到缓冲区开头
            if (recvOffset + recvLength + 5120 > 16384)
            {
                // E.g. offset 12000 with 300 bytes left gives 17420 > 16384, so the 300 bytes move
                // to index 0; a leftover partial frame is always shorter than 5120, so afterwards
                // a largest frame still fits. System.arraycopy handles the overlapping ranges
                // correctly.
                if (recvLength > 0)
                    System.arraycopy(recvBuffer, recvOffset, recvBuffer, 0, recvLength);
                recvOffset = 0;
            }
        }
        else
        {
            PnsLog.error("PNS_SDK", "connectMng :parsePeerData mesage checkRecvBuf is an  illegalData");
            return false;
        }
        return true;
    }

    /**
     * 接收从服务器推送的信息，读取超时不算网络异常
     */
    private boolean receivePeerData()
    {
        // Once the heartbeat limit is hit it returns false without reading, which waitForReconnect
        // treats like a broken connection.
        if (serviceManager.heartbeatAllowed())
        {
            try
            {
                // Corrupt indices are reset and reported as success so the connection stays up.
                if (!isRecvBufValid())
                {
                    PnsLog.error("PNS_SDK", "connectMng :processOneMessage == check message data is failed with  clearRecvBuf");
                    clearRecvBuf();
                    return true;
                }

                // Reads only into the free tail after the unparsed bytes so a partial frame stays
                // contiguous with its remainder.
                int maxLen = 16384 - (recvOffset + recvLength);
                int len = input.read(recvBuffer, recvOffset + recvLength, maxLen);
                // read returns -1 when the server has closed the stream.
                if (len > -1)
                {
                    recvLength += len;
                    // A bad frame costs the buffered bytes, not the connection.
                    if (!parseMessages())
                    {
                        PnsLog.error("PNS_SDK", "connectMng :receivePeerData  read buf  is failed with  clearRecvBuf");
                        clearRecvBuf();
                    }

                    return true;
                }
                else
                {
                    PnsLog.error("PNS_SDK", "connectMng :receivePeerData  receive not mess!");
                    return false;
                }
            }
            catch (SocketTimeoutException e)
            {
                PnsLog.logVerbose("PNS_SDK", "connectMng :receivePeerData socket is timeout");
                return true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                PnsLog.logVerbose("PNS_SDK", "connectMng :receivePeerData for  io exception");
            }
            catch (Exception e)
            {
                PnsLog.error("PNS_SDK", "connectMng :receivePeerData for  other  exception:" + e.getMessage());
            }

            PnsLog.logVerbose("PNS_SDK", "connectMng :receivePeerData for is faild");
        }
        return false;
    }

    /**
     * 关闭连接，初始化
     * 
     */
    private synchronized void closeSocket()
    {
        // A null socket means it is already closed; state is then left untouched.
        if (socket == null)
            return;
        try
        {
            clearRecvBuf();

            // State 2 makes sendMessage refuse and waitForReconnect stop reading.
            state = 2;

            if (output != null)
                output.close();

            if (input != null)
                input.close();

            socket.close();
            socket = null;
        }
        catch (Exception e)
        {
            PnsLog.error("PNS_SDK", "connectMng :close socket is failed" + e.getMessage());
        }
    }

    /**
     * 配置传入IP地址
     */
    public void setAddress(String host, int port)
    {
        // Takes effect on the next connect; a live socket keeps its old address.
        this.host = host;
        this.port = port;
    }

    /**
     * 启动接收线程
     */
    public boolean startConnection()
    {
        boolean result = false;
        try
        {
            if (serviceManager != null)
            {
                // State 1 leaves the reader idle; it starts reading only once connect reaches
                // state 3.
                state = 1;
                clearRecvBuf();
                if (reconnectThread == null)
                {
                    reconnectThread = new ReconnectThread(this);
                }
                reconnectThread.start();

                result = true;
            }

        }
        catch (Exception e)
        {
            PnsLog.error("PNS_SDK", " system init fialed", e);
        }
        return result;
    }

    /**
     * 发送协议消息，连接就绪时可执行
     */
    public boolean sendMessage(Protocol pack)
    {
        boolean bSuccess = false;
        try
        {
            // Writes only in state 3; otherwise returns false with nothing sent.
            if (state == 3)
            {
                byte[] sndBuf = pack.data;
                // Null or oversized frames are not sent, matching the 5120-byte limit the parser
                // enforces on incoming frames.
                if (sndBuf != null && sndBuf.length <= 5120)
                {
                    output.write(sndBuf);
                    output.flush();
                    bSuccess = true;
                }
            }
        }
        catch (Exception e)
        {
            PnsLog.error("PNS_SDK", "connectMng :send message is failed", e);
            // Closing sets state 2, so from then on waitForReconnect just returns without reading
            // or notifying ServiceManager.
            disconnect();
        }
        return bSuccess;
    }

    /**
     * 消息解包
     */
    public boolean unpackMessage(byte[] packet)
    {
        boolean result = false;
        Protocol message = null;

        // Bytes 2 and 3 hold the command id; the length in bytes 0 and 1 was already checked by
        // parseMessages.
        int commandId = ByteUtil.readShort(packet, 2);
        try
        {
            short commandIdShort = (short) commandId;
            switch (commandIdShort)
            {
                case 3:
                    message = new MessageCtxProtocol(commandIdShort, packet);
                    break;
                case 28674:
                    message = new ReceivedProtocol(packet);
                    break;
                case 28676:
                    message = new AuthAckProtocol(commandIdShort, packet);
                    break;
                case 28677:
                    message = new ReportAckProtocol(commandIdShort, packet);
                    break;
                case 28678:
                    message = new ConfirmProtocol(commandIdShort, packet);
                    break;
                case 28679:
                    message = new ActionProtocol(commandIdShort, packet);
                    break;
                default:
                    // 未知命令的包跳过，其后的数据照常解析
                    return true;
            }

            // A false unpack leaves result false, which makes parseMessages abort and the buffer
            // be cleared.
            if (message.unpack())
            {
                result = true;
                // Handing off to ServiceManager wakes DispatchThread, so handling happens off this
                // reader thread.
                serviceManager.putMessage(message);
            }
        }
        catch (Exception e)
        {
            PnsLog.error("PNS_SDK", "connectMng :unpack message is failed", e);
        }

        return result;
    }

    // 接收数据；接收失败时通知断开并等待重新连接
    public void waitForReconnect()
    {
        // In any state but 3 this returns at once and ReconnectThread sleeps before the next pass.
        if (3 == state)
        {
            if (!receivePeerData())
            {
                // Ensures a failure already recorded as state 2 does not report a second
                // disconnect.
                if (state != 2)
                {
                    state = 2;
                    serviceManager.disconnect();
                    synchronized (connectLock)
                    {
                        try
                        {
                            // Parks the reader until connect's notifyAll; the socket is left open
                            // here, and the next connect closes it first.
                            connectLock.wait();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * 异步调用Connect
     */
    public synchronized void connectAsync()
    {
        // Each call starts a new thread; ConnectTask then logs in or disconnects depending on the
        // outcome.
        new Thread(new ConnectTask(this)).start();
    }

    public synchronized void disconnect()
    {
        closeSocket();
    }

    /**
     * 开启socket
     */
    public boolean connect()
    {
        boolean ret = true;
        // Drops any previous socket and buffered data before a new attempt.
        closeSocket();
        state = 2;

        // Port 0 and anything above 65535 are rejected before touching the network.
        if (port <= 0 || port > 65535)
        {
            PnsLog.error("PNS_SDK", "connectMng  connect:socket port  is failed,port must is 0=<port<65535");
            ret = false;
        }
        else
        {
            try
            {
                // State 5 already counts as connected for isConnected but still blocks sendMessage
                // and reading.
                state = 5;
                InetSocketAddress sockaddr = new InetSocketAddress(host, port);
                socket = new Socket();
                // Waits up to 60 seconds for the TCP handshake; the zero read timeout then makes
                // reads block until data or an error arrives.
                socket.connect(sockaddr, 60000);
                socket.setSoTimeout(0);
                socket.setKeepAlive(true);
                output = new DataOutputStream(socket.getOutputStream());
                input = new DataInputStream(socket.getInputStream());
                // From here sendMessage and the reader are enabled.
                state = 3;
                clearRecvBuf();

                synchronized (connectLock)
                {
                    // Wakes a reader parked in waitForReconnect so it resumes on the new socket.
                    connectLock.notifyAll();
                }

            }
            catch (Exception e)
            {
                PnsLog.error("PNS_SDK", "connectMng  connect:socket connect  is failed", e);
                // Failure leaves state 2; the caller gets false and ConnectTask reports a
                // disconnect.
                state = 2;
                ret = false;
            }
        }
        return ret;
    }

    public boolean isConnected()
    {
        // True while an attempt is in progress as well as once ready.
        return (state == 5 || state == 3);
    }
};
