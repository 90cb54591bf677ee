/*
 * Returns the selection to the calling screen instead of opening the call screen. Checked staff
 * ids are resolved to StaffInfo, and then the phone contacts and staff are set as the result under
 * "selectedPhoneContacts" and "selectedContacts" before finishing; unlike the parent, the current
 * user's id is not removed.
 */
package cn.quataren.npc.rce.call.conference;

import android.content.Intent;

import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.StaffInfo;

import java.util.ArrayList;
import java.util.List;

public class CallContactPickAppendActivity extends CallContactPickActivity {
    @Override
    protected void onClickConfirmButton(final List<String> checkedStaffIds, final ArrayList<PhoneContact> phoneContacts) {
        UserTask.getInstance().getStaffInfoList(checkedStaffIds, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<StaffInfo> result) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedPhoneContacts", phoneContacts);
                intent.putParcelableArrayListExtra("selectedContacts", new ArrayList<StaffInfo>(result));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
