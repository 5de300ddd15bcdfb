/*
 * Builds the protocol objects for binding, unbinding and authentication from the app manifest's
 * meta-data keys "pnsid", "pnskey" and "pnsname" and from the lock files under the data directory.
 * It also rebroadcasts received push messages to receivers in the app's own package. Every builder
 * looks up ApplicationInfo with GET_META_DATA through the stored context. isUidBound compares a
 * uid with the one saved in puid.lock.
 */
package cn.evledex.pns.sdk.service2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.evledex.pns.sdk.message.AppAuthProtocol;
import cn.evledex.pns.sdk.message.PublishProtocol;
import cn.evledex.pns.sdk.message.SubscribeProtocol;
import cn.evledex.pns.sdk.util.PnsLog;

public class PushHelper {
    private Context context;
    
    public PushHelper(Context context) {
        this.context = context;
    }
    
    /**
     * Returns null when the app has no meta-data bundle or the package lookup fails; otherwise the
     * device id is the "pnsid" value and the uid becomes the content.
     */
    public PublishProtocol buildBindData(String uid) {
        PublishProtocol publish = null;
        try {
            String pkgName = context.getApplicationContext().getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String deviceId = appInfo.metaData.getString("pnsid");
                publish = new PublishProtocol();
                publish.setDeviceId(deviceId);
                publish.setContent(uid);
                PnsLog.logInfo("PNS_SDK", "To Bind Uid");
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            PnsLog.error("PNS_SDK", "getBindUIDData failed! uid:" + uid, e);
        }
        
        return publish;
    }
    
    /**
     * Same lookup and null result as buildBindData, but it wraps the uid in a SubscribeProtocol
     * for unbinding.
     */
    public SubscribeProtocol buildUnbindData(String uid) {
        SubscribeProtocol subscribe = null;
        try {
            String pkgName = context.getApplicationContext().getPackageName();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String deviceId = appInfo.metaData.getString("pnsid");
                subscribe = new SubscribeProtocol();
                subscribe.setDeviceId(deviceId);
                subscribe.setContent(uid);
                PnsLog.logInfo("PNS_SDK", "To unBind Uid");
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            PnsLog.error("PNS_SDK", "getUnBindUIDData failed! uid:" + uid, e);
        }
        
        return subscribe;
    }

    /**
     * The message is sent through this method's context argument, not the one stored in the
     * constructor.
     */
    public void broadcastMessage(Context context, String message,String topic, String uid, String ext) {
        Intent intent = new Intent();
        intent.setAction("cn.evledex.pns.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.evledex.extra_message", message);

        intent.putExtra("cn.evledex.extra_topic", topic);

        intent.putExtra("cn.evledex.extra_uid", uid);
        intent.putExtra("cn.evledex.extra_reserved", ext);
        
        // Adding the package as a category and setting the package both limit delivery to
        // receivers inside this app.
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(intent);
    }
    
    /**
     * Always returns an AppAuthProtocol, which is empty when the meta-data bundle is missing; when
     * an exception is caught, fields set before it stay set.
     */
    public AppAuthProtocol buildAuthData() {
        AppAuthProtocol auth = new AppAuthProtocol();
        try {
            String pkgName = context.getApplicationContext().getPackageName();
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                String pnsid = appInfo.metaData.getString("pnsid");
                String pnskey = null;
                // get(...).toString() is used because numeric manifest meta-data values are stored
                // as numbers, for which getString returns null.
                if (appInfo.metaData.get("pnskey") != null) {
                    pnskey = appInfo.metaData.get("pnskey").toString();
                }
                String pnsname = null;
                if (appInfo.metaData.getString("pnsname") != null) {
                    pnsname = appInfo.metaData.getString("pnsname");
                }
                
                auth.setAppId(pnsid);
                auth.setAppKey(pnskey);
                
                // An empty or absent "pnsname" falls back to the real package name.
                if (!TextUtils.isEmpty(pnsname)) {
                    auth.setPkgName(pnsname);
                }
                else {
                    auth.setPkgName(pkgName);
                }
                
                String deviceId = new LockFile(context, "/files/deviceid.lock").readText();
                if (deviceId != null) {
                    auth.setDeviceId(deviceId);
                }
                
                // getSubscriberId throws SecurityException without the phone-state permission;
                // that is caught below, after the ids, key and package name are already set.
                auth.setImei(tm.getSubscriberId());
                PnsLog.logInfo("PNS_SDK", "Prepare the Authentication Data");
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        return auth;
    }

    public boolean isUidBound(String uid) {
        // readTextOrEmpty yields "" for a missing file, so no saved uid gives false; a null uid
        // also gives false because equals(null) is false.
        String puid = new LockFile(context, "/files/puid.lock").readTextOrEmpty();
        return !TextUtils.isEmpty(puid) && puid.equals(uid);
    }
}
