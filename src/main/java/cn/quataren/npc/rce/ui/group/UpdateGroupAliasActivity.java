/*
 * Edits the current user's alias in one group, starting from the alias and group id passed in the
 * intent. The save option compares the trimmed text with the original alias and finishes
 * unchanged, clears the alias on the server, or uploads the new one. On server success the
 * resulting alias, an empty string when cleared, is returned with RESULT_OK under
 * Const.GROUP_ALIAS; on failure a network error toast appears and the screen stays open for
 * another try.
 */
package cn.quataren.npc.rce.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.Const;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.widget.rce.ClearWriteEditText;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;

/**
 * 修改「别名」界面
 */

public class UpdateGroupAliasActivity extends BaseActivity {

    private String       alias;
    private String       groupId;
    private String       name;
    private TextView     optionsTextView;
    private ClearWriteEditText aliasText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rce_activity_update_group_alias);

        // May be null when the caller passes no alias; the field then starts empty.
        alias = getIntent().getStringExtra(Const.GROUP_ALIAS);
        groupId = getIntent().getStringExtra(Const.TARGET_ID);
        name = getIntent().getStringExtra(Const.USER_NAME);

        aliasText = (ClearWriteEditText)findViewById(R.id.updateGroupAlias);
        if ( !TextUtils.isEmpty(alias)) {
            aliasText.setText(alias);
        }else
            aliasText.setText("");
        aliasText.setClearButtonVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateActionBar(BaseActivity.ActionBar actionBar) {
        // 自定义布局显示
        View actionBarView = actionBar.setActionBar(R.layout.rce_actionbar_option_text);

        // 后退按钮
        ImageButton backImgBtn =  (ImageButton) actionBarView.findViewById(R.id.imgbtn_custom_nav_back);
        backImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 标题
        TextView title = (TextView) actionBarView.findViewById(R.id.tv_custom_nav_title);
        title.setText(R.string.rce_my_group_alias);

        // 保存 按钮文本初始化
        optionsTextView = (TextView)actionBarView.findViewById(R.id.tv_custom_nav_option);
        optionsTextView.setText(R.string.rce_save);
        optionsTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String newAlias = aliasText.getText().trim();
                // An unchanged alias closes without setting a result; a null original alias never
                // equals the text, so saving an empty field then still sends a clear request.
                if (newAlias.equals(alias)) {
                    UpdateGroupAliasActivity.this.finish();
                    return;
                }

                // Text that trims to empty is treated as removing the alias rather than setting a
                // blank one.
                if (TextUtils.isEmpty(newAlias)) {
                    clearGroupAlias();// 清空别名
                } else {
                    updateGroupAlias(newAlias);
                }
            }
        });
    }
    private void updateGroupAlias(final String newAlias) {
        // The alias comes before the group id in this call.
        GroupTask.getInstance().updateGroupAliasToServer(newAlias,groupId, new BooleanResultCallback() {

            @Override
            public void onTrueOnUiThread() {
                Intent intent = new Intent();

                intent.putExtra(Const.GROUP_ALIAS, newAlias);
                UpdateGroupAliasActivity.this.setResult(RESULT_OK,intent);
                UpdateGroupAliasActivity.this.finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                // The activity stays open so the user can save again.
                super.onFalseOnUiThread(errorCode);
                Toast.makeText(UpdateGroupAliasActivity.this,getString(R.string.rce_group_network_error),Toast.LENGTH_SHORT).show();
            }

        });
    }
    private void clearGroupAlias() {
        //清空群别名
        GroupTask.getInstance().clearGroupAlias(groupId, new BooleanResultCallback() {
            @Override
            public void onTrueOnUiThread() {
                Intent intent = new Intent();
                // An empty string tells the caller the alias was removed.
                intent.putExtra(Const.GROUP_ALIAS, "");
                UpdateGroupAliasActivity.this.setResult(RESULT_OK,intent);
                UpdateGroupAliasActivity.this.finish();
            }

            @Override
            public void onFalseOnUiThread(RceErrorCode errorCode) {
                // As with an update, a failed clear leaves the screen open for another attempt.
                super.onFalseOnUiThread(errorCode);
                Toast.makeText(UpdateGroupAliasActivity.this,getString(R.string.rce_group_network_error),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
