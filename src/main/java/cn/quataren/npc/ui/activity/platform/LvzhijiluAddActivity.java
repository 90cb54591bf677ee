/*
 * Lets the user write record content by opening TextEditActivity for a result and showing the text
 * that comes back. The returned HTML is stored in lvzhijilu_content and sent back out on each
 * later edit as the txt_description_h5 extra, so the editor opens with the previous text. No
 * presenter is created for this screen.
 */
package cn.quataren.npc.ui.activity.platform;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseActivity;
import cn.quataren.npc.ui.activity.edit.TextEditActivity;
import cn.quataren.npc.utils.HtmlUtil;

public class LvzhijiluAddActivity extends BaseActivity {

    /**
     * Matched in onActivityResult. A different request code, a result other than RESULT_OK, or
     * null data leaves both the stored content and the display as they were.
     */
    private static final int TXT_INTENT_REQUEST_CODE = 3;
    @BindView(R.id.et_content)
    TextView et_content;

    private String lvzhijilu_content;

    /**
     * 添加内容
     */
    @OnClick(R.id.et_content)
    public void content() {
        // The first time, lvzhijilu_content is null, so the editor receives no earlier text.
        Intent txtIntent = new Intent(mContext, TextEditActivity.class);
        txtIntent.putExtra("txt_description_h5", lvzhijilu_content);
        txtIntent.putExtra("title", "添加内容");
        startActivityForResult(txtIntent, TXT_INTENT_REQUEST_CODE);
    }

    @Override
    protected boolean isSetStatusBarThemeColor() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_lvzhijilu_add;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case TXT_INTENT_REQUEST_CODE:
                    // The HTML form is kept so the next edit starts from it. Tags are stripped
                    // only for display, and the display is cleared when the text is empty.
                    lvzhijilu_content = data.getStringExtra("txt_description_h5");
                    if (!TextUtils.isEmpty(lvzhijilu_content)) {
                        et_content.setText(HtmlUtil.filter(lvzhijilu_content));
                    } else {
                        et_content.setText("");
                    }
                    break;
            }
        }
    }
}
