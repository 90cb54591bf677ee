/*
 * Contact multi-pick screen started for a result, adding a configurable over-limit message and a
 * plain result format on top of ContactMultiPickActivity. startPickForResult packs the launch
 * options into intent extras, and onCreate reads the prompt back. Confirming returns the checked
 * staff ids under "pickedIds" with RESULT_OK and closes the screen.
 */
package cn.quataren.npc.rce.picker.portal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SimpleContactMultiPickActivity extends ContactMultiPickActivity {
    private String overLimitPrompt;

    /**
     * Callers receive the chosen ids in onActivityResult under the given requestCode; the extra
     * keys here must match the names read on the receiving side.
     */
    public static void startPickForResult(Activity activity, int requestCode, ArrayList<String> initialCheckedIds, ArrayList<String> uncheckableIds, int limit, int selfCheckFlag, String overLimitPrompt) {
        Intent intent = new Intent(activity, SimpleContactMultiPickActivity.class);
        intent.putExtra("initialCheckedIds", initialCheckedIds);
        intent.putExtra("uncheckableIds", uncheckableIds);
        intent.putExtra("limit", limit);
        intent.putExtra("selfCheckFlag", selfCheckFlag);
        intent.putExtra("overLimitPrompt", overLimitPrompt);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; a missing extra leaves the field null, which the over-limit
        // handler treats as empty.
        overLimitPrompt = getIntent().getStringExtra("overLimitPrompt");
    }

    @Override
    protected void onClickConfirmButton(List<String> checkedStaffIds) {
        Intent data = new Intent();
        // The raw cast needs the list to actually be an ArrayList, otherwise a ClassCastException
        // is thrown here.
        data.putStringArrayListExtra("pickedIds", (ArrayList) checkedStaffIds);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onPickStaffOverMaxLimit(int maxLimit) {
        // Null or empty prompt falls back to the parent's handling; any other text is shown as a
        // short toast instead.
        if (TextUtils.isEmpty(overLimitPrompt)) {
            super.onPickStaffOverMaxLimit(maxLimit);
        } else {
            Toast.makeText(this, overLimitPrompt, Toast.LENGTH_SHORT).show();
        }
    }

}
