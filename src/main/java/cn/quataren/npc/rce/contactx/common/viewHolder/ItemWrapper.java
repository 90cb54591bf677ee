/*
 * Pairs a list value with a layout resource id that also serves as the RecyclerView view type, so
 * an adapter can pick each row's holder layout from its wrapper.
 */
package cn.quataren.npc.rce.contactx.common.viewHolder;

import android.support.annotation.LayoutRes;

public class ItemWrapper<T> {

    @LayoutRes
    private int viewType;
    private T itemValue;

    public ItemWrapper(@LayoutRes int viewType, T itemValue) {
        this.viewType = viewType;
        this.itemValue = itemValue;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public T getItemValue() {
        return itemValue;
    }

    public void setItemValue(T itemValue) {
        this.itemValue = itemValue;
    }
}
