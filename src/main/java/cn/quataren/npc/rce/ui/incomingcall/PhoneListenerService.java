package cn.quataren.npc.rce.ui.incomingcall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Started service whose only job is registering the call state listener; binding is refused.
 */
public class PhoneListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // A new listener is registered each time the service is created.
        tm.listen(new RcePhoneStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
