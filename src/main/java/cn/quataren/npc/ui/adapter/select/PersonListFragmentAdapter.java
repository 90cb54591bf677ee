/*
 * Shows people to pick from, each row with a name, role text, avatar and checkbox. A toggle does
 * four things in order: it flips the model's checked flag, reports the change to the
 * checked-callback listener, mirrors it in stateList at the same position, and asks the state
 * listener to re-evaluate the select-all control. Items flagged by isCheckedLingXian get a
 * disabled checkbox, and a tap on their row shows a toast instead of toggling. stateList and
 * itemBeanList are indexed by adapter position, so they must stay aligned with the displayed data.
 */
package cn.quataren.npc.ui.adapter.select;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.listenter.OnPersonsCheckedCallBackListener;
import cn.quataren.npc.listenter.OnStateCallBackListener;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.utils.glide.GlideUtils;
import cn.quataren.npc.widget.CommonToast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PersonListFragmentAdapter extends BaseQuickAdapter<PersonModel, BaseViewHolder> {

    private Context context;
    /**
     * Holds the list the constructor received. setItemChecked writes the toggled model back into
     * it at the clicked position.
     */
    private List<PersonModel> itemBeanList;
    /**
     * Holds one flag per row, written at the row's position on each toggle. Callers read it back
     * through getStateList.
     */
    private List<Boolean> stateList;
    private OnPersonsCheckedCallBackListener listener;
    private OnStateCallBackListener onStateCallBackListener;

    public PersonListFragmentAdapter(Context conn, int layoutResId, @Nullable List<PersonModel> data,
                                     List<Boolean> mStateList,
                                     OnPersonsCheckedCallBackListener callBackListener, OnStateCallBackListener mOnStateCallBackListener) {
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

    public void setItemBeanList(List<PersonModel> itemBeanList) {
        this.itemBeanList = itemBeanList;
    }

    public List<PersonModel> getItemBeanList() {
        return itemBeanList;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PersonModel item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setChecked(R.id.cb_person, item.isChecked());
        helper.setText(R.id.tv_juese, item.getDeputyTypeName());

        GlideUtils.loadImage(context, (CircleImageView) helper.getView(R.id.iv_header), item.getImageSrc(), R.drawable.icon_mrtx);


        // Both click handlers below capture the position at bind time. A toggle calls
        // notifyItemChanged, which rebinds the row and so renews the captured value.
        final int position = helper.getPosition();

        // A disabled checkbox does not receive clicks, which keeps flagged items from being
        // toggled through it.
        if (item.isCheckedLingXian()) {
            helper.getView(R.id.cb_person).setEnabled(false);
        } else {
            helper.getView(R.id.cb_person).setEnabled(true);
        }

        // Tapping anywhere on the row toggles the selection, unless the person is flagged by
        // isCheckedLingXian.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!item.isCheckedLingXian()) {
                    if (isItemChecked(position)) {
                        setItemChecked(position, false);
                        stateList.set(position, false);
                        onStateCallBackListener.allCheckBtn();
                    } else {
                        setItemChecked(position, true);
                        stateList.set(position, true);
                        onStateCallBackListener.allCheckBtn();
                    }
                } else {
                    CommonToast.showToastMsg(context, "已被选为领衔代表");
                }

            }
        });

        // This handler has no isCheckedLingXian check. It relies on the checkbox having been
        // disabled for flagged rows during binding.
        helper.setOnClickListener(R.id.cb_person, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemChecked(position)) {
                    setItemChecked(position, false);
                    stateList.set(position, false);
                } else {
                    setItemChecked(position, true);
                    stateList.set(position, true);
                }
                onStateCallBackListener.allCheckBtn();
            }
        });
    }


    /**
     * Reads the flag from the model, not from stateList, so the model decides which way a toggle
     * goes. getItem must return a non-null item here.
     */
    private boolean isItemChecked(int position) {
        PersonModel itemBean = getItem(position);
        return itemBean.isChecked();
    }

    /**
     * The model flag is set before the listener is told, so a listener reading isChecked sees the
     * new value. A null item skips everything, including the callback. Example: toggling an
     * unchecked person at position 2 sets the flag true, calls itemChecked, stores the model at
     * index 2 and redraws row 2.
     */
    private void setItemChecked(int position, boolean isChecked) {
        PersonModel itemBean = getItem(position);
        if (itemBean != null) {
            itemBean.setChecked(isChecked);
            if (isChecked) {
                listener.itemChecked(itemBean);
            } else {
                listener.itemCancelChecked(itemBean);
            }
            itemBeanList.set(position, itemBean);
            notifyItemChanged(position);
        }
    }
}
