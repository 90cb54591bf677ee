/*
 * Three-tab filter bar whose tabs share one drop-down PopupWindow and one ListView. Tapping a tab
 * only resets the tab styling and reports its number, 1 to 3, to the filter-click listener. The
 * popup opens only when showFilterLayout is then called with that number, which highlights the
 * tab, shows the popup under it and fills the list from the data source given to setFilterData.
 * Picking a row stores that tab's pick, writes its key into the tab label and closes the popup,
 * whose dismiss handler restores every tab's normal look, before that tab's item listener is told.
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

public class FilterViewThreeUnit extends LinearLayout implements View.OnClickListener {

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

  /**
   * Popup content, inflated with no parent so it can be handed to mPopWindow; the single list
   * found inside it serves all three tabs.
   */
  View mView;

  private Context mContext;
  private Activity mActivity;
  PopupWindow mPopWindow;
  ListView listview;
  private FilterViewDataSource filterData;
  private OnFilterClickListener onFilterClickListener;
  private OnFirstItemClickListener onFirstItemClickListener;
  private OnSecondItemClickListener onSecondItemClickListener;
  private OnThirdItemClickListener onThirdItemClickListener;

  /**
   * Last row picked in each tab, kept across openings so the same row is marked again; null means
   * no pick yet, in which case the list's first entry is marked.
   */
  FilterViewEntity firstSelectedEntity;
  FilterViewEntity secondSelectedEntity;
  FilterViewEntity thirdSelectedEntity;

  /**
   * Adapter of whichever tab was opened last; each opening replaces it, and the row-click handlers
   * move the mark through this field.
   */
  private TwoFilterUnitAdapter adapter;

  /**
   * While true, opening a tab forgets that tab's stored pick; only a row click sets it back to
   * false, so until then each opened tab starts with its first entry marked.
   */
  private boolean isRefresh = false;//是否刷新筛选列表数据
  /**
   * Tab number of the latest tap, or -1 before any tap; it is only passed to onFilterClick and is
   * not read when the popup is shown.
   */
  private int filterPosition = -1;

  public FilterViewThreeUnit(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FilterViewThreeUnit(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context) {
    mContext = context;
    // Inflating with this as root and attached returns this layout itself, so the tab rows become
    // children of the widget and can be bound from it.
    View view = LayoutInflater.from(context).inflate(R.layout.view_filter_three_unit_layout, this);
    mView = LayoutInflater.from(context).inflate(R.layout.view_filter_popwindow_layout, null);
    // Binding has to come before initListener, which sets click handlers on the bound rows, and
    // before any dismiss, whose handler recolors the bound labels.
    ButterKnife.bind(this, view);
    initPopWindow();
    initListener();

    setTv_first(tv_first);
    setTv_second(tv_second);
    setTv_third(tv_third);
  }

  private void initPopWindow() {
    // Full-width, content-height, focusable popup; its dismiss handler clears the highlight
    // whether it closes through a row pick or an outside touch.
    mPopWindow = new PopupWindow(mView,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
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
  }

  @Override
  public void onClick(View v) {
    // Styling is cleared first so no tab stays highlighted; nothing here opens the popup.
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
      case R.id.ll_third:
        filterPosition = 3;
        if (onFilterClickListener != null) {
          onFilterClickListener.onFilterClick(filterPosition);
        }
        break;
    }
  }

  //显示筛选数据
  public void showFilterLayout(int filterPosition) {
    // The argument, not the filterPosition field, chooses the tab; any value other than 1, 2 or 3
    // does nothing.
    switch (filterPosition) {
      case 1:
        setFirstFilterAdapter();
        break;
      case 2:
        setSecondFilterAdapter();
        break;
      case 3:
        setThirdFilterAdapter();
        break;
    }
  }

  private void setFirstFilterAdapter() {
    // Highlight and popup are applied before the data check. With a null or empty list the popup
    // still opens, showing an empty list.
    tv_first.setTextColor(Color.parseColor("#238BFF"));
    iv_first_arrow.setImageResource(R.mipmap.home_up_arrow);
    setPopWindow(mPopWindow, ll_first);
    // The pick is dropped before the data check, so it is cleared even when the list turns out
    // empty.
    if (isRefresh) {
      firstSelectedEntity = null;
    }
    // A null data source, a null or empty list, or a null first entry all count as no data and
    // leave the list without an adapter.
    if (filterData == null || filterData.getFirstList() == null || filterData.getFirstList().size() <= 0
        || filterData.getFirstList().get(0) == null) {
      listview.setAdapter(null);
    } else {
      adapter = new TwoFilterUnitAdapter(mContext, filterData.getFirstList());
      listview.setAdapter(adapter);
      // Example: with no pick yet, or one just cleared by a refresh, entry 0 is marked, while the
      // tab label and firstSelectedEntity stay as they are until a row is tapped.
      if (firstSelectedEntity == null) {
        adapter.setSelectedEntity(filterData.getFirstList().get(0));
      } else {
        adapter.setSelectedEntity(firstSelectedEntity);
      }
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // The label is set before hide(), whose dismiss handler turns it back to the normal
          // color; the listener runs only after the popup is gone.
          isRefresh = false;
          firstSelectedEntity = filterData.getFirstList().get(position);
          adapter.setSelectedEntity(firstSelectedEntity);
          tv_first.setText(firstSelectedEntity.getKey());
          hide();
          if (onFirstItemClickListener != null) {
            onFirstItemClickListener.onFirstItemClick(firstSelectedEntity);
          }
        }
      });
    }
  }

  private void setSecondFilterAdapter() {
    tv_second.setTextColor(Color.parseColor("#238BFF"));
    iv_second_arrow.setImageResource(R.mipmap.home_up_arrow);
    setPopWindow(mPopWindow, ll_second);
    if (isRefresh) {
      secondSelectedEntity = null;
    }
    if (filterData == null || filterData.getSecondList() == null || filterData.getSecondList().size() <= 0
        || filterData.getSecondList().get(0) == null) {
      listview.setAdapter(null);
    } else {
      adapter = new TwoFilterUnitAdapter(mContext, filterData.getSecondList());
      listview.setAdapter(adapter);
      if (secondSelectedEntity == null) {
        adapter.setSelectedEntity(filterData.getSecondList().get(0));
      } else {
        adapter.setSelectedEntity(secondSelectedEntity);
      }
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          isRefresh = false;
          // position indexes the list read from filterData at tap time.
          secondSelectedEntity = filterData.getSecondList().get(position);
          adapter.setSelectedEntity(secondSelectedEntity);
          tv_second.setText(secondSelectedEntity.getKey());
          hide();
          if (onSecondItemClickListener != null) {
            onSecondItemClickListener.onSecondItemClick(secondSelectedEntity);
          }
        }
      });
    }
  }

  private void setThirdFilterAdapter() {
    tv_third.setTextColor(Color.parseColor("#238BFF"));
    iv_third_arrow.setImageResource(R.mipmap.home_up_arrow);
    setPopWindow(mPopWindow, ll_third);
    if (isRefresh) {
      thirdSelectedEntity = null;
    }
    if (filterData == null || filterData.getThirdList() == null || filterData.getThirdList().size() <= 0) {
      listview.setAdapter(null);
    } else {
      adapter = new TwoFilterUnitAdapter(mContext, filterData.getThirdList());
      listview.setAdapter(adapter);
      if (thirdSelectedEntity == null) {
        adapter.setSelectedEntity(filterData.getThirdList().get(0));
      } else {
        adapter.setSelectedEntity(thirdSelectedEntity);
      }
      listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          isRefresh = false;
          thirdSelectedEntity = filterData.getThirdList().get(position);
          adapter.setSelectedEntity(thirdSelectedEntity);
          tv_third.setText(thirdSelectedEntity.getKey());
          hide();
          if (onThirdItemClickListener != null) {
            onThirdItemClickListener.onThirdItemClick(thirdSelectedEntity);
          }
        }
      });
    }
  }

  /**
   * Dismissing runs the dismiss handler, which resets all tabs; the same reset is then registered
   * again for later closes.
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

  //位置
  public void setPopWindow(final PopupWindow mPopWindow, final View view) {
    // Shown just below the anchor tab, 4 pixels down. Animation style and focus settings change
    // after showing, so update() comes last to apply them to the popup already on screen.
    mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
    mPopWindow.showAsDropDown(view, 0, 4);
    mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
    mPopWindow.setFocusable(true);
    mPopWindow.setOutsideTouchable(true);
    mPopWindow.update();
  }

  //重置筛选状态
  public void resetAllStatus() {
    // Only colors and arrows change; stored picks and label texts stay as they are.
    tv_first.setTextColor(Color.parseColor("#616161"));
    iv_first_arrow.setImageResource(R.mipmap.home_down_arrow);

    tv_second.setTextColor(Color.parseColor("#616161"));
    iv_second_arrow.setImageResource(R.mipmap.home_down_arrow);

    tv_third.setTextColor(Color.parseColor("#616161"));
    iv_third_arrow.setImageResource(R.mipmap.home_down_arrow);
  }

  //设置数据
  public void setFilterData(Activity mActivity, FilterViewDataSource dataSource) {
    // Only the references are kept; the lists are read again on each opening and on each row tap,
    // so data loaded later appears at the next opening.
    this.mActivity = mActivity;
    this.filterData = dataSource;
  }

  public interface OnFilterClickListener {
    /**
     * Gets the tapped tab's number, 1 to 3, before any popup is shown.
     */
    void onFilterClick(int type);
  }

  public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener) {
    this.onFilterClickListener = onFilterClickListener;
  }

  public interface OnFirstItemClickListener {
    /**
     * Called once the popup has closed, with the entity just picked in the first tab; the second
     * and third listeners follow the same pattern.
     */
    void onFirstItemClick(FilterViewEntity entity);
  }

  public void setOnFirstItemClickListener(OnFirstItemClickListener listener) {
    this.onFirstItemClickListener = listener;
  }

  public interface OnSecondItemClickListener {
    void onSecondItemClick(FilterViewEntity entity);
  }

  public void setOnSecondItemClickListener(OnSecondItemClickListener listener) {
    this.onSecondItemClickListener = listener;
  }

  public interface OnThirdItemClickListener {
    void onThirdItemClick(FilterViewEntity entity);
  }

  public void setOnThirdItemClickListener(OnThirdItemClickListener listener) {
    this.onThirdItemClickListener = listener;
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

  public boolean isRefresh() {
    return isRefresh;
  }

  /**
   * Setting true makes the next opening of each tab drop its stored pick and mark the first entry.
   */
  public void setRefresh(boolean refresh) {
    isRefresh = refresh;
  }
}
