/*
 * Confirms a desktop login request for the token and platform passed in the launching Intent.
 * onCreate reads both extras, shows the prompt for that platform, and starts a DownTimer with this
 * activity as listener. When the timer calls onFinish, the token is marked invalid and passed to
 * QRCodeTask.resetToken. The login button checks that flag and the IM connection before calling
 * confirmLogin, so a confirmation is only sent before the timer ends and while connected. Both
 * cancel controls just close the screen.
 */
package cn.quataren.npc.rce.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.qrcode.qrcodemanager.QRCodeManager;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.utils.downtime.DownTimer;
import cn.quataren.npc.rce.ui.utils.downtime.DownTimerListener;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.QRCodeTask;
import cn.rongcloud.rce.lib.RceErrorCode;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class LoginToComputerActivity extends BaseActivity implements DownTimerListener {

    /**
     * Login token from the "login_token" extra, used by confirmLogin and by resetToken on expiry.
     * It is read after the click listeners are attached, which works because no click can run
     * before onCreate returns.
     */
    private String token;

    private TextView loginTextStatus;

    /**
     * Set only by onFinish and never cleared, so once the timer has ended every tap on the login
     * button shows the invalid-token toast.
     */
    private boolean isInvalid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rce_activity_login_to_computer);

        loginTextStatus = (TextView) findViewById(R.id.qr_login_txt);

        findViewById(R.id.cancel_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.qr_pager_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.qr_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expiry is checked before connection state, so an expired token gets the
                // invalid-token message even when offline.
                if (isInvalid){
                    Toast.makeText(LoginToComputerActivity.this,R.string.rce_qr_token_invalid, Toast.LENGTH_SHORT).show();
                } else if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED){
                    Toast.makeText(LoginToComputerActivity.this,(getString(R.string.rce_qr_network_unavailable))+","+(getString(R.string.rce_qr_network_check)),Toast.LENGTH_SHORT).show();
                } else {
                    QRCodeTask.getInstance().confirmLogin(token, new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            finish();
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode code) {
                            // Any error code from confirmLogin shows the same network message, and
                            // the screen stays open for another try.
                            Toast.makeText(LoginToComputerActivity.this,(getString(R.string.rce_qr_network_unavailable))+","+ (getString(R.string.rce_qr_network_check)), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        token = getIntent().getStringExtra("login_token");

        String devices = getIntent().getStringExtra("login_platform");

        // getPlatformType throws when the extra matches no platform, which aborts onCreate.
        switchText(getPlatformType(devices));


        DownTimer downTimer = new DownTimer();
        downTimer.setListener(this);
        // Countdown length handed to DownTimer.startDown; when it runs out, onFinish ends the
        // token's validity.
        long futrue = 300000;
        downTimer.startDown(futrue);
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        isInvalid = true;
        QRCodeTask.getInstance().resetToken(token, null);
    }

    /**
     * Compares the given string with each PlatformType constant's getPlatformType() value in
     * declaration order and returns the first equal one; e.g. a string equal to Web's value
     * returns Web. If nothing matches, it throws IllegalArgumentException.
     */
    private QRCodeManager.PlatformType getPlatformType(String platformStr) {
        QRCodeManager.PlatformType[] types = QRCodeManager.PlatformType.values();
        for (int i = 0; i < types.length; i++) {
            if (types[i].getPlatformType().equals(platformStr)) {
                return types[i];
            }
        }
        throw new IllegalArgumentException("can not find platformType of : " + platformStr);
    }

    /**
     * Only Mac, Windows and Web set a prompt; any other constant leaves the text from the layout.
     */
    private void switchText(QRCodeManager.PlatformType platformType) {

        switch (platformType) {
            case Mac:
                loginTextStatus.setText(R.string.rce_qr_login_status_mac);
                break;
            case Windows:
                loginTextStatus.setText(R.string.rce_qr_login_status_windows);
                break;
            case Web:
                loginTextStatus.setText(R.string.rce_qr_login_status_web);
                break;
        }
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The action bar is hidden, so the two cancel controls are the screen's own exits.
        actionBar.setActionBarVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
