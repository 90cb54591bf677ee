/*
 * Base view holder that binds one list value of type T through update. The nested Checkable and
 * Clickable interfaces add update forms that take the row's ItemWrapper, and Checkable also takes
 * a CheckStatus.
 */
package cn.quataren.npc.rce.contactx.common.viewHolder;

import android.view.View;

import cn.quataren.npc.rce.picker.organization.CheckStatus;
import cn.quataren.npc.rce.searchx.viewHolder.BaseSearchResultViewHolder;

public abstract class BaseItemViewHolder<T> extends BaseSearchResultViewHolder {

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void update(T itemValue);

    public interface Checkable {

        void update(ItemWrapper itemWrapper, CheckStatus checkStatus);
    }

    public interface Clickable {

        void update(ItemWrapper itemWrapper);
    }
}
