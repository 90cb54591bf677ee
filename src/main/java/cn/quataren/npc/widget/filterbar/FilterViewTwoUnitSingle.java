/*
 * Renders a filter bar of two tappable units, each a label plus an arrow, and shows a drop-down
 * PopupWindow holding a ListView of FilterViewEntity options. A tap on a unit resets both units'
 * look, records the position and reports it through OnFilterClickListener. The host must then call
 * showFilterLayout with that position to open the list. Picking an item stores it as that unit's
 * selection, copies its key into the label, dismisses the popup and fires the matching item
 * listener. Both units share one popup, one list and one adapter field, and init hides the second
 * unit, so only the first is visible.
 */
package cn.quataren.npc.widget.filterbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.quataren.npc.R;

/**
 * The view is its own click listener for both units; the bound fields below are filled in init
 * before any listener is attached.
 */
public class FilterViewTwoUnitSingle extends LinearLayout implements View.OnClickListener{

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

    private OnFilterClickListener onFilterClickListener;
    private OnItemFirstClickListener onItemFirstClickListener;
    private OnSecondItemClickListener onSecondItemClickListener;

    /**
     * When true, the next opening of either list drops that list's stored selection so its first
     * entry is marked again; any item pick sets it back to false.
     */
    private boolean isRefresh = false;
    private Context mContext;
    PopupWindow mPopWindow;
    View mView;
    ListView listview;
    private TwoFilterUnitAdapter adapter;
    /**
     * Last tapped unit, 1 or 2; stays -1 until the first tap.
     */
    private int filterPosition = -1;
    private FilterViewDataSource filterData;
    /**
     * Null until the user picks from the first list; while null, the first entry of that list is
     * shown as selected.
     */
    private FilterViewEntity selectedFirstEntity;
    private FilterViewEntity selectedSecondEntity;

    private Activity mActivity;

    public FilterViewTwoUnitSingle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterViewTwoUnitSingle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        // Inflating with this as root attaches the bar layout to this view; the popup content is
        // inflated with no parent because it is placed in the PopupWindow.
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.view_filter_two_unit_layout, this);
        mView = LayoutInflater.from(context).inflate(R.layout.view_filter_popwindow_layout,null);
        // Binding must run before initPopWindow, initListener and the label setters, since they
        // read the bound fields.
        ButterKnife.bind(this,mMenuView);
        initPopWindow();
        initListener();
        setTv_first(tv_first);
        setTv_second(tv_second);

        //只显示一个筛选项
        ll_second.setVisibility(GONE);
    }

    private void initPopWindow(){
        // The true flag makes the popup focusable, so it receives touches and the back key while
        // open.
        mPopWindow = new PopupWindow(mView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores both labels and arrows to the closed look whenever the popup closes,
                // whether by an item pick or by a touch outside.
                resetAllStatus();
            }
        });
        listview = (ListView) mView.findViewById(R.id.listview);
    }

    private void initListener() {
        ll_first.setOnClickListener(this);
        ll_second.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        //必须先重置其他筛选状态
        resetAllStatus();
        switch (v.getId()){
            case R.id.ll_first:
                // Only the position is reported; the popup does not open here, so with no listener
                // a tap just resets the look.
                filterPosition = 1;
                if (onFilterClickListener != null){
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
            case R.id.ll_second:
                filterPosition = 2;
                if (onFilterClickListener != null){
                    onFilterClickListener.onFilterClick(filterPosition);
                }
                break;
        }
    }

    /**
     * Opens the list for unit 1 or 2; any other position does nothing.
     */
    public void showFilterLayout(int position){
        switch (position){
            case 1:
                setFirstFilterAdapter();
                break;
            case 2:
                setSecondFilterAdapter();
                break;
        }
    }

    //设置第一个filter的适配器并显示以及其点击事件
    private void setFirstFilterAdapter(){
        tv_first.setTextColor(Color.parseColor("#238BFF"));
        iv_first_arrow.setImageResource(R.mipmap.home_up_arrow);
        setPopWindow(mPopWindow, ll_first);
        // The popup is shown before the data check, so with a null or empty list, or a null first
        // entry, it still opens but with no adapter and no item listener.
        if (filterData != null && filterData.getFirstList() != null && filterData.getFirstList().size() > 0 && filterData.getFirstList().get(0) != null){
            // A new adapter is built on each opening, so the shared field always refers to the
            // list now shown.
            adapter = new TwoFilterUnitAdapter(mContext, filterData.getFirstList());
            listview.setAdapter(adapter);
            if (isRefresh){
                selectedFirstEntity = null;
            }
            // Example: the user picked item 3 earlier, then refresh was set; selectedFirstEntity
            // is cleared, so item 0 is marked instead.
            adapter.setSelectedEntity(selectedFirstEntity == null ? filterData.getFirstList().get(0) : selectedFirstEntity);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isRefresh = false;
                    // The position indexes the same list given to the adapter, so it matches the
                    // tapped row.
                    selectedFirstEntity = filterData.getFirstList().get(position);
                    adapter.setSelectedEntity(selectedFirstEntity);
                    tv_first.setText(selectedFirstEntity.getKey());
                    // Dismissing runs the dismiss listener, which resets the label color and arrow
                    // before the callback below fires.
                    hide();
                    //点击回调
                    if (onItemFirstClickListener != null){
                        onItemFirstClickListener.onItemFirstClick(selectedFirstEntity);
                    }
                }
            });
        } else {
            listview.setAdapter(null);
            listview.setOnItemClickListener(null);
        }
    }

    //设置第二个filter的适配器显示以及其点击事件
    private void setSecondFilterAdapter(){
        tv_second.setTextColor(Color.parseColor("#238BFF"));
        iv_second_arrow.setImageResource(R.mipmap.home_up_arrow);
        setPopWindow(mPopWindow, ll_second);
        // Same rules as the first list, applied to getSecondList and selectedSecondEntity.
        if (filterData != null && filterData.getSecondList() != null && filterData.getSecondList().size() > 0 && filterData.getSecondList().get(0) != null){
            adapter = new TwoFilterUnitAdapter(mContext, filterData.getSecondList());
            listview.setAdapter(adapter);
            if (isRefresh){
                selectedSecondEntity = null;
            }
            adapter.setSelectedEntity(selectedSecondEntity == null ? filterData.getSecondList().get(0) : selectedSecondEntity);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    isRefresh = false;
                    selectedSecondEntity = filterData.getSecondList().get(position);
                    adapter.setSelectedEntity(selectedSecondEntity);
                    tv_second.setText(selectedSecondEntity.getKey());
                    hide();
                    //点击回调
                    if (onSecondItemClickListener != null){
                        onSecondItemClickListener.onSecondItemClick(selectedSecondEntity);
                    }
                }
            });
        } else {
            listview.setAdapter(null);
            listview.setOnItemClickListener(null);
        }
    }

     private void hide(){
        mPopWindow.dismiss();
        // Installs a listener that resets both units, the same action initPopWindow set up.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetAllStatus();
            }
        });
    }

    /**
     * Shows the popup 3 pixels below the anchor with left edges aligned. Animation, focus and
     * outside touch are set after showing, so update() applies them to the window already open.
     * The background drawable lets a touch outside dismiss it.
     */
    public void setPopWindow(PopupWindow mPopWindow, View view ){
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
        mPopWindow.showAsDropDown(view,0,3);
        //设置弹出时的动画
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.update();
    }

    /**
     * 重置所有筛选状态
     */
    public void resetAllStatus(){
        // Both units are reset together, since only one list is open at a time.
        tv_first.setTextColor(Color.parseColor("#616161"));
        iv_first_arrow.setImageResource(R.mipmap.home_down_arrow);

        tv_second.setTextColor(Color.parseColor("#616161"));
        iv_second_arrow.setImageResource(R.mipmap.home_down_arrow);

    }

    /**
     * Lists are read from the source each time one opens, so data set here appears the next time a
     * list is opened.
     */
    public void setFilterData(Activity activity, FilterViewDataSource filterData){
        this.mActivity = activity;
        this.filterData = filterData;
    }

    /**
     * 第一个筛选列表条目点击监听器
     */
    public interface OnItemFirstClickListener{
        void onItemFirstClick(FilterViewEntity entity);
    }

    /**
     * 筛选按钮点击事件接口
     */
    public interface OnFilterClickListener{
        /**
         * The position is 1 for the first unit and 2 for the second.
         */
        void onFilterClick(int position);
    }


    public void setOnFilterClickListener(FilterViewTwoUnitSingle.OnFilterClickListener onFilterClickListener) {
        this.onFilterClickListener = onFilterClickListener;
    }

    public void setOnItemFirstClickListener(OnItemFirstClickListener onItemFirstClickListener) {
        this.onItemFirstClickListener = onItemFirstClickListener;
    }

    public void setOnSecondItemClickListener(OnSecondItemClickListener onSecondItemClickListener) {
        this.onSecondItemClickListener = onSecondItemClickListener;
    }

    /**
     * 第二个筛选列表条目点击监听器
     */
    public interface OnSecondItemClickListener{
        void onSecondItemClick(FilterViewEntity entity);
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

    public boolean isRefresh() {
        return isRefresh;
    }

    /**
     * Set to true before reopening a list so that it forgets its stored selection and marks its
     * first entry.
     */
    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
