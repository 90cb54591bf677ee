/*
 * Renders a list row's check box image and clickability from a CheckStatus and keeps that status
 * for subclasses. Callers bind rows through the two-argument update; the inherited one-argument
 * update throws, so binding through it fails at once. isToCheck later reads the stored status to
 * tell which way a tap on the row goes.
 */
package cn.quataren.npc.rce.picker.viewHolder;

import android.view.View;
import android.widget.ImageView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.contactx.common.viewHolder.BaseItemViewHolder;
import cn.quataren.npc.rce.picker.organization.CheckStatus;

public abstract class CheckableItemViewHolder<T> extends BaseItemViewHolder<T> {
    protected ImageView checkStatusImageView;
    /**
     * Set only by the two-argument update and null until then; isToCheck treats null like an
     * unchecked row.
     */
    protected CheckStatus checkStatus;

    public CheckableItemViewHolder(View itemView) {
        super(itemView);
        checkStatusImageView = (ImageView) itemView.findViewById(R.id.check_iv);

    }

    @Override
    public void update(T t) {
        throw new UnsupportedOperationException("pls call the other one");
    }

    public void update(T t, CheckStatus status) {
        checkStatus = status;
        // Clickability and full opacity (0xFF on the 0–255 alpha scale) are reset on every bind
        // because holders are reused; only UN_CHECKABLE and DISABLED turn clickability off again
        // below.
        itemView.setClickable(true);
        checkStatusImageView.setImageAlpha(0xFF);
        switch (status) {
            case CHECKED:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_full);
                break;
            case PART_CHECKED:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_part);
                break;
            case UN_CHECKABLE:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_full_gray);
                itemView.setClickable(false);
                break;
            case PART_UNCHECKABLE:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_part_gray);
                break;
            case UN_CHECKED:
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_none);
                break;
            case DISABLED:
                // 0x80 on the 0–255 alpha scale draws the empty box at about half opacity.
                checkStatusImageView.setImageAlpha(0x80);
                checkStatusImageView.setImageResource(R.drawable.rce_ic_checkbox_none);
                itemView.setClickable(false);
                break;
            default:
                throw new IllegalArgumentException("unknown status");
        }
    }

    /**
     * Returns false only for CHECKED and PART_CHECKED; UN_CHECKED, both gray states, DISABLED and
     * a null status all return true.
     */
    protected boolean isToCheck() {
        return checkStatus != CheckStatus.CHECKED && checkStatus != CheckStatus.PART_CHECKED;
    }
}
