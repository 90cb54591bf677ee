/*
 * Web view screen whose back key always finishes the activity; other keys go to the parent
 * handler.
 */
package cn.quataren.npc.rce.ui;

import android.view.KeyEvent;

import io.rong.imkit.tools.RongWebviewActivity;

public class RceWebActivity extends RongWebviewActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
