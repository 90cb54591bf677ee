/*
 * Lets the user edit a group's name and saves it through GroupTask. onCreate fills the editor with
 * the name from the launch intent. A text watcher enables the save option only while the trimmed
 * text is non-empty. The save option calls updateGroupName directly; the back arrow and the system
 * back both go through checkPromptSave, which asks before leaving with an edited name. A
 * successful update returns the new name to the caller under Const.GROUP_NAME with RESULT_OK, and
 * an unchanged name finishes without any server call.
 */
package cn.quataren.npc.rce.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.widget.rce.ClearWriteEditText;
import cn.quataren.npc.widget.rce.PromptDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;

import io.rong.imkit.emoticon.AndroidEmoji;

public class ChangeGroupNameActivity extends BaseActivity {
    /**
     * Name received at launch. Both the save path and the leave prompt compare against it, and it
     * is never updated afterwards.
     */
    private String groupName;

    private ClearWriteEditText groupNameText;
    private TextView optionsTextView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_change_group_name);
        groupNameText = (ClearWriteEditText) findViewById(R.id.changeGroupName);

        groupName = getIntent().getStringExtra(Const.GROUP_NAME);

        if (!TextUtils.isEmpty(groupName)) {
            groupNameText.setText(groupName);
        }

        // The watcher is added after the initial setText, so the prefilled name does not fire it.
        // It dereferences optionsTextView, which is assigned in onCreateActionBar.
        groupNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newStr = s.toString().trim();
                // Whitespace-only text counts as empty: "  " trims to length 0, so the option
                // turns gray and stops taking clicks.
                optionsTextView.setTextColor(newStr.length() >= 1 ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color_gray_text));
                optionsTextView.setClickable(newStr.length() >= 1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View customView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);
        ImageButton leftBtn = (ImageButton) customView.findViewById(R.id.imgbtn_custom_nav_back);

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes at once only when no prompt was shown; otherwise the dialog's buttons
                // decide.
                if (!checkPromptSave()){
                    finish();
                }
            }
        });
        TextView nameText = (TextView) customView.findViewById(R.id.tv_custom_nav_title);

        nameText.setText(R.string.rce_group_name);

        optionsTextView = (TextView) customView.findViewById(R.id.tv_custom_nav_option);
        optionsTextView.setText(R.string.rce_save);

        optionsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    String name = groupNameText.getText().trim();
                    // The emoji conversion runs before the length check, so the length tested is
                    // that of the converted string.
                    name = AndroidEmoji.ensure(name).toString();
                    // Empty text is passed on, one character is rejected with a toast, and two or
                    // more are sent. For example, "A" shows the toast and "AB" calls
                    // updateGroupName.
                    if (TextUtils.isEmpty(name) || name.length() >= 2) {
                        updateGroupName(name);
                    } else {
                        Toast.makeText(ChangeGroupNameActivity.this, R.string.rce_group_name_length_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Reads the group id from the launch intent each time it is called. On failure the callback's
     * default handling runs and the screen finishes without setting a result.
     */
    private void updateGroupName(final String name) {
        String groupId = getIntent().getStringExtra(Const.TARGET_ID);

        // An unchanged name needs no server update
        if (name.equals(groupName)) {
            finish();
            return;
        }

        GroupTask.getInstance().updateGroupName(groupId, name, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Intent intent = new Intent();
                intent.putExtra(Const.GROUP_NAME, name);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                super.onFalseOnUiThread(errorCode);
                finish();
            }
        });
    }

    /**
     * Returns true only when it has shown the save prompt, so callers must not finish themselves
     * in that case. An empty edit returns false, and leaving then discards it without asking. The
     * positive button sends the text exactly as read here to updateGroupName.
     */
    private boolean checkPromptSave() {
        boolean isPrompt = false;
        final String name = groupNameText.getText();
        if(!TextUtils.isEmpty(name) && !name.equals(groupName)){
            isPrompt = true;
            PromptDialog promptDialog = PromptDialog.newInstance(ChangeGroupNameActivity.this,"",getString(R.string.rce_prompt_save));
            promptDialog.setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    updateGroupName(name);
                }

                @Override
                public void onNegativeButtonClicked() {
                    finish();
                }
            });
            promptDialog.show();
        }
        return isPrompt;
    }

    @Override
    public void onBackPressed() {
        // System back defers to the same prompt as the back arrow.
        if(!checkPromptSave()){
            super.onBackPressed();
        }
    }
}
