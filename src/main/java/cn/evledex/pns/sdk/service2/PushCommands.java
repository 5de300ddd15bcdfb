/*
 * Sends commands to PushService and manages its keep-alive alarms. Each send method does nothing
 * for a null context. Otherwise it builds an explicit Intent for PushService and starts it through
 * the application context. The service tells commands apart by the intent action and by an
 * "action" string extra. The keep-alive methods switch between a repeating heartbeat alarm and a
 * one-shot reconnect alarm by name through AlarmScheduler.
 */
package cn.evledex.pns.sdk.service2;

import android.content.Context;
import android.content.Intent;

import cn.evledex.pns.sdk.AlarmScheduler;
import cn.evledex.pns.service.PushService;

public class PushCommands {

    /**
     * This uses the intent action "cn.evledex.pns.intent.PushService", unlike the other commands,
     * with "netChanged" in the action extra.
     */
    public static void sendNetChanged(Context context) {
        if(context != null) {
            Intent service=new Intent(context.getApplicationContext(), PushService.class);
            service.setAction("cn.evledex.pns.intent.PushService");
            service.putExtra("action", "netChanged");
            context.getApplicationContext().startService(service);
        }
    }

    public static void sendHeartbeat(Context context) {
        if(context != null) {
            // Heartbeat and reconnect share the PUSH_TIME action and differ only in the extra, so
            // sendPushTimeAction(context, "heartbeat") builds the same intent as this method.
            Intent service=new Intent(context.getApplicationContext(), PushService.class);
            service.setAction("cn.evledex.pns.intent.PUSH_TIME");
            service.putExtra("action", "heartbeat");

            context.getApplicationContext().startService(service);
        }
    }

    public static void sendReconnect(Context context) {
        if(context != null) {
            Intent service=new Intent(context.getApplicationContext(), PushService.class);
            service.setAction("cn.evledex.pns.intent.PUSH_TIME");
            service.putExtra("action", "reconnect");
            context.getApplicationContext().startService(service);
        }
    }

    /**
     * Register carries no extras; the REGISTER action alone identifies it.
     */
    public static void sendRegister(Context context) {
        if(context != null) {
            Intent service = new Intent(context.getApplicationContext(), PushService.class);
            service.setAction("cn.evledex.pns.intent.REGISTER");
            context.getApplicationContext().startService(service);
        }
    }

    public static void sendChangeDns(Context context,String domains){
        if(context!=null){
            Intent service = new Intent(context.getApplicationContext(), PushService.class);
            service.setAction("cn.evledex.pns.intent.CHANGE_DNS");
            // The domain list is stored under the "action" extra that other commands use for
            // command names, so only the CHANGE_DNS action distinguishes it.
            service.putExtra("action",domains);
            context.getApplicationContext().startService(service);
        }
        
    }
    
    public static void reportBind(Context context, String uid) {
        if(context != null) {
            Intent intent = new Intent(context.getApplicationContext(), PushService.class);
            intent.setAction("cn.evledex.pns.intent.REPORT");
            // Bind and unbind share the REPORT action; the extra selects the operation and "uid"
            // carries the user id.
            intent.putExtra("action", "bind");
            intent.putExtra("uid", uid);

            context.getApplicationContext().startService(intent);
        }
    }
    
    public static void reportUnbind(Context context, String uid) {
        if(context != null) {
            Intent intent = new Intent(context.getApplicationContext(), PushService.class);
            intent.setAction("cn.evledex.pns.intent.REPORT");
            intent.putExtra("action", "unbind");
            intent.putExtra("uid", uid);

            context.getApplicationContext().startService(intent);
        }

    }
    
    public static void sendPushTimeAction(Context context, String action){
        if(context != null) {
            Intent intent = new Intent(context.getApplicationContext(), PushService.class);
            intent.setAction("cn.evledex.pns.intent.PUSH_TIME");
            intent.putExtra("action", action);

            context.getApplicationContext().startService(intent);
        }
        
    }

    public static void startKeepAlive(Context context) {
        if(context != null) {
            // The pending one-shot reconnect alarm is cancelled before the repeating heartbeat is
            // set, so at most one of the two is scheduled after this call.
            AlarmScheduler.getInstance(context).cancelAlarm("cn.evledex.pns.intent.reconnect");
            AlarmScheduler.getInstance(context).setRepeatingAlarm("cn.evledex.pns.intent.heartbeat", 160);
        }
    }

    public static void cancelKeepAlive(Context context) {
        if(context != null) {
            // Both keep-alive alarm names are cancelled, leaving no heartbeat or reconnect alarm.
            AlarmScheduler.getInstance(context).cancelAlarm("cn.evledex.pns.intent.heartbeat");
            AlarmScheduler.getInstance(context).cancelAlarm("cn.evledex.pns.intent.reconnect");
        }
    }

    public static void resetKeepAlive(Context context) {
        if(context != null) {
            // This is the reverse of startKeepAlive: it stops the repeating heartbeat and
            // schedules a single reconnect with the value 30.
            AlarmScheduler.getInstance(context).cancelAlarm("cn.evledex.pns.intent.heartbeat");
            AlarmScheduler.getInstance(context).setAlarm("cn.evledex.pns.intent.reconnect", 30);
        }
    }

}
