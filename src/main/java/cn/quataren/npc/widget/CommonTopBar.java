/*
 * A title bar built entirely in code from CommonTop XML attributes. The constructor reads the
 * title, the search flag and the operate text or icon. It then adds child views in a fixed order:
 * the optional operate control on the right, the optional search icon, the back button on the
 * left, and the centered title. The search icon anchors itself to the operate control through the
 * R.id.operate id, and setOperateVisible moves it again when that control's visibility changes.
 * After inflation, public setters change the title, background, listeners, visibilities and
 * operate text; the operate and search setters do nothing when that view was never created.
 */
package cn.quataren.npc.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quataren.npc.R;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 通用顶部
 */

public class CommonTopBar extends RelativeLayout {
    /**
     * Always created by addTitle in the constructor, so setTitle can use it without a null check.
     */
    private TextView mTitle;
    /**
     * An ImageView when an operate icon is given, a TextView when only text is given, and null
     * when neither attribute is set.
     */
    public View mOperate;
    /**
     * Null unless ctShowSearch is true.
     */
    public ImageView mSearch;
    public ImageView back;

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The only constructor takes an AttributeSet, so the bar is created through layout
        // inflation; ctShowSearch defaults to false.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTop);
        final String title = mTypedArray.getString(R.styleable.CommonTop_ctTitle);
        final float elementCursor = mTypedArray.getDimension(R.styleable.CommonTop_ctTitleCursor, 0.5f);
        final boolean showSearch = mTypedArray.getBoolean(R.styleable.CommonTop_ctShowSearch, false);
        final String operateTxt = mTypedArray.getString(R.styleable.CommonTop_ctOperateText);
        final Drawable operateIcon = mTypedArray.getDrawable(R.styleable.CommonTop_ctOperateIcon);


        // The operate control must be added before the search icon, because addSearch picks its
        // anchor from mOperate and refers to R.id.operate.
        addOperate(operateTxt, operateIcon);
        if (showSearch) addSearch();

        // The background uses the app theme color until setTitleBarBackgroundColor replaces it.
        setBackgroundColor(getResources().getColor(R.color.app_theme_color));
        addBack();
        addTitle(title);
        // The TypedArray is recycled only after every attribute has been read; reading from it
        // after recycle would fail.
        mTypedArray.recycle();
        setGravity(RelativeLayout.CENTER_VERTICAL);
    }

    /**
     * 设置头部标题
     *
     * @param title
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 设置头部背景颜色
     *
     * @param color
     */
    public void setTitleBarBackgroundColor(int color) {
        // Takes a color resource id, not an ARGB value. It is resolved through
        // getResources().getColor, so passing a raw color such as 0xFFFFFFFF fails the resource
        // lookup.
        setBackgroundColor(getResources().getColor(color));
    }

    /**
     * 添加返回键
     */
    private void addBack() {
        back = new ImageView(getContext());
        // 48dp wide and the full bar height, pinned to the left edge with a 20dp gap on its right.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(48), RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, ConvertUtils.dp2px(20), 0);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setImageResource(R.drawable.btn_back);
        back.setPadding(ConvertUtils.dp2px(40), ConvertUtils.dp2px(40), ConvertUtils.dp2px(40), ConvertUtils.dp2px(40));
        // Resolves the theme's selectableItemBackground attribute to a resource id, then reads the
        // drawable at index 0 of that style, which gives the button the theme's standard touch
        // feedback. addSearch and addOperate repeat the same sequence.
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
        TypedArray array = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
        Drawable selectableItemBackgroundValue = array.getDrawable(0);
        back.setBackground(selectableItemBackgroundValue);
        array.recycle();

        back.setLayoutParams(params);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back works only when the view's context is an Activity; with any other context,
                // such as a wrapper, the tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }

            }
        });
        addView(back);
    }

    /**
     * 添加标题
     *
     * @param title
     */
    private void addTitle(final String title) {
        // Centered in the whole bar rather than between the side buttons, and limited to a single
        // line.
        mTitle = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitle.setLayoutParams(params);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mTitle.setGravity(Gravity.CENTER);
        // setTextAppearance runs after setTextColor, so a text color defined in common_top_title
        // overrides the white set above.
        mTitle.setTextAppearance(getContext(), R.style.common_top_title);

        // A missing ctTitle attribute yields null here, which leaves the title empty.
        mTitle.setText(title);
        addView(mTitle);
    }

    /**
     * 添加搜索图标
     */
    private void addSearch() {
        mSearch = new ImageView(getContext());
        mSearch.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.rightMargin = ConvertUtils.dp2px(0);
        // Placement depends on the operate control at this moment. With no operate view, or a GONE
        // one, the icon takes the right edge; otherwise it sits to the left of the view with id
        // operate.
        if (mOperate == null || mOperate.getVisibility() == GONE) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.LEFT_OF, R.id.operate);
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // 12dp of horizontal padding around the icon; the width wraps the icon plus this padding.
        mSearch.setPadding(ConvertUtils.dp2px(12), 0, ConvertUtils.dp2px(12), 0);

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
        TypedArray array = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
        Drawable selectableItemBackgroundValue = array.getDrawable(0);
        mSearch.setBackground(selectableItemBackgroundValue);
        array.recycle();
        mSearch.setLayoutParams(params);
        mSearch.setImageResource(R.drawable.btn_hd_search);
        addView(mSearch);
    }

    /**
     * 添加文本操作
     *
     * @param operateTxt
     */
    private void addOperate(final String operateTxt, Drawable operateIcon) {
        // Returns without creating a view when the text is null or empty and there is no icon,
        // which leaves mOperate null.
        if (TextUtils.isEmpty(operateTxt) && operateIcon == null)
            return;
        // The icon takes precedence: if both ctOperateIcon and ctOperateText are set, the text is
        // ignored and an ImageView is used.
        if (operateIcon != null) {
            mOperate = new ImageView(getContext());
            ((ImageView) mOperate).setImageDrawable(operateIcon);
            ((ImageView) mOperate).setScaleType(ImageView.ScaleType.CENTER);
        } else {
            // Text-only case: white text with no font padding, then the common_top_title_right
            // appearance, which overrides the white if that style sets a color.
            mOperate = new TextView(getContext());
            ((TextView) mOperate).setTextColor(Color.WHITE);
            ((TextView) mOperate).setIncludeFontPadding(false);
            ((TextView) mOperate).setTextAppearance(getContext(), R.style.common_top_title_right);
            ((TextView) mOperate).setText(operateTxt);
            ((TextView) mOperate).setGravity(Gravity.CENTER);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = ConvertUtils.dp2px(0);
        // Always pinned to the right edge at full bar height, with 10dp of horizontal padding.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mOperate.setPadding(ConvertUtils.dp2px(10), 0, ConvertUtils.dp2px(10), 0);

        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
        TypedArray array = getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attribute);
        Drawable selectableItemBackgroundValue = array.getDrawable(0);
        mOperate.setBackground(selectableItemBackgroundValue);
        array.recycle();

        mOperate.setLayoutParams(params);
        // This id lets addSearch and updateSearch place the search icon with LEFT_OF this view.
        mOperate.setId(R.id.operate);
        addView(mOperate);
    }


    /**
     * 添加操作监听事件
     *
     * @param onClickListener
     */
    public void setOperate(View.OnClickListener onClickListener) {
        // Does nothing when the bar has no operate control, so the listener is dropped.
        if (mOperate != null) {
            mOperate.setOnClickListener(onClickListener);
        }
    }

    /**
     * 添加搜索监听事件
     *
     * @param onClickListener
     */
    public void setSearch(View.OnClickListener onClickListener) {
        if (mSearch != null) {
            mSearch.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置操作按钮是否可见
     *
     * @param visible
     */
    public void setOperateVisible(int visible) {
        if (mOperate != null) {
            mOperate.setVisibility(visible);
            // The visibility change can move the search icon, because its anchor depends on
            // whether the operate control is GONE.
            updateSearch();
        }
    }

    /**
     * Replaces the search icon's layout params from scratch, with a 20dp right margin. Only GONE
     * counts as absent: an INVISIBLE operate control still keeps the search icon to its left,
     * leaving the empty space. mOperate is non-null here because the only caller checks it first.
     */
    private void updateSearch() {
        if (mSearch != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.rightMargin = ConvertUtils.dp2px(20);
            if (mOperate.getVisibility() != GONE) {
                params.addRule(RelativeLayout.LEFT_OF, R.id.operate);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            mSearch.setLayoutParams(params);
        }
    }

    /**
     * 设置搜索按钮是否可见
     *
     * @param visible
     */
    public void setSearchVisible(int visible) {
        if (mSearch != null) {
            // Does not re-anchor anything; the operate control keeps its place.
            mSearch.setVisibility(visible);
        }
    }

    /**
     * 设置返回按钮是否可见
     *
     * @param visible
     */
    public void setBackVisible(int visible) {
        if (back != null) {
            back.setVisibility(visible);
        }
    }

    /**
     * 设置操作文字
     *
     * @param name
     */
    public void setmOperateName(String name) {
        // Ignored when the operate control is an icon or does not exist.
        if (mOperate instanceof TextView) {
            ((TextView) mOperate).setText(name);
        }
    }

    /**
     * 操作文字
     *
     * @return
     */
    public String getmOperateName() {
        // Never returns null. It returns an empty string when there is no text operate control or
        // its text is empty.
        String str = null;
        if (mOperate instanceof TextView) {
            str = ((TextView) mOperate).getText().toString();

        }
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        return str;
    }


}
