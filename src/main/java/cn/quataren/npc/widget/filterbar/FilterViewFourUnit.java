/*
 * Shows a row of four tappable filter slots, each with a label and an arrow, plus one shared
 * dropdown popup that lists the options of whichever slot is open. Tapping a slot only resets all
 * styling and reports its position, 1 to 4, through OnFilterClickListener. The popup appears when
 * showFilterLayout is then called with that position, filling the one ListView from the
 * FilterViewDataSource given to setFilterData. Picking an item stores it as that slot's selection,
 * writes its key into the label, dismisses the popup and fires that slot's item listener. Every
 * dismissal returns all four slots to the idle look.
 */
package cn.quataren.npc.widget.filterbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.quataren.npc.R;

/**
 * 4个筛选一行
 */
public class FilterViewFourUnit extends LinearLayout implements View.OnClickListener {

    /**
     * Popup content, inflated in init without a parent so it can be the PopupWindow's own root;
     * the ListView inside it is reused for all four slots.
     */
    View mView;
    private Context mContext;
    private Activity mActivity;
    /**
     * The twelve bound views below are assigned by FilterViewFourUnit_ViewBinding when init calls
     * ButterKnife.bind, and are null before that.
     */
    @BindView(R.id.ll_first)
    LinearLayout ll_first;
    @BindView(R.id.tv_first)
    TextView tv_first;
    @BindView(R.id.iv_first_arrow)
    ImageView iv_first_arrow;
    @BindView(R.id.ll_second)
    LinearLayout ll_second;
    @BindView(R.id.tv_second)
    TextView tv_second;
    @BindView(R.id.iv_second_arrow)
    ImageView iv_second_arrow;
    @BindView(R.id.ll_third)
    LinearLayout ll_third;
    @BindView(R.id.tv_third)
    TextView tv_third;
    @BindView(R.id.iv_third_arrow)
    ImageView iv_third_arrow;
    @BindView(R.id.ll_four)
    LinearLayout ll_four;
    @BindView(R.id.tv_four)
    TextView tv_four;
    @BindView(R.id.iv_four_arrow)
    ImageView iv_four_arrow;
    /**
     * The single ListView found in mView; each slot that opens swaps in its own adapter and item
     * listener.
     */
    ListView listview;

    //显示筛选对象
    private FilterViewDataSource filterData;
    /**
     * Holds the adapter of the slot opened most recently; the item handlers read this field, which
     * is the adapter installed by the same open.
     */
    private TwoFilterUnitAdapter adapter;
    /**
     * Last picked entity per slot, or null when nothing has been picked or isRefresh cleared it;
     * null makes the popup highlight the list's first entry instead.
     */
    FilterViewEntity firstSelectedEntity;
    FilterViewEntity secondSelectedEntity;
    FilterViewEntity thirdSelectedEntity;
    FilterViewEntity fourSelectedEntity;

    private OnFilterClickListener onFilterClickListener;
    private OnFirstItemClickListener onFirstItemClickListener;
    private OnSecondItemClickListener onSecondItemClickListener;
    private OnThirdItemClickListener onThirdItemClickListener;
    private OnFourItemClickListener onFourItemClickListener;

    /**
     * Set to 1..4 by onClick, the same numbering showFilterLayout accepts; -1 until a slot has
     * been tapped.
     */
    private int filterPosition = -1;//当前是第几个条目被选中了

    /**
     * While true, each slot that opens forgets its stored pick; it stays true until an item is
     * picked in any slot, so several slots can be cleared in turn.
     */
    private boolean isRefresh = false;

    /**
     * 弹框
     */
    PopupWindow mPopWindow;


    /**
     * Both constructors take an AttributeSet, the form used when the view is inflated from XML,
     * and run the same init.
     */
    public FilterViewFourUnit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterViewFourUnit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Order matters: binding must finish before initListener touches the bound fields, and
     * initPopWindow needs mView to exist because it looks up the ListView inside it.
     */
    private void init(Context context) {
        this.mContext = context;
        // With a root given and attach set, inflate adds the bar layout to this view and returns
        // that root, so view is this object itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_filter_four_unit_layout, this);
        mView = LayoutInflater.from(context).inflate(R.layout.view_filter_popwindow_layout, null);
        // Goes through the generated FilterViewFourUnit_ViewBinding, which throws if any of the
        // twelve ids is missing from the bar layout.
        ButterKnife.bind(this, view);
        initPopWindow();
        initListener();

        setTv_first(tv_first);
        setTv_second(tv_second);
        setTv_third(tv_third);
        setTv_four(tv_four);
    }

    /*
    初始化弹框
     */
    private void initPopWindow() {
        // Focusable popup, full width and as tall as its content; the dismiss listener resets slot
        // styling however the popup closes, whether by an item pick or by a tap outside.
        mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetAllStatus();
            }
        });
        listview = (ListView) mView.findViewById(R.id.listview);
    }

    private void initListener() {
        ll_first.setOnClickListener(this);
        ll_second.setOnClickListener(this);
        ll_third.setOnClickListener(this);
        ll_four.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Resetting first clears any slot left highlighted, so only the slot opened next shows the
        // active colour.
        resetAllStatus();
        switch (v.getId()) {
            case R.id.ll_first:
                // This method never opens the popup; a caller has to pass the reported position to
                // showFilterLayout.
                filterPosition = 1;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_second:
                filterPosition = 2;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_third:
                filterPosition = 3;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_four:
                filterPosition = 4;
                if (onFilterClickListener != null) {
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            default:
                break;
        }
    }

    /*
  筛选适配器
   */
    public void showFilterLayout(int position) {
        // Values outside 1..4 match no case, so nothing opens and no styling changes.
        switch (position) {
            case 1:
                setFirstFilterAdapter();
                break;
            case 2:
                setSecondFilterAdapter();
                break;
            case 3:
                setThirdFilterAdapter();
                break;
            case 4:
                setFourFilterAdapter();
                break;
        }

    }

    /**
     * Marks slot one active and shows the popup before checking the data, so a missing or empty
     * list still opens, just with no rows.
     */
    private void setFirstFilterAdapter() {
        //设置popWindow的显示和消失
        tv_first.setTextColor(Color.parseColor("#238BFF"));
        iv_first_arrow.setImageResource(R.mipmap.home_up_arrow);
        setPopWindow(mPopWindow, ll_first);
        // A refresh request drops the remembered pick, so the first entry becomes the highlighted
        // default below.
        if (isRefresh) {
            firstSelectedEntity = null;
        }

        // The list must exist, be non-empty and start with a non-null entry, because that entry is
        // the default highlight; otherwise the adapter and listener left by another slot are
        // removed.
        if (filterData != null && filterData.getFirstList() != null && filterData.getFirstList().size() > 0 && filterData.getFirstList().get(0) != null) {
            adapter = new TwoFilterUnitAdapter(mContext, filterData.getFirstList());
            listview.setAdapter(adapter);
            // Example: with options A, B, C and no pick yet, A is highlighted, but the label text
            // and listeners stay unchanged until the user taps a row.
            adapter.setSelectedEntity(firstSelectedEntity == null ? filterData.getFirstList().get(0) : firstSelectedEntity);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isRefresh = false;
                    // Reads filterData at click time, so the entity comes from whatever data
                    // source is set when the row is tapped; position is the row index in this
                    // list.
                    firstSelectedEntity = filterData.getFirstList().get(position);
                    adapter.setSelectedEntity(firstSelectedEntity);
                    tv_first.setText(firstSelectedEntity.getKey());
                    // Dismissing fires the dismiss listener, which puts this slot's colour and
                    // arrow back to idle.
                    FilterViewFourUnit.this.hide();
                    if (onFirstItemClickListener != null) {
                        // The entity is non-null here, since getKey was already called on it.
                        onFirstItemClickListener.onFirstItemClick(firstSelectedEntity);
                    }
                }
            });
        } else {
            listview.setAdapter(null);
            listview.setOnItemClickListener(null);
        }
    }

    /**
     * Same steps as slot one, using the second list, label, arrow, stored pick and listener.
     */
    private void setSecondFilterAdapter() {
        //设置popWindow的显示和消失
        tv_second.setTextColor(Color.parseColor("#238BFF"));
        iv_second_arrow.setImageResource(R.mipmap.home_up_arrow);
        setPopWindow(mPopWindow, ll_second);
        if (isRefresh) {
            secondSelectedEntity = null;
        }

        if (filterData != null && filterData.getSecondList() != null && filterData.getSecondList().size() > 0 && filterData.getSecondList().get(0) != null) {
            adapter = new TwoFilterUnitAdapter(mContext, filterData.getSecondList());
            listview.setAdapter(adapter);
            adapter.setSelectedEntity(secondSelectedEntity == null ? filterData.getSecondList().get(0) : secondSelectedEntity);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isRefresh = false;
                    secondSelectedEntity = filterData.getSecondList().get(position);
                    adapter.setSelectedEntity(secondSelectedEntity);
                    tv_second.setText(secondSelectedEntity.getKey());
                    FilterViewFourUnit.this.hide();
                    if (onSecondItemClickListener != null) {
                        onSecondItemClickListener.onSecondItemClick(secondSelectedEntity);
                    }
                }
            });
        } else {
            listview.setAdapter(null);
            listview.setOnItemClickListener(null);
        }
    }

    /**
     * Same steps as slot one, using the third list, label, arrow, stored pick and listener.
     */
    private void setThirdFilterAdapter() {
        //设置popWindow的显示和消失
        tv_third.setTextColor(Color.parseColor("#238BFF"));
        iv_third_arrow.setImageResource(R.mipmap.home_up_arrow);
        setPopWindow(mPopWindow, ll_third);
        if (isRefresh) {
            thirdSelectedEntity = null;
        }

        if (filterData != null && filterData.getThirdList() != null && filterData.getThirdList().size() > 0 && filterData.getThirdList().get(0) != null) {
            adapter = new TwoFilterUnitAdapter(mContext, filterData.getThirdList());
            listview.setAdapter(adapter);
            adapter.setSelectedEntity(thirdSelectedEntity == null ? filterData.getThirdList().get(0) : thirdSelectedEntity);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isRefresh = false;
                    thirdSelectedEntity = filterData.getThirdList().get(position);
                    adapter.setSelectedEntity(thirdSelectedEntity);
                    tv_third.setText(thirdSelectedEntity.getKey());
                    FilterViewFourUnit.this.hide();
                    if (onThirdItemClickListener != null) {
                        onThirdItemClickListener.onThirdItemClick(thirdSelectedEntity);
                    }
                }
            });
        } else {
            listview.setAdapter(null);
            listview.setOnItemClickListener(null);
        }
    }

    /**
     * Same steps as slot one, using the fourth list, label, arrow, stored pick and listener.
     */
    private void setFourFilterAdapter() {
        //设置popWindow的显示和消失
        tv_four.setTextColor(Color.parseColor("#238BFF"));
        iv_four_arrow.setImageResource(R.mipmap.home_up_arrow);
        setPopWindow(mPopWindow, ll_four);
        if (isRefresh) {
            fourSelectedEntity = null;
        }

        if (filterData != null && filterData.getFourList() != null && filterData.getFourList().size() > 0 && filterData.getFourList().get(0) != null) {
            adapter = new TwoFilterUnitAdapter(mContext, filterData.getFourList());
            listview.setAdapter(adapter);
            adapter.setSelectedEntity(fourSelectedEntity == null ? filterData.getFourList().get(0) : fourSelectedEntity);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isRefresh = false;
                    fourSelectedEntity = filterData.getFourList().get(position);
                    adapter.setSelectedEntity(fourSelectedEntity);
                    tv_four.setText(fourSelectedEntity.getKey());
                    FilterViewFourUnit.this.hide();
                    if (onFourItemClickListener != null) {
                        onFourItemClickListener.onFourItemClick(fourSelectedEntity);
                    }
                }
            });
        } else {
            listview.setAdapter(null);
            listview.setOnItemClickListener(null);
        }
    }

    /**
     * hide
     */
    private void hide() {
        // Dismissing triggers the listener installed in initPopWindow; the one set afterwards does
        // the same reset for later dismissals.
        mPopWindow.dismiss();
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetAllStatus();
            }
        });
    }

    /**
     * Public and works on any popup and anchor passed in; the offsets place the popup 4 pixels
     * below the anchor's bottom-left corner.
     */
    public void setPopWindow(PopupWindow popWindow, View view) {
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
        popWindow.showAsDropDown(view, 0, 4);
        popWindow.setAnimationStyle(R.style.popwin_anim_style);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // Changes made after showing reach the popup that is already visible through update().
        popWindow.update();
    }

    /**
     * 所有的条目字体变成灰色；箭头也变成朝下的
     */
    public void resetAllStatus() {
        tv_first.setTextColor(Color.parseColor("#616161"));
        iv_first_arrow.setImageResource(R.mipmap.home_down_arrow);

        tv_second.setTextColor(Color.parseColor("#616161"));
        iv_second_arrow.setImageResource(R.mipmap.home_down_arrow);

        tv_third.setTextColor(Color.parseColor("#616161"));
        iv_third_arrow.setImageResource(R.mipmap.home_down_arrow);

        tv_four.setTextColor(Color.parseColor("#616161"));
        iv_four_arrow.setImageResource(R.mipmap.home_down_arrow);
    }

    /**
     * 设置筛选数据
     */
    public void setFilterData(Activity mActivity, FilterViewDataSource filterData) {
        // Only stores references and refreshes nothing; new data appears the next time a slot
        // opens or a row is tapped.
        this.mActivity = mActivity;
        this.filterData = filterData;
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnFirstItemClickListener(OnFirstItemClickListener onFirstItemClickListener) {
        this.onFirstItemClickListener = onFirstItemClickListener;
    }

    public void setOnSecondItemClickListener(OnSecondItemClickListener onSecondItemClickListener) {
        this.onSecondItemClickListener = onSecondItemClickListener;
    }

    public void setOnThirdItemClickListener(OnThirdItemClickListener onThirdItemClickListener) {
        this.onThirdItemClickListener = onThirdItemClickListener;
    }

    public void setOnFourItemClickListener(OnFourItemClickListener onFourItemClickListener) {
        this.onFourItemClickListener = onFourItemClickListener;
    }

    public TextView getTv_first() {
        return tv_first;
    }

    public void setTv_first(TextView tv_first) {
        this.tv_first = tv_first;
    }

    public TextView getTv_second() {
        return tv_second;
    }

    public void setTv_second(TextView tv_second) {
        this.tv_second = tv_second;
    }

    public TextView getTv_third() {
        return tv_third;
    }

    public void setTv_third(TextView tv_third) {
        this.tv_third = tv_third;
    }

    public TextView getTv_four() {
        return tv_four;
    }

    public void setTv_four(TextView tv_four) {
        this.tv_four = tv_four;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Affects only the stored picks; text already written into the slot labels stays as it is.
     */
    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    //自定义的item点击事件
    public interface OnFilterClickListener {
        /**
         * Receives 1..4 for the tapped slot; calling showFilterLayout with that value opens the
         * slot's popup.
         */
        void onFilterClick(int position);
    }

    public interface OnFirstItemClickListener {
        /**
         * Called after the pick is stored, the label is updated and the popup is dismissed.
         */
        void onFirstItemClick(FilterViewEntity firstEntity);
    }

    public interface OnSecondItemClickListener {
        void onSecondItemClick(FilterViewEntity secondEntity);
    }

    public interface OnThirdItemClickListener {
        void onThirdItemClick(FilterViewEntity threeEntity);
    }

    public interface OnFourItemClickListener {
        void onFourItemClick(FilterViewEntity fourEntity);
    }

}
