/*
 * Confirmation dialog for a forward. Callers configure it through setters (layout, title, name,
 * portrait, tag, selected contacts, listener) before show(), because onCreate reads them once when
 * it builds the view; only setBitmap also updates a view that is already built. A non-empty
 * selected-contact list shows a scrolling row of avatars; otherwise a single contact block is
 * shown. Send and cancel report through OnPromptButtonClickedListener before the dialog closes,
 * and getLeaveMessageEditText exposes the typed note to the caller.
 */
package cn.quataren.npc.rce.ui.forward;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.ui.group.SelectedContactInfo;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class ForwardMessageDialog extends AlertDialog {
    /**
     * Must name a layout that holds every view id onCreate looks up; at 0, onCreate builds no
     * content.
     */
    private int layoutRes;
    private Context context;
    private AsyncImageView asyncImageView;
    private Bitmap bitmap;
    private OnPromptButtonClickedListener buttonClickedListener;
    private String portraitUri;
    private String name;
    private String title;
    private EditText etLeaveMessage;
    /**
     * 0 means no tag; any positive string resource id makes onCreate show it.
     */
    private int departStringRes = 0;
    private int defaultPortraitIcon;

    //多选转发时已选的联系人
    private List<SelectedContactInfo> selectedContactInfoList;


    public ForwardMessageDialog(Context context) {
        super(context);
        this.context = context;
        selectedContactInfoList = new ArrayList<>();
    }

    public ForwardMessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        selectedContactInfoList = new ArrayList<>();
    }

    public ForwardMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        selectedContactInfoList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When no layout was set, nothing below runs and the dialog keeps AlertDialog's default
        // content.
        if (getLayoutRes() != 0) {
            View view = inflater.inflate(layoutRes, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView name = (TextView) view.findViewById(R.id.tv_selected_name);
            asyncImageView = (AsyncImageView) view.findViewById(R.id.aiv_portrait);
            TextView cancelTextView = (TextView) view.findViewById(R.id.tv_cancel);
            TextView sendTextView = (TextView) view.findViewById(R.id.tv_send);
            TextView departIcon = view.findViewById(R.id.rce_depart_icon);
            etLeaveMessage = (EditText) view.findViewById(R.id.et_leave_message);

            RelativeLayout selectedForwardContactContainer = view.findViewById(R.id.rl_selected_forward_contact_container);
            HorizontalScrollView horizontalScrollView = view.findViewById(R.id.hsv_container);
            horizontalScrollView.setHorizontalScrollBarEnabled(false);
            LinearLayout selectedForwardContactContainerLL = view.findViewById(R.id.ll_selected_forward_contact_container);

            // Multi-target case: one avatar is inflated per contact into the horizontal strip, and
            // the single-contact block is hidden. Three contacts give three avatars.
            if (selectedContactInfoList.size() > 0) {
                horizontalScrollView.setVisibility(View.VISIBLE);
                selectedForwardContactContainer.setVisibility(View.GONE);
                for (SelectedContactInfo info : selectedContactInfoList) {
                    AsyncImageView imageView = (AsyncImageView) LayoutInflater.from(context).inflate(R.layout.rce_dialog_forward_selected_contact_portrait, selectedForwardContactContainerLL, false);
                    horizontalScrollView.setVisibility(View.VISIBLE);
                    // Without a portrait URL, the avatar is built from the contact's id and name
                    // with the rc default as fallback; otherwise the URL is loaded with the rce
                    // default.
                    if (TextUtils.isEmpty(info.getPortraitUrl())) {
                        imageView.setAvatar(info.getId(), info.getName(), R.drawable.rc_default_portrait);
                    } else {
                        imageView.setAvatar(info.getPortraitUrl(), R.drawable.rce_default_portrait);
                    }
                    selectedForwardContactContainerLL.addView(imageView);
                }
            } else {
                horizontalScrollView.setVisibility(View.GONE);
                selectedForwardContactContainer.setVisibility(View.VISIBLE);
            }

            title.setText(getTitle());
            name.setText(getName());
            if (getDepartStringRes() > 0) {
                departIcon.setVisibility(View.VISIBLE);
                departIcon.setText(getDepartStringRes());
            } else {
                departIcon.setVisibility(View.GONE);
            }
            // The URL avatar loads first; a bitmap supplied earlier through setBitmap then
            // replaces it.
            asyncImageView.setAvatar(getPortraitUri(), getDefaultPortraitIcon());
            if (getBitmap() != null) {
                asyncImageView.setImageBitmap(getBitmap());
            }
            // The negative callback runs before the dialog dismisses.
            cancelTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickedListener != null) {
                        buttonClickedListener.onNegativeButtonClicked();
                    }
                    ForwardMessageDialog.this.dismiss();
                }
            });
            // The positive callback runs before the dialog closes, so the listener can still read
            // the leave-message field.
            sendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonClickedListener != null) {
                        buttonClickedListener.onPositiveButtonClicked();
                        dismiss();
                    }
                    ForwardMessageDialog.this.dismiss();

                }
            });
            setContentView(view);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Width is the screen width minus twice rce_dimen_size_40, leaving equal side margins.
            // For example, a 1080 px screen with that dimension at 40 px gives 1000 px.
            lp.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - ((int) context.getResources().getDimension(R.dimen.rce_dimen_size_40)) * 2;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
            // Clearing this flag lets the soft keyboard open for the leave-message EditText inside
            // the custom content.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    private String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }

    private String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDepartStringRes(int resourceId) {
        this.departStringRes = resourceId;
    }

    public int getDepartStringRes() {
        return departStringRes;
    }

    public OnPromptButtonClickedListener getButtonClickedListener() {
        return buttonClickedListener;
    }

    public void setButtonClickedListener(OnPromptButtonClickedListener buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }

    /**
     * Null until onCreate has run.
     */
    public EditText getLeaveMessageEditText() {
        return etLeaveMessage;
    }

    private int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    private Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * asyncImageView is assigned only in onCreate. Before that, the bitmap is stored and applied
     * there.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (asyncImageView != null) {
            asyncImageView.setImageBitmap(bitmap);
        }
    }

    public List<SelectedContactInfo> getSelectedContactInfoList() {
        return selectedContactInfoList;
    }

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown.
     */
    public void setSelectedContactInfoList(List<SelectedContactInfo> selectedContactInfoList) {
        this.selectedContactInfoList = selectedContactInfoList;
    }

    private int getDefaultPortraitIcon() {
        return defaultPortraitIcon;
    }

    public void setDefaultPortraitIcon(int defaultPortraitIcon) {
        this.defaultPortraitIcon = defaultPortraitIcon;
    }

    /**
     * Send and cancel callbacks; each one runs before the dialog dismisses.
     */
    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();

        void onNegativeButtonClicked();
    }
}
