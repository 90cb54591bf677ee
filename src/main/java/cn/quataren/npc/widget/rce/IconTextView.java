/*
 * Shows an icon beside a label inside this LinearLayout, filled from the custom IconTextView XML
 * attributes. Enabling or disabling the view passes the state to the icon and switches the label
 * between the normal and disabled text colors.
 */
package cn.quataren.npc.widget.rce;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quataren.npc.R;

public class IconTextView extends LinearLayout {

    private ImageView itvIcon;
    private TextView itvText;

    /**
     * A view created in code reads no attributes, so the icon and text stay as the layout defines
     * them until they are set from outside.
     */
    public IconTextView(Context context) {
        super(context);
        initView(null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflating with this view as the root attaches the children to it, so the findViewById
        // calls on this view find them.
        inflate(getContext(), R.layout.rce_icon_text_view_item, this);
        itvIcon = (ImageView) findViewById(R.id.iv_itv_icon);
        itvText = (TextView) findViewById(R.id.tv_itv_text);

        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.IconTextView);
            Drawable icon = ta.getDrawable(R.styleable.IconTextView_itvIcon);
            CharSequence text = ta.getString(R.styleable.IconTextView_itvText);
            // The attribute defaults to true, and setEnabled runs only for false, so an enabled
            // view keeps the layout's text color.
            boolean enable = ta.getBoolean(R.styleable.IconTextView_itvEnable, true);
            if (!enable) {
                setEnabled(enable);
            }
            itvIcon.setImageDrawable(icon);
            itvText.setText(text);
            // The TypedArray is released only after every attribute has been read.
            ta.recycle();
        }
    }

    /**
     * The icon is enabled too, so any state-dependent icon drawable follows the view.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        itvIcon.setEnabled(enabled);
        if (enabled) {
            itvText.setTextColor(getResources().getColor(R.color.color_normal_text));
        } else {
            itvText.setTextColor(getResources().getColor(R.color.color_text_operation_disable));
        }
    }
}
