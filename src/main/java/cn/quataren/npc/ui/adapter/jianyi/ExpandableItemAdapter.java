/*
 * Holds group rows (SubItem) and file rows (FileInfo) in one flat data list, choosing each row's
 * layout from the entity's own item type. Expanding a group splices its files in right after the
 * group row, and collapsing removes that same run. Clicking a file flips its check flag, persists
 * the change through FileDao, updates the tapped checkbox and posts an EventBus event.
 */
package cn.quataren.npc.ui.adapter.jianyi;

import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.model.event.FileEventCenter;
import cn.quataren.npc.model.jianyi.FileDao;
import cn.quataren.npc.model.jianyi.FileInfo;
import cn.quataren.npc.model.jianyi.SubItem;
import cn.quataren.npc.utils.FileUtils;
import cn.quataren.npc.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 本机文档按类型分组的列表：点击分组展开或收起组内文件；点击文件勾选或取消，
 * 选中的文件写入FileDao，并发出FileEventCenter(1)让页面刷新已选数量和大小。
 */
public class ExpandableItemAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public ExpandableItemAdapter(List<MultiItemEntity> data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
            @Override
            protected int getItemType(MultiItemEntity entity) {
                return entity.getItemType();
            }
        });
        // Only TYPE_GROUP and TYPE_FILE have layouts, so every entity in the list must report one
        // of these two types.
        getMultiTypeDelegate()
                .registerItemType(SubItem.TYPE_GROUP, R.layout.fujian_doc_group_item)
                .registerItemType(SubItem.TYPE_FILE, R.layout.fujian_doc_file_item);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the index into getData(), without header rows; toggle adds the
                // header count back when notifying.
                MultiItemEntity entity = getItem(position);
                if (entity instanceof SubItem) {
                    toggle((SubItem) entity, position);
                } else if (entity instanceof FileInfo) {
                    FileInfo fileInfo = (FileInfo) entity;
                    // The flag is flipped before the branch, so true means just selected. The
                    // tapped row's checkbox is then updated directly with the two-argument
                    // setChecked instead of notifyItemChanged, while convert applies the same
                    // state with the one-argument form on rebinding.
                    fileInfo.setIsCheck(!fileInfo.getIsCheck());
                    if (fileInfo.getIsCheck()) {
                        FileDao.insertFile(fileInfo);
                    } else {
                        FileDao.deleteFile(fileInfo);
                    }
                    ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(fileInfo.getIsCheck(), true);
                    EventBus.getDefault().post(new FileEventCenter(1));
                }
            }
        });
    }

    /**
     * Requires the group's file list to keep its size while expanded, since collapsing clears
     * exactly files.size() entries after the group. Example: group at index 3, 4 files, one
     * header. Expanding inserts at data indexes 4 to 7 and notifies 4 items from 5. Collapsing
     * clears subList(4, 8) and notifies removal from 5, count 4. The final notifyItemChanged(4)
     * redraws the arrow.
     */
    private void toggle(SubItem subItem, int position) {
        List<FileInfo> files = subItem.getSubItems();
        if (subItem.isExpanded()) {
            getData().subList(position + 1, position + 1 + files.size()).clear();
            subItem.setExpanded(false);
            notifyItemRangeRemoved(getHeaderLayoutCount() + position + 1, files.size());
        } else {
            getData().addAll(position + 1, files);
            subItem.setExpanded(true);
            notifyItemRangeInserted(getHeaderLayoutCount() + position + 1, files.size());
        }
        notifyItemChanged(getHeaderLayoutCount() + position);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof SubItem) {
            SubItem subItem = (SubItem) item;
            helper.setText(R.id.tv_group_title, subItem.getTitle());
            helper.setText(R.id.tv_group_count, "(" + subItem.getSubItems().size() + ")");
            helper.setText(R.id.tv_group_arrow, subItem.isExpanded() ? "▼" : "▶");
        } else {
            // Any item that is not a SubItem is cast to FileInfo here.
            FileInfo fileInfo = (FileInfo) item;
            helper.setText(R.id.tv_file_name, fileInfo.getFileName());
            helper.setText(R.id.tv_file_info, FileUtils.formatFileSize2(fileInfo.getFileSize()) + "  " + fileInfo.getTime());
            ((CheckBox) helper.getView(R.id.cb_file)).setChecked(fileInfo.getIsCheck());
        }
    }
}
