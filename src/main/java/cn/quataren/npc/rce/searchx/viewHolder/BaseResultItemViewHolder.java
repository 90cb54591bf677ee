/*
 * Base holder for a search result row. It looks up the portrait, styled title and detail views
 * once, and leaves filling them to subclasses through update. showDetail only sets the detail
 * line's initial visibility, and subclasses may change it later.
 */
package cn.quataren.npc.rce.searchx.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.common.StyledTextView;

import io.rong.imkit.widget.AsyncImageView;

public abstract class BaseResultItemViewHolder<ResultItemType> extends BaseSearchResultViewHolder {
    protected AsyncImageView portrait;
    protected StyledTextView title;
    protected TextView detail;

    public BaseResultItemViewHolder(View itemView, boolean showDetail) {
        super(itemView);
        portrait = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
        title = (StyledTextView) itemView.findViewById(R.id.rce_title);
        detail = (TextView) itemView.findViewById(R.id.rce_detail);
        detail.setVisibility(showDetail ? View.VISIBLE : View.GONE);
    }

    public abstract void update(ResultItemType result);
}
