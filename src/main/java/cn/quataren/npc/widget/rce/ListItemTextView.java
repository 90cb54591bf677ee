/*
 * Builds a settings-style row in code: a horizontal, vertically centred layout holding, in order,
 * a title, a detail text that takes the leftover width, an optional detail image and a trailing
 * arrow. The title comes from the android:text attribute at inflation or from setTitle. The two
 * setDetail overloads switch the right side between text and image by clearing or hiding the other
 * one.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quataren.npc.R;

/**
 * 设置列表的一行：左边标题（布局里的android:text），右边详情文字或图片和箭头
 */
public class ListItemTextView extends LinearLayout {

    private TextView titleView;
    private TextView detailView;
    private ImageView detailImageView;
    private ImageView arrowImageView;

    public ListItemTextView(Context context) {
        this(context, null);
    }

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp converted to pixels and truncated; at density 2 it is 32 px. It is used as the row
        // padding on every side and again, halved on the right, around the detail text.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        // Only android:text is read; without it getText returns null and the title starts empty.
        // The TypedArray must be recycled once it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        detailView = new TextView(context);
        detailView.setId(R.id.tv_detail);
        detailView.setGravity(Gravity.END);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        detailView.setTextColor(Color.parseColor("#999999"));
        detailView.setPadding(padding, 0, padding / 2, 0);
        // Width 0 with weight 1 lets the detail absorb all space between the title and the image
        // or arrow, and END gravity keeps its text against them.
        addView(detailView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        detailImageView = new ImageView(context);
        detailImageView.setVisibility(View.GONE);
        addView(detailImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrowImageView = new ImageView(context);
        arrowImageView.setImageResource(R.drawable.rce_ic_right_arrow);
        addView(arrowImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
        detailImageView.setVisibility(View.GONE);
    }

    /**
     * 详情显示为图片（如群二维码图标）
     */
    public void setDetail(int drawableRes) {
        detailView.setText("");
        detailImageView.setImageResource(drawableRes);
        detailImageView.setVisibility(View.VISIBLE);
    }

    public void setArrowVisibility(int visibility) {
        arrowImageView.setVisibility(visibility);
    }

    public ImageView getArrowImageView() {
        return arrowImageView;
    }
}
