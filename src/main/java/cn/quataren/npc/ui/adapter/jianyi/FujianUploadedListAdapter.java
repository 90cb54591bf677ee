/*
 * Binds each uploaded attachment to a row that shows its name and an icon picked from its file
 * suffix, and exposes the row's delete button as a child click.
 */
package cn.quataren.npc.ui.adapter.jianyi;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.model.jianyi.UploadFile;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FujianUploadedListAdapter extends BaseQuickAdapter<UploadFile, BaseViewHolder> {

    public FujianUploadedListAdapter(@Nullable List<UploadFile> data) {
        super(R.layout.fujian_uploaded_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadFile item) {

        TextView tvTitle = helper.getView(R.id.tv_title);
        ImageView ivFileIcon = helper.getView(R.id.iv_file_icon);

        tvTitle.setText(item.getName());

        // The suffix must be non-null because equals is called on it. Matching is case-sensitive,
        // so "DOCX" falls through to the generic icon.
        if (item.getSuffix().equals("doc") || item.getSuffix().equals("docx") || item.getSuffix().equals("dot")) {
            ivFileIcon.setImageResource(R.drawable.icon_word);
        } else if (item.getSuffix().equals("xls")) {
            ivFileIcon.setImageResource(R.drawable.icon_excel);
        } else if (item.getSuffix().equals("pdf")) {
            ivFileIcon.setImageResource(R.drawable.rc_ad_list_other_icon);
        } else {
            ivFileIcon.setImageResource(R.drawable.rc_ad_list_other_icon);
        }

        // Registers iv_delete so that taps on it reach the list's item-child click listener rather
        // than the row's item click.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
