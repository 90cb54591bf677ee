/*
 * Turns a tapped staff entry in the inherited single-contact picker into a picker result. It
 * fetches the staff record asynchronously, converts it into a UserInfo and hands it back to the
 * caller before the screen closes.
 */
package cn.quataren.npc.rce.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.picker.portal.ContactSinglePickActivity;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;

import io.rong.imlib.model.UserInfo;

public class ContactCardSinglePickActivity extends ContactSinglePickActivity {
    @Override
    public void onStaffItemClick(String id) {
        UserTask.getInstance().getStaffInfo(id, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                // The portrait URL is parsed into a Uri for the UserInfo constructor. The result
                // Intent carries the UserInfo under Const.CONTACT with RESULT_OK.
                UserInfo userInfo = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), Uri.parse(staffInfo.getPortraitUrl()));
                Intent intent = new Intent();
                intent.putExtra(Const.CONTACT, userInfo);
                ContactCardSinglePickActivity.this.setResult(Activity.RESULT_OK, intent);
                ContactCardSinglePickActivity.this.finish();
            }
        });
    }
}
