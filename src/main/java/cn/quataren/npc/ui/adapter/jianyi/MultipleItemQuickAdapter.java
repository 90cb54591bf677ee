/*
 * Renders a flat list of MultipleItem rows, choosing the folder or file layout from each item's
 * own type. Unlike ExpandableItemAdapter, it keeps no grouping state and sets no listeners.
 */
package cn.quataren.npc.ui.adapter.jianyi;

import cn.quataren.npc.R;
import cn.quataren.npc.model.jianyi.FileInfo;
import cn.quataren.npc.utils.FileUtils;
import cn.quataren.npc.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

/**
 * 文件浏览列表：文件夹一行显示名称，文件一行显示勾选框、名称、大小和时间。点击由页面处理。
 */
public class MultipleItemQuickAdapter extends BaseQuickAdapter<MultipleItem, BaseViewHolder> {

    public MultipleItemQuickAdapter(List<MultipleItem> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<MultipleItem>() {
            @Override
            protected int getItemType(MultipleItem item) {
                return item.getItemType();
            }
        });
        // An item whose type is neither FOLDER nor FILE has no registered layout.
        getMultiTypeDelegate()
                .registerItemType(MultipleItem.FOLDER, R.layout.fujian_doc_folder_item)
                .registerItemType(MultipleItem.FILE, R.layout.fujian_doc_file_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        // Both row types read the wrapped FileInfo, so it must be non-null. Only file rows fill in
        // size, time and checkbox; the folder layout shows just the name.
        FileInfo fileInfo = item.getFileInfo();
        helper.setText(R.id.tv_file_name, fileInfo.getFileName());
        if (item.getItemType() == MultipleItem.FILE) {
            helper.setText(R.id.tv_file_info, FileUtils.formatFileSize2(fileInfo.getFileSize()) + "  " + fileInfo.getTime());
            ((CheckBox) helper.getView(R.id.cb_file)).setChecked(fileInfo.getIsCheck());
        }
    }
}
