/*
 * Handles the protocol layer above ConnectionManager: logging in, heartbeats, binding and
 * unbinding uids, and processing each received message. Protocol objects arrive via putMessage on
 * the reader thread, queue in recvQueue under queueLock, and are handled one by one on
 * DispatchThread through dispatchMessage. loginState gates outgoing traffic: sendMessage passes
 * messages on only after a successful auth reply sets it to 3, while login bypasses that gate.
 * heartbeatCount rises with each sendHeartbeat and returns to zero on any dispatched message;
 * heartbeatAllowed refuses once it reaches 2, which makes the reader report a lost connection.
 * setConnection must be called before anything is sent.
 */
package cn.evledex.pns.sdk.service;

import android.content.Context;

import cn.evledex.pns.sdk.message.ActionProtocol;
import cn.evledex.pns.sdk.message.AuthAckProtocol;
import cn.evledex.pns.sdk.message.ConfirmProtocol;
import cn.evledex.pns.sdk.message.HeartbeatProtocol;
import cn.evledex.pns.sdk.message.MessageCtxProtocol;
import cn.evledex.pns.sdk.message.PublishProtocol;
import cn.evledex.pns.sdk.message.PushMessageProtocol;
import cn.evledex.pns.sdk.message.Protocol;
import cn.evledex.pns.sdk.message.ReportAckProtocol;
import cn.evledex.pns.sdk.message.SubscribeProtocol;
import cn.evledex.pns.sdk.service2.LockFile;
import cn.evledex.pns.sdk.service2.PushCommands;
import cn.evledex.pns.sdk.service2.PushHelper;
import cn.evledex.pns.sdk.util.PnsLog;
import cn.evledex.pns.sdk.util.RecentIdSet;

import java.util.LinkedList;

/**
 * 消息处理的核心类
 *
 */
public class ServiceManager
{
    /** 消息接收队列 */
    public LinkedList recvQueue = new LinkedList();

    /**
     * Guards recvQueue and is the monitor DispatchThread waits on until putMessage notifies.
     */
    public Object queueLock = new Object();

    /** 任务线程 */
    private DispatchThread serviceThread;

    /** PNS 登陆状态：0 未登录，1 登录中，3 已登录 */
    int loginState = 0;

    /**
     * Heartbeats sent since the last received message; heartbeatAllowed compares it with the
     * limit.
     */
    private int heartbeatCount = 0;

    /**
    * 记录是否进行过第一次登陆
    */
    private Boolean loggedIn = false;

    private ConnectionManager connection = null;

    /** 消息去重集合 */
    private RecentIdSet recentIds = new RecentIdSet(10);

    /**
     * May be null; the push and disconnect paths skip their context-bound work then.
     */
    private Context context;

    public ServiceManager(Context context)
    {
        this.context = context;
    }

    /**
     * 协议打包并发送
     */
    private boolean packAndQueue(Protocol message)
    {
        // True means packing succeeded and the frame was handed to the connection; the boolean
        // from connection.sendMessage does not affect it.
        boolean bSuccess = false;
        try
        {
            if (message != null)
            {
                if (!message.pack())
                    PnsLog.error("PNS_SDK", "ServiceMng sendMessage: message pack is failed");
                else
                {
                    // Skips the login check, which is why login uses this directly for the auth
                    // frame.
                    connection.sendMessage(message);
                    bSuccess = true;
                }
            }
        }
        catch (Exception e)
        {
            PnsLog.error("PNS_SDK", "ServiceMng sendMessage: message add for the sendMessageList is failed", e);
        }
        return bSuccess;
    }

    /**
     * 查看cmdid进行调度
     */
    final void dispatchMessage(Protocol message)
    {
        // Any incoming message, even an unknown one, shows the link is alive and clears the
        // missed-heartbeat count.
        heartbeatCount = 0;
        int cmdid = message.getType();

        System.out.println(cmdid);
        switch (cmdid)
        {
            case 3:
                handlePush(message);
                break;
            // Heartbeat replies need no handling beyond the count reset above.
            case 28674:
                PnsLog.logInfo("PNS_SDK", "receive heartBeat");
                break;
            case 28676:
                handleLogin(message);
                break;
            case 28677:
                handleAck(message);
                break;
            case 28678:
                handleBind(message);
                break;
            case 28679:
                handleUnbind(message);
                break;
            default:
                PnsLog.error("PNS_SDK", "ServiceManege onMessage: message commandId=" + cmdid + " is undefined");
                message.clearData();
                break;
        }
    }

    /**
     * 处理PUSH消息
     * 
     * @param message
     */
    private void handlePush(Protocol message)
    {
        MessageCtxProtocol obj = (MessageCtxProtocol) message;

        String tag = obj.getTag();

        PushHelper pushHelper;
        // Without a context the uid check is skipped and the message is processed as usual.
        if (context != null)
        {
            pushHelper = new PushHelper(context);
            if (tag != null && !"".equals(tag))
            {
                // A tagged message for a uid not bound here is dropped before it is acknowledged.
                if (!pushHelper.isUidBound(tag))
                {
                    PnsLog.error("PNS_SDK", "pnsData has not uid=" + tag + ", ignore this message!");
                    return;
                }
            }
            else
                PnsLog.logVerbose("PNS_SDK", "uid is emtpy.this is a broadcast message!");
        }

        String msgId = obj.getMsgId();
        // The acknowledgement carries the message id and goes out before the duplicate check, so
        // repeats are acknowledged again; it is dropped unless loginState is 3.
        PushMessageProtocol pushMsg = new PushMessageProtocol();
        pushMsg.content = obj.getMsgId();
        pushMsg.deviceId = obj.getDeviceId();
        sendMessage(pushMsg);

        // 判断消息重复, 丢弃
        if (recentIds.contains(msgId))
         { 
           PnsLog.error("PNS_SDK", "ServiceManage  onMessage :duplicated Message .dicard it. msgId=" + msgId);
         }
        else
        {
            // 正常处理消息..
            recentIds.add(msgId);
            // Modes 1 and 2 both end in broadcastPush, since onPushReceived forwards there; any
            // other mode is recorded as seen but delivered nowhere.
            if (obj.getPushMode() == 1)
            {
                onPushReceived(obj);
            }
            else if (obj.getPushMode() == 2)
            {
                broadcastPush(obj);
            }
        }

    }

    /**
     * 处理登录响应
     * 
     * @param message
     */
    private void handleLogin(Protocol message)
    {
        AuthAckProtocol rsp = (AuthAckProtocol) message;

        if (rsp.mode == 1)
        {
            // loginState must reach 3 before bindUid runs, because its sendMessage drops
            // everything otherwise.
            loginState = 3;
            setLoggedIn(true);

            // Only the mode 1 reply stores its key as the device id; mode 2 leaves that file as it
            // is.
            LockFile deviceFile = new LockFile(this.context, "/files/deviceid.lock");
            deviceFile.writeText(rsp.key);

            PushCommands.startKeepAlive(this.context);

            LockFile file = new LockFile(this.context, "/files/puid.lock");
            String uid = file.readTextOrEmpty();
            // Re-binds the uid saved in puid.lock; an empty file sends nothing.
            bindUid(uid);

            PnsLog.logInfo("PNS_SDK", "Bind ID=" + file.readTextOrEmpty());
            PnsLog.logInfo("PNS_SDK", "Logining First PNS Succeed......");
        }
        else if (rsp.mode == 2)
        {
            loginState = 3;
            setLoggedIn(true);

            PushCommands.startKeepAlive(this.context);

            LockFile file = new LockFile(this.context, "/files/puid.lock");
            String puid = file.readTextOrEmpty();
            bindUid(puid);

            PnsLog.logInfo("PNS_SDK", "Logining PNS Succeed......");
        }
        else
        {
            PnsLog.error("PNS_SDK", "Login PNS failed!");

            // Any other mode drops the login, clears queued messages and resets the keep-alive.
            resetState();

            PushCommands.resetKeepAlive(this.context);
        }
    }

    /**
     * 处理消息报告应答
     * 
     * @param message
     */
    private void handleAck(Protocol message)
    {
        ReportAckProtocol obj = (ReportAckProtocol) message;
        if (obj.getCode() == 1)
        {
        }
    }

    private void resetState()
    {
        loginState = 0;
        // 3 exceeds the limit of 2, but heartbeatAllowed checks the count only while loginState is
        // 3, and login zeroes it again.
        heartbeatCount = 3;
        loggedIn = false;
        synchronized (queueLock)
        {
            // Messages still queued from the old session are discarded.
            recvQueue.clear();
        }
    }

    /**
     * 处理绑定响应
     * 
     * @param message
     */
    private void handleBind(Protocol message)
    {
        ConfirmProtocol obj = (ConfirmProtocol) message;
        // Only success is logged; other codes are ignored.
        if (obj.getCode() == 1)
            PnsLog.logInfo("PNS_SDK", "bind success");
    }

    /**
     * 处理解绑响应
     * 
     */
    private void handleUnbind(Protocol message)
    {
        ActionProtocol obj = (ActionProtocol) message;
        if (obj.getCode() == 1)
            PnsLog.logInfo("PNS_SDK", "unbind success");
    }

    public void setConnection(ConnectionManager connection)
    {
        this.connection = connection;
    }

    public void putMessage(Protocol msg)
    {
        try
        {
            synchronized (queueLock)
            {
                // notifyAll wakes DispatchThread if it is waiting on an empty queue.
                recvQueue.addLast(msg);
                queueLock.notifyAll();
            }
        }
        catch (Exception e)
        {
            PnsLog.error("PNS_SDK", "ServiceMng putMessage: put message  for recvMessageList is fialed", e);
        }
    }

    public void onPushReceived(MessageCtxProtocol message)
    {
        broadcastPush(message);
    }

    public void setLoggedIn(Boolean loginState)
    {
        this.loggedIn = loginState;
    }

    public void bindUid(String puid)
    {
        // A null or empty uid sends nothing; otherwise the bind frame is still dropped unless
        // loginState is 3.
        if (puid != null && puid.length() > 0)
        {
            PushHelper pushHelper = new PushHelper(context);
            PublishProtocol bindMsg = pushHelper.buildBindData(puid);
            if (bindMsg != null)
                sendMessage(bindMsg);
        }
    }

    /**
     * 开启任务线程
     * 
     * @return
     */
    public boolean start()
    {

        boolean bSuccess = false;

        try
        {
            loginState = 0;
            heartbeatCount = 0;
            // Each call starts a fresh dispatch thread.
            serviceThread = new DispatchThread(this);
            serviceThread.start();

            bSuccess = true;
        }
        catch (Exception e)
        {
            PnsLog.error("PNS_SDK", "ServiceMng ServiceThread: ServiceMng init is fialed", e);
        }
        return bSuccess;
    }

    /**
     * 消息断开
     */
    public void disconnect()
    {
        // Called by the reader after a failed read and by ConnectTask after a failed connect; the
        // socket itself is not touched here.
        resetState();

        if (context != null)
        {
            PnsLog.error("PNS_SDK", "This is Disconnect");
            PushCommands.resetKeepAlive(context);
        }
    }

    public void unbindUid(String uid)
    {
        // Same gating as bindUid: nothing for an empty uid, and nothing sent before login
        // completes.
        if (uid != null && uid.length() > 0)
        {
            PushHelper pushHelper = new PushHelper(context);
            SubscribeProtocol unbindMsg = pushHelper.buildUnbindData(uid);
            if (unbindMsg != null)
                sendMessage(unbindMsg);
        }
    }

    /**
     * 消息转发
     * 
     * @param message
     */
    public void broadcastPush(MessageCtxProtocol message)
    {
        if (context != null)
        {
            PushHelper pushHelper = new PushHelper(context);
            PnsLog.logVerbose("PNS_SDK", "receive a  message");
            // The content from getCtx is cast to String and broadcast together with topic, tag and
            // extras.
            pushHelper.broadcastMessage(this.context, (String) message.getCtx(), message.getTopic(), message.getTag(), message.getExt());
        }
    }

    public boolean sendMessage(Protocol message)
    {
        // E.g. during login loginState is 1, so every call returns false until the auth reply
        // arrives.
        if (3 != loginState)
            return false;

        return packAndQueue(message);
    }

    public void login()
    {
        // Queue cleared and flags reset first, then the count zeroed so the new session starts
        // with its full heartbeat allowance.
        resetState();
        heartbeatCount = 0;
		Protocol loginMsg = new PushHelper(context).buildAuthData();
        // Marks the attempt in progress; handleLogin later moves it to 3 or back to 0.
        loginState = 1;
        packAndQueue(loginMsg);

        PnsLog.logVerbose("PNS_SDK", "loging PNS!");
    }

    public void sendHeartbeat()
    {
        try
        {
            // The count rises even when not logged in; e.g. two heartbeats with no reply make it
            // 2, and the next read pass gives up the connection.
            heartbeatCount ++ ;
            if (3 == loginState)
            {
                HeartbeatProtocol heartbeat = new HeartbeatProtocol();
                sendMessage(heartbeat);
            }

        }
        catch (Exception e)
        {
            PnsLog.error("PNS_SDK", "ServiceMng heartbeat:send heartbeat message is failed", e);
        }
    }

    public void reconnect()
    {
        // ConnectTask on a new thread connects and then calls login.
        resetState();
        connection.connectAsync();
    }

    public boolean heartbeatAllowed()
    {
        boolean result = true;
        // The limit applies only when logged in; e.g. loginState 1 with a count of 5 still returns
        // true.
        if (loginState == 3)
        {
            if (heartbeatCount >= 2)
            {
                PnsLog.error("PNS_SDK", "heartBeatTimes is more than MAX_SHAKE_HAND_TIMES");
                result = false;
            }

        }

        return result;
    }

    public Boolean getLoggedIn()
    {
        return loggedIn;
    }
}
