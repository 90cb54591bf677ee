/*
 * Service that keeps an RcePhoneStateListener subscribed to call-state changes while it runs.
 * onCreate builds the listener, which adds itself as a login-state observer, and registers it with
 * the TelephonyManager. onDestroy unregisters it from both and drops the reference.
 */
package cn.quataren.npc.rce.ui.incomingcall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.rongcloud.rce.lib.AuthTask;

public class PhoneListenerService extends Service {

    private RcePhoneStateListener mPhoneStateListener;

    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        mPhoneStateListener = new RcePhoneStateListener(this);
        tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onDestroy() {
        if (mPhoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            AuthTask.getInstance().removeLoginStateObserver(mPhoneStateListener);
            mPhoneStateListener = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs through startService, as RceReceiver does.
        return null;
    }
}
