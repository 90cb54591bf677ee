/*
 * Lets a user write and publish a group notice, optionally starting from the previous text passed
 * in the intent. The action-bar publish text starts disabled and a text watcher enables it only
 * while the trimmed input is non-empty. Tapping it asks for confirmation, checks the network and
 * publishes through GroupTask. On success the activity returns RESULT_OK and finishes, which makes
 * the calling notice screen close as well; leaving with text in the box asks for confirmation
 * first.
 */
package cn.quataren.npc.rce.ui.group;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.rce.ui.utils.Utils;
import cn.quataren.npc.widget.rce.GeneralDialog;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;

public class GroupNoticeEditActivity extends BaseActivity {

    private String groupId;
    private EditText etNotice;
    private String groupLastNotice;
    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_group_notice_edit);
        groupId = getIntent().getStringExtra(Const.GROUP_ID);
        // This is null when the editor is opened to create a new notice, and it is then ignored by
        // initView.
        groupLastNotice = getIntent().getStringExtra(Const.GROUP_NOTICE);
        initView();
    }

    private void initView() {
        etNotice = (EditText) findViewById(R.id.editText_notice);
        // The watcher is added only after this text is set, so prefilled text alone does not
        // enable publish, which stays disabled until the first edit.
        if (groupLastNotice != null) {
            etNotice.setText(groupLastNotice);
            // Places the cursor at the end of the prefilled text.
            etNotice.setSelection(groupLastNotice.length());
        }

        etNotice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The input is trimmed, so whitespace-only text such as three spaces counts as
                // empty and keeps publish disabled. rightText must already be assigned by
                // onCreateActionBar before any edit happens.
                if (s != null && s.toString() != null && s.toString().trim().length() != 0) {
                    rightText.setTextColor(getResources().getColor(R.color.color_primary));
                    rightText.setEnabled(true);
                } else {
                    rightText.setTextColor(getResources().getColor(R.color.rce_group_notice_disable_blue_color));
                    rightText.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        View actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_group);
        final TextView tvTitle = (TextView) actionBarView.findViewById(R.id.tv_nav_group_title);
        tvTitle.setText(getString(R.string.rce_group_notice));
        actionBarView.findViewById(R.id.imgbtn_nav_group_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow confirms only for non-empty trimmed text, whereas onBackPressed
                // checks the untrimmed length. Text of only spaces therefore asks for confirmation
                // on the back key but exits at once from the arrow.
                if (etNotice.getText() != null && etNotice.getText().toString() != null && etNotice.getText().toString().trim().length() > 0) {
                    GeneralDialog generalDialog = new GeneralDialog(GroupNoticeEditActivity.this, getString(R.string.rce_group_confirm_exit_edit_group_notice), getString(R.string.rce_group_notice_edit_confirm_exit), getString(R.string.rce_group_notice_continue_edit));
                    generalDialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            finish();
                        }
                    });
                    generalDialog.show();

                } else {
                    finish();
                }

            }
        });
        rightText = (TextView) actionBarView.findViewById(R.id.tv_right_text);
        rightText.setText(getString(R.string.rce_group_notice_publish));
        rightText.setTextColor(getResources().getColor(R.color.rce_group_notice_disable_blue_color));
        // Publish starts disabled, and only the text watcher turns it on.
        rightText.setEnabled(false);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralDialog generalDialog = new GeneralDialog(GroupNoticeEditActivity.this, GroupNoticeEditActivity.this.getString(R.string.rce_group_notice_publish_confirm), GroupNoticeEditActivity.this.getString(R.string.rce_group_notice_publish));
                // Because the dialog is not cancelable, only its own buttons can dismiss it.
                generalDialog.setCancelable(false);
                generalDialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Publishing happens only after confirmation, and publishNotice checks the
                        // network itself.
                        publishNotice();
                    }
                });
                generalDialog.show();
            }

        });
    }

    private void publishNotice() {
        if(!Utils.isNetWorkAvailable(GroupNoticeEditActivity.this)){
            Toast.makeText(GroupNoticeEditActivity.this,R.string.rce_tips_net_work_error,Toast.LENGTH_SHORT).show();
            return;
        }
        // The raw, untrimmed text from the box is sent.
        GroupTask.getInstance().publishGroupNotice(groupId, null, etNotice.getText().toString(), new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Toast.makeText(GroupNoticeEditActivity.this,
                        GroupNoticeEditActivity.this.getString(R.string.rce_group_notice_publish_success), Toast.LENGTH_SHORT).show();
                // RESULT_OK is the signal GroupNoticeActivity waits for to finish itself.
                GroupNoticeEditActivity.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errCode) {
                super.onFalseOnUiThread(errCode);
                if(RceErrorCode.GROUP_OPERATION_MANAGER_ONLY.equals(errCode)){
                    String msg=getString(R.string.rce_group_manager_only_operate_notice);
                    Toast.makeText(GroupNoticeEditActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // On a manager-only refusal the editor closes without RESULT_OK, so the notice
                    // screen stays open. Other failures keep the editor open so the user can try
                    // again.
                    finish();
                }else {
                    Toast.makeText(GroupNoticeEditActivity.this,
                            GroupNoticeEditActivity.this.getString(R.string.rce_group_notice_publish_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This checks the raw length, so any character, whitespace included, triggers the exit
        // confirmation.
        if (etNotice.getText().length() > 0) {
            GeneralDialog generalDialog = new GeneralDialog(this, getString(R.string.rce_group_confirm_exit_edit_group_notice), getString(R.string.rce_group_notice_edit_confirm_exit), getString(R.string.rce_group_notice_continue_edit));
            generalDialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    finish();
                }
            });
            generalDialog.show();
        } else {
            finish();
        }
    }
}
