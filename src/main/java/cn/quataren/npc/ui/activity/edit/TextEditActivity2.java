/*
 * Lets the user edit text in the editor provided by BaseEditActivity and returns it to the caller.
 * initView wires the top bar's operate button, then initData reads the title, the starting content
 * and a source tag from the launching Intent, and initEditor uses that tag to show or hide the
 * action area. initData must run before initEditor because initEditor reads the tag that initData
 * stores. loadOver pushes the stored starting content into the editor through a JavaScript call.
 * Back presses ask for confirmation whenever the current content still has text after
 * HtmlUtil.filter.
 */
package cn.quataren.npc.ui.activity.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.activity.base.BaseEditActivity;
import cn.quataren.npc.utils.HtmlUtil;
import cn.quataren.npc.utils.KeyboardUtils;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.LogUtils;

public class TextEditActivity2 extends BaseEditActivity {

    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @BindView(R.id.ll_hide_input)
    LinearLayout llHideInput;
    @BindView(R.id.rl_action)
    RelativeLayout rlAction;

    /**
     * Starting content taken from the Intent in initData; loadOver reads it, while the save and
     * back handlers read the live editor content into locals of the same name.
     */
    private String txtDescH5;  //保存意见格式
    /**
     * Source tag from the Intent; initEditor uses it to decide whether rlAction is visible.
     */
    private String addRichEditorContentFrom;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * 功能：禁止滑动退出
     */
    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_text_edit2;
    }

    @Override
    public void initView() {
        super.initView();
        // The operate button always finishes with RESULT_OK and a "txt_description_h5" extra,
        // which may be an empty string.
        commonTop.setOperate(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String txtDescH5 = getmContent();  //保存原始格式
                Intent intent = new Intent();
                // The caller gets "" both when the editor is empty and when HtmlUtil.filter leaves
                // nothing, so markup without text never comes back as content.
                if (!TextUtils.isEmpty(txtDescH5)) {
                    if (TextUtils.isEmpty(HtmlUtil.filter(txtDescH5))) {
                        intent.putExtra("txt_description_h5", "");
                    } else {
                        intent.putExtra("txt_description_h5", txtDescH5);
                    }
                } else intent.putExtra("txt_description_h5", "");
                // setResult has to come before finish, or the caller would not receive this
                // Intent.
                setResult(RESULT_OK, intent);
                TextEditActivity2.this.finish();

            }
        });
        initData();
        initEditor();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                String title = intent.getStringExtra("title");
                commonTop.setTitle(title);
            }
            if (intent.hasExtra("txt_description_h5")) {
                txtDescH5 = intent.getStringExtra("txt_description_h5");
            }
            if (intent.hasExtra("add_richeditor_content_from")) {
                addRichEditorContentFrom = intent.getStringExtra("add_richeditor_content_from");
            }
        }
        LogUtils.d("--11--txtDescH5:" + txtDescH5);
    }

    private void initEditor() {
        // A missing or empty tag hides the action area, "suggest" shows it and "yian" hides it;
        // any other value leaves the layout's own visibility unchanged.
        if (TextUtils.isEmpty(addRichEditorContentFrom)) {
            rlAction.setVisibility(View.GONE);
        } else {
            if (addRichEditorContentFrom.equals("suggest")) {
                rlAction.setVisibility(View.VISIBLE);
            }else if (addRichEditorContentFrom.equals("yian")){
                rlAction.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadOver() {
        super.loadOver();
        // Nothing is loaded for empty starting content. Otherwise the text is escaped because it
        // is placed inside a double-quoted JavaScript string literal passed to appApi.load.
        if (!TextUtils.isEmpty(txtDescH5)){
            content.loadUrl("javascript:appApi.load(\"" + HtmlUtil.escape(txtDescH5) + "\")");
        }
    }

    /**
     * 功能：dialog拦截点击返回
     */
    @Override
    public void onBackPressed() {
        String txtDescH5 = getmContent();  //保存原始格式
        // The dialog appears only when the filtered content is non-empty; otherwise the default
        // back behaviour runs.
        if (!TextUtils.isEmpty(txtDescH5)){
            if (!TextUtils.isEmpty(HtmlUtil.filter(txtDescH5))){
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("温馨提示");
                builder.setMessage("确认放弃当前编辑文字?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming finishes without calling setResult, so the edit is discarded
                        // and the caller gets Android's default cancelled result.
                        TextEditActivity2.this.finish();
                    }
                });
                builder.create().show();
            }else super.onBackPressed();
        }else super.onBackPressed();
    }

    @OnClick(R.id.ll_hide_input)
    void onHideInputClick() {
        KeyboardUtils.hideKeyBoard(mContext);
    }

}
