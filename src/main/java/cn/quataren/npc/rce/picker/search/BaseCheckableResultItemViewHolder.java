/*
 * Generic search-result row holder that finds the checkbox, portrait, styled title and detail
 * views once per row view. The detail line is shown or hidden once, from the constructor flag, and
 * update is left empty for subclasses to bind their own item type.
 */
package cn.quataren.npc.rce.picker.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.common.StyledTextView;
import cn.quataren.npc.rce.searchx.viewHolder.BaseSearchResultViewHolder;

import io.rong.imkit.widget.AsyncImageView;

public class BaseCheckableResultItemViewHolder<ResultItemType> extends BaseSearchResultViewHolder {
    protected ImageView checkBox;
    protected AsyncImageView portrait;
    protected StyledTextView title;
    protected TextView detail;

    public BaseCheckableResultItemViewHolder(View itemView, boolean showDetail) {
        super(itemView);
        checkBox = (ImageView) itemView.findViewById(R.id.rce_checkbox);
        portrait = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
        title = (StyledTextView) itemView.findViewById(R.id.rce_title);
        detail = (TextView) itemView.findViewById(R.id.rce_detail);

        // Set once per holder, so a recycled row keeps this choice unless a subclass changes it
        // when binding.
        detail.setVisibility(showDetail ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing here; subclasses override it to fill the views for one item.
     */
    public void update(ResultItemType data) {

    }
}
