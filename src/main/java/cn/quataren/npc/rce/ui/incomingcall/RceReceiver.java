/*
 * Starts PhoneListenerService on any broadcast it receives. Starting a service that is already
 * running does not run onCreate again, so the listener is registered only once.
 */
package cn.quataren.npc.rce.ui.incomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.rongcloud.rce.lib.log.RceLog;

public class RceReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        RceLog.d("RceReceiver", "onReceive intent.");
        Intent serviceIntent = new Intent(context, PhoneListenerService.class);
        context.startService(serviceIntent);
    }

}
