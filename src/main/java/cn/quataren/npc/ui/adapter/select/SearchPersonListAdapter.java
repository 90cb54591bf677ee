/*
 * Lets a tap on the row or its checkbox flip a person's checked flag. Rows show a name, role text
 * and avatar. Check changes reach the callback listener only when the adapter was built with type
 * 1. The row is rewritten and redrawn only once a list has been supplied through setItemBeanList.
 * No select-all state is kept here.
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

public class SearchPersonListAdapter extends BaseQuickAdapter<PersonModel, BaseViewHolder> {

    private Context context;
    /**
     * Stays null until setItemBeanList is called. setItemChecked uses it both to store the toggled
     * row and as the gate for notifyItemChanged.
     */
    private List<PersonModel> itemBeanList;
    private List<Boolean> stateList;
    // only type 1 reports check changes to the listener
    private int checkedType;

    private OnPersonsCheckedCallBackListener listener;
    private OnStateCallBackListener onStateCallBackListener;

    public SearchPersonListAdapter(int type, Context conn, int layoutResId, @Nullable List<PersonModel> data,
                                   List<Boolean> mStateList,
                                   OnPersonsCheckedCallBackListener callBackListener, OnStateCallBackListener mOnStateCallBackListener) {
        super(layoutResId, data);
        checkedType = type;
        context = conn;
        listener = callBackListener;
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


        // Captured at bind time and shared by both click handlers below.
        final int position = helper.getPosition();

        if (item.isCheckedLingXian()) {
            helper.getView(R.id.cb_person).setEnabled(false);
        } else {
            helper.getView(R.id.cb_person).setEnabled(true);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flagged rows only produce a toast. Any other row toggles according to the
                // model's current state.
                if (item.isCheckedLingXian()) {
                    CommonToast.showToastMsg(context, "已被选为领衔代表");
                } else {
                    if (isItemChecked(position)) {
                        setItemChecked(position, false);
                    } else {
                        setItemChecked(position, true);
                    }
                }
            }
        });

        // This handler has no isCheckedLingXian check, because the checkbox was disabled for
        // flagged rows during binding.
        helper.setOnClickListener(R.id.cb_person, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemChecked(position)) {
                    setItemChecked(position, false);
                } else {
                    setItemChecked(position, true);
                }
            }
        });
    }


    private boolean isItemChecked(int position) {
        PersonModel itemBean = getItem(position);
        return itemBean.isChecked();
    }

    /**
     * The model flag always changes when an item exists, even if no callback fires and no redraw
     * follows. Example: with type 2 and no list set, a row tap flips the flag, but the row is not
     * redrawn here.
     */
    private void setItemChecked(int position, boolean isChecked) {
        PersonModel itemBean = getItem(position);
        if (itemBean != null) {
            itemBean.setChecked(isChecked);
                if (checkedType == 1) {
                    if (isChecked) {
                        listener.itemChecked(itemBean);
                    } else {
                        listener.itemCancelChecked(itemBean);
                    }
                }
            if(itemBeanList!=null){
                itemBeanList.set(position, itemBean);
                notifyItemChanged(position);
            }
        }
    }
}
