/*
 * Shows units as rows with a title and a checkbox, plus a right arrow that appears only when a
 * unit has children. Toggling the checkbox updates the model and tells the units listener. It also
 * records the flag in stateList at the same position and asks the state listener to refresh the
 * select-all control. Taps on ll_item go through the base adapter's child-click mechanism, so the
 * owner of the adapter handles them.
 */
package cn.quataren.npc.ui.adapter.select;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;

import cn.quataren.npc.R;
import cn.quataren.npc.listenter.OnStateCallBackListener;
import cn.quataren.npc.listenter.OnUnitsCheckedCallBackListener;
import cn.quataren.npc.model.select.UnitModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UnitsListFragmentAdapter extends BaseQuickAdapter<UnitModel, BaseViewHolder> {

    private Context context;
    private List<UnitModel> itemBeanList;
    private List<Boolean> stateList;
    private OnUnitsCheckedCallBackListener listener;
    private OnStateCallBackListener onStateCallBackListener;

    public UnitsListFragmentAdapter(Context conn, int layoutResId, @Nullable List<UnitModel> data,
                                    List<Boolean> mStateList,
                                    OnUnitsCheckedCallBackListener callBackListener, OnStateCallBackListener mOnStateCallBackListener) {
        super(layoutResId, data);
        context = conn;
        itemBeanList = data;
        stateList = mStateList;
        listener = callBackListener;
        onStateCallBackListener = mOnStateCallBackListener;
    }

    public List<Boolean> getStateList() {
        return stateList;
    }

    public void setStateList(List<Boolean> stateList) {
        this.stateList = stateList;
    }

    public void setItemBeanList(List<UnitModel> itemBeanList) {
        this.itemBeanList = itemBeanList;
    }

    public List<UnitModel> getItemBeanList() {
        return itemBeanList;
    }

    @Override
    protected void convert(BaseViewHolder helper, UnitModel item) {
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setChecked(R.id.cb_person, item.isChecked());
        // Registers ll_item for the base adapter's child-click listener. This adapter sets no
        // handler for it itself.
        helper.addOnClickListener(R.id.ll_item);

        // A null or empty children list hides the arrow. Both branches set visibility, so recycled
        // rows are reset.
        if (item.getChildren()!=null&&item.getChildren().size()>0){
            helper.setVisible(R.id.iv_right,true);
        }else {
            helper.setVisible(R.id.iv_right,false);
        }

        final int position = helper.getPosition();
        CheckBox checkBox = (CheckBox) helper.getView(R.id.cb_person);
        // Reads the flag from itemBeanList at the bound position, not from item, which relies on
        // that list matching the adapter's order. Units flagged isOtherChecked get a disabled
        // checkbox, and since the checkbox is the only toggle here, they cannot be changed.
        if (itemBeanList.get(position).isOtherChecked()) {
            checkBox.setEnabled(false);
        } else {
            checkBox.setEnabled(true);
        }

        // Only the checkbox toggles selection; taps on ll_item are left to the child-click
        // listener.
        helper.setOnClickListener(R.id.cb_person, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemChecked(position)) {
                    setItemChecked(position, false);
                    stateList.set(position, false);
                    onStateCallBackListener.allCheckBtn();
                } else {
                    setItemChecked(position, true);
                    stateList.set(position, true);
                    onStateCallBackListener.allCheckBtn();
                }
            }
        });
    }


    /**
     * getItem must return a non-null unit for this position, since isChecked is called on it
     * directly.
     */
    private boolean isItemChecked(int position) {
        UnitModel itemBean = getItem(position);
        return itemBean.isChecked();
    }

    /**
     * The listener is told before the model flag changes, so a listener reading isChecked at that
     * moment sees the old value. Example: checking position 0 calls itemChecked while isChecked is
     * still false. The flag is then set true, the unit is written back at index 0 and row 0 is
     * redrawn.
     */
    private void setItemChecked(int position, boolean isChecked) {
        UnitModel itemBean = getItem(position);
        if (isChecked) {
            listener.itemChecked(itemBean);
        } else {
            listener.itemCancelChecked(itemBean);
        }
        itemBean.setChecked(isChecked);
        itemBeanList.set(position, itemBean);
        notifyItemChanged(position);
    }
}
