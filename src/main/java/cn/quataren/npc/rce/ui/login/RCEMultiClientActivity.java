/*
 * Screen whose only action is unlocking the computer client through DevicesManagerTask. When the
 * network is available, a tap calls setComputerUnLock; on success it shows a toast, notifies the
 * static refresh listener that MoreDevicesManagerActivity registers, and closes. Without a network
 * it only shows a connection toast. Because the listener is a static field, only the caller that
 * set it last is notified.
 */
package cn.quataren.npc.rce.ui.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.DevicesManagerTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.utils.Utils;

public class RCEMultiClientActivity extends BaseActivity {

    private Context context;
    /**
     * Public static field, null until setRCEMultiClientRefreshListener is called; the success path
     * checks for null before calling refresh.
     */
    public static RCEMultiClientRefreshListener mListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_more_devices_lock);
        context = this;
        TextView unlockTextView = (TextView) findViewById(R.id.unlock);
        unlockTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check uses device network availability rather than the IM connection status.
                if (Utils.isNetWorkAvailable(context)) {
                    DevicesManagerTask.getInstance().setComputerUnLock(new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            Toast.makeText(context, R.string.rce_unlock_success, Toast.LENGTH_SHORT).show();
                            if (mListener != null) {
                                mListener.refresh();
                            }
                            finish();
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            // On failure the screen stays open and nothing beyond the superclass
                            // behaviour happens.
                            super.onFalseOnUiThread(errorCode);
                        }
                    });
                } else {
                    Toast.makeText(context, R.string.rce_connection_dropped, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rce_more_manager_close));
        actionBar.setOptionVisible(View.GONE);
    }

    /**
     * Replaces any earlier listener; passing null turns the refresh notification off.
     */
    public static void setRCEMultiClientRefreshListener(RCEMultiClientRefreshListener multiClientRefreshListener) {
        mListener = multiClientRefreshListener;
    }

    public interface RCEMultiClientRefreshListener {
        void refresh();
    }
}
