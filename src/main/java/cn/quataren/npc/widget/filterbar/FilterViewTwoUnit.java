/*
 * Two-tab filter bar whose tabs share one drop-down PopupWindow and one ListView. A tab tap resets
 * the styling and reports 1 or 2 to the filter-click listener; the popup opens only when
 * showFilterLayout is then called with that number. Opening highlights the tab, shows the popup
 * under it and fills the list from the data source, marking the stored pick or the first entry. A
 * row tap stores the pick, sets the tab label, closes the popup, whose dismiss handler restores
 * both tabs, and then calls that tab's item listener.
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

public class FilterViewTwoUnit extends LinearLayout implements View.OnClickListener {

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

  /**
   * Popup content, inflated with no parent for mPopWindow; its single list serves both tabs.
   */
  View mView;

  private Context mContext;
  private Activity mActivity;
  PopupWindow mPopWindow;
  ListView listview;
  private FilterViewDataSource filterData;
  //选中的第一个item的实体
  private FilterViewEntity selectedFirstEntity;
  private OnFilterClickListener onFilterClickListener;
  private OnItemFirstClickListener onItemFirstClickListener;
  //选中的第二个item的实体
  private FilterViewEntity selectedSecondEntity;
  private OnSecondItemClickListener onSecondItemClickListener;

  /**
   * Adapter of the tab opened last; row-click handlers move the mark through it.
   */
  private TwoFilterUnitAdapter adapter;

  /**
   * While true, opening a tab that has data forgets its stored pick; a row click sets it back to
   * false.
   */
  private boolean isRefresh = false;//是否刷新筛选列表数据
  /**
   * Latest tapped tab, or -1 before any tap; only passed to onFilterClick.
   */
  private int filterPosition = -1;

  public FilterViewTwoUnit(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FilterViewTwoUnit(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    mContext = context;
    // Attached to this as root, so the returned view is the widget and the tab rows can be bound
    // from it.
    View view = LayoutInflater.from(context).inflate(R.layout.view_filter_two_unit_layout, this);
    mView = LayoutInflater.from(context).inflate(R.layout.view_filter_popwindow_layout, null);
    // Must come before initListener and any dismiss, both of which use the bound views.
    ButterKnife.bind(this, view);
    initPopWindow();
    initListener();

    setTv_first(tv_first);
    setTv_second(tv_second);
  }

  private void initPopWindow() {
    mPopWindow = new PopupWindow(mView,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // The dismiss handler clears the highlight however the popup closes.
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
  }

  @Override
  public void onClick(View v) {
    // Styling is cleared first; nothing here opens the popup.
    resetAllStatus();
    switch (v.getId()) {
      case R.id.ll_first:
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
    }
  }

  //显示筛选数据
  public void showFilterLayout(int filterPosition) {
    // The argument, not the field, chooses the tab; other values do nothing.
    switch (filterPosition) {
      case 1:
        setFirstFilterAdapter();
        break;
      case 2:
        setSecondFilterAdapter();
        break;
    }
  }

  private void setFirstFilterAdapter() {
    //第一个筛选
    tv_first.setTextColor(Color.parseColor("#238BFF"));
    // Styling and popup come before the data check. With no data the popup opens over an empty
    // list view.
    iv_first_arrow.setImageResource(R.mipmap.home_up_arrow);
    setPopWindow(mPopWindow, ll_first);
    // No data means a null source, a null or empty list or a null first entry; the row handler is
    // removed together with the adapter.
    if (filterData == null || filterData.getFirstList() == null || filterData.getFirstList().size() <= 0
        || filterData.getFirstList().get(0) == null) {
      listview.setAdapter(null);
      listview.setOnItemClickListener(null);
    } else {
      adapter = new TwoFilterUnitAdapter(mContext, filterData.getFirstList());
      listview.setAdapter(adapter);
      // The refresh only clears the pick when data is present. Example: with isRefresh true and an
      // empty list, the old pick survives until an opening that has data.
      if (isRefresh) {
        selectedFirstEntity = null;
      }
      if (selectedFirstEntity == null) {
        adapter.setSelectedEntity(filterData.getFirstList().get(0));
      } else {
        adapter.setSelectedEntity(selectedFirstEntity);
      }
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The label is set before hide(), whose dismiss handler recolors it; the listener runs
          // after the popup has closed.
          isRefresh = false;
          selectedFirstEntity = filterData.getFirstList().get(position);
          adapter.setSelectedEntity(selectedFirstEntity);
          tv_first.setText(selectedFirstEntity.getKey());
          hide();
          if (onItemFirstClickListener != null) {
            onItemFirstClickListener.onItemFirstClick(selectedFirstEntity);
          }
        }
      });
    }
  }

  private void setSecondFilterAdapter() {
    //第二个筛选
    tv_second.setTextColor(Color.parseColor("#238BFF"));
    iv_second_arrow.setImageResource(R.mipmap.home_up_arrow);
    setPopWindow(mPopWindow, ll_second);
    if (filterData == null || filterData.getSecondList() == null || filterData.getSecondList().size() <= 0
        || filterData.getSecondList().get(0) == null) {
      listview.setAdapter(null);
      listview.setOnItemClickListener(null);
    } else {
      // Same refresh rule as the first tab, applied before the adapter is built.
      if (isRefresh) {
        selectedSecondEntity = null;
      }
      adapter = new TwoFilterUnitAdapter(mContext, filterData.getSecondList());
      listview.setAdapter(adapter);
      if (selectedSecondEntity == null) {
        adapter.setSelectedEntity(filterData.getSecondList().get(0));
      } else {
        adapter.setSelectedEntity(selectedSecondEntity);
      }
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          isRefresh = false;
          selectedSecondEntity = filterData.getSecondList().get(position);
          adapter.setSelectedEntity(selectedSecondEntity);
          tv_second.setText(selectedSecondEntity.getKey());
          hide();
          if (onSecondItemClickListener != null) {
            onSecondItemClickListener.onSecondItemClick(selectedSecondEntity);
          }
        }
      });
    }
  }

  /**
   * Dismissing runs the reset handler, which is then registered again for later closes.
   */
  private void hide() {
    mPopWindow.dismiss();
    mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        resetAllStatus();
      }
    });
  }

  public void setPopWindow(final PopupWindow mPopWindow, final View view) {
    mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
    // Shown below the anchor, 3 pixels down; update() last applies the settings changed after
    // showing.
    mPopWindow.showAsDropDown(view, 0, 3);
    mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
    mPopWindow.setFocusable(true);
    mPopWindow.setOutsideTouchable(true);
    mPopWindow.update();
  }

  //重置筛选状态
  public void resetAllStatus() {
    // Only colors and arrows change; picks and label texts stay.
    tv_first.setTextColor(Color.parseColor("#616161"));
    iv_first_arrow.setImageResource(R.mipmap.home_down_arrow);

    tv_second.setTextColor(Color.parseColor("#616161"));
    iv_second_arrow.setImageResource(R.mipmap.home_down_arrow);
  }

  //设置数据
  public void setFilterData(Activity mActivity, FilterViewDataSource dataSource) {
    // Only references are stored; lists are read again at each opening and row tap.
    this.mActivity = mActivity;
    this.filterData = dataSource;
  }

  public interface OnFilterClickListener {
    /**
     * Gets the tapped tab's number, 1 or 2, before any popup is shown.
     */
    void onFilterClick(int type);
  }

  public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
    this.onFilterClickListener = onFilterClickListener;
  }

  public interface OnItemFirstClickListener {
    /**
     * Called after the popup closes, with the entity just picked in the first tab.
     */
    void onItemFirstClick(FilterViewEntity entity);
  }

  public void setOnItemFirstClickListener(OnItemFirstClickListener onItemFirstClickListener) {
    this.onItemFirstClickListener = onItemFirstClickListener;
  }

  public interface OnSecondItemClickListener {
    void onSecondItemClick(FilterViewEntity entity);
  }

  public void setOnSecondItemClickListener(OnSecondItemClickListener onSecondItemClickListener) {
    this.onSecondItemClickListener = onSecondItemClickListener;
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
   * Setting true makes the next opening of each tab with data drop its stored pick.
   */
  public void setRefresh(boolean refresh) {
    isRefresh = refresh;
  }
}
