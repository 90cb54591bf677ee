/*
 * Adds an expand/collapse arrow to contact rows. The two-argument update stores the expanded flag
 * that subclasses read in onClick and rotates the arrow, while the one-argument update does
 * nothing.
 */
package cn.quataren.npc.rce.contactx.portal.viewHolder;

import android.view.View;
import android.widget.ImageView;

import cn.quataren.npc.R;

public abstract class ContactExpandableItemViewHolder<T> extends ContactBaseItemViewHolder<T> {

    protected ImageView indicator;

    public ContactExpandableItemViewHolder(View itemView, boolean enableExpand) {
        super(itemView);
        indicator = (ImageView) itemView.findViewById(R.id.img_right_arrow);
        // Nothing in this class turns the arrow or clickability back on, so this choice holds for
        // the holder's whole life.
        if (!enableExpand) {
            indicator.setVisibility(View.GONE);
            itemView.setClickable(false);
        }
    }

    @Override
    public void update(T t) {

    }

    protected boolean isExpanded;
 
    public void update(T t, boolean isExpand) {
        isExpanded = isExpand;
        // The rotation is absolute, so repeating the same state leaves the arrow in place:
        // expanded turns to -90 degrees and collapsed to 90, each over one second.
        if (isExpand) {
              indicator.animate().setDuration(1000).rotation(-90).start();
        } else {
              indicator.animate().setDuration(1000).rotation(90).start();
        }
    }
}
