/*
 * Base holder for contact list rows: it looks up the shared portrait and title views by id and
 * makes the whole row its own click target, leaving onClick and the binding to each subclass.
 */
package cn.quataren.npc.rce.contactx.portal.viewHolder;

import android.view.View;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;

import io.rong.imkit.widget.AsyncImageView;

public abstract class ContactBaseItemViewHolder<T> extends BaseItemViewHolder<T> implements View.OnClickListener {

    protected AsyncImageView portraitImageView;
    protected TextView titleTextView;

    public ContactBaseItemViewHolder(View itemView) {
        super(itemView);
        portraitImageView = (AsyncImageView) itemView.findViewById(R.id.rce_portrait);
        titleTextView = (TextView) itemView.findViewById(R.id.rce_title);
        itemView.setOnClickListener(this);
    }
}
