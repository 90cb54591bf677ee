/*
 * Shows meeting topics as expandable rows, each with a title, an arrow and a nested RecyclerView
 * of attachments built from MeetingTopicFileAdapter. Tapping a file opens it through
 * UIUtils.handlerOpenDocument. Tapping ll_open flips the topic's show flag and updates the
 * visibility and arrow in place, without a rebind. The toggle reads the separate modelList set by
 * setModelList, so that list has to hold the same topics, in the same order, as the adapter data.
 * While it is null, the taps do nothing.
 */
package cn.quataren.npc.ui.adapter.meeting;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.quataren.npc.R;
import cn.quataren.npc.model.meeting.MeetingInfoModel;
import cn.quataren.npc.model.meeting.MeetingTopicModel;
import cn.quataren.npc.utils.UIUtils;
import cn.quataren.npc.utils.recyclerview.RecyclerViewConfigUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MeetingTopicAdapter extends BaseQuickAdapter<MeetingTopicModel, BaseViewHolder> {

    /**
     * A list apart from the adapter's own data, read only by the expand click and indexed by the
     * bound position.
     */
    private List<MeetingTopicModel> modelList;

    /**
     * Used both for the nested list setup and for opening documents.
     */
    private Context context;

    public MeetingTopicAdapter(Context con, int layoutResId, @Nullable List<MeetingTopicModel> data) {
        super(layoutResId, data);
        context=con;

    }

    public void setModelList(List<MeetingTopicModel> modelList) {
        this.modelList = modelList;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MeetingTopicModel item) {

        helper.setText(R.id.tv_title, item.getName());
        final RecyclerView fileRecyclerView = (RecyclerView) helper.getView(R.id.recyclerView);

        // Captured when the row is bound and kept by the click listener, so it stays fixed until
        // the row is bound again.
        final int position = helper.getPosition();

        // Every bind shows or hides the file list, and sets the arrow, from isShow.
        fileRecyclerView.setVisibility(item.isShow() ? View.VISIBLE : View.GONE);
        helper.setImageResource(R.id.iv_jt, item.isShow() ? R.drawable.btn_arrow_down : R.drawable.btn_arrow_up);
        List<MeetingInfoModel> infoModelList = item.getAttachmentList();
        // A new file adapter is built on each bind, and only when there are attachments. An empty
        // or null list clears the nested view's adapter.
        if (infoModelList != null && infoModelList.size() > 0) {
            MeetingTopicFileAdapter fileAdapter = new MeetingTopicFileAdapter(R.layout.meeting_topic_file_item_layout, infoModelList);
            // config_1 receives the context, the nested view, the new file adapter and the
            // callback. onItemClick gets the tapped file as an Object, which is cast to
            // MeetingInfoModel; a null file opens nothing.
            RecyclerViewConfigUtils.config_1(context, fileRecyclerView, fileAdapter, new RecyclerViewConfigUtils.CallBackListener() {
                @Override
                public void onItemClick(Object o) {
                    MeetingInfoModel model = (MeetingInfoModel) o;
                    if (model != null) {
                        UIUtils.handlerOpenDocument(context, model.getName(), model.getUrl());
                    }
                }
            });
        } else {
            fileRecyclerView.setAdapter(null);
        }

        // Each bind sets a new listener that replaces the one on the recycled view. For example,
        // if the topic at position 2 is shown, a tap sets show to false, hides the files and sets
        // btn_arrow_up.
        helper.setOnClickListener(R.id.ll_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (modelList != null) {

                    MeetingTopicModel meetingTopicModel = modelList.get(position);

                    if (meetingTopicModel != null) {
                        if (meetingTopicModel.isShow()) {
                            meetingTopicModel.setShow(false);
                            fileRecyclerView.setVisibility(View.GONE);
                            helper.setImageResource(R.id.iv_jt, R.drawable.btn_arrow_up);
                        } else {
                            meetingTopicModel.setShow(true);
                            fileRecyclerView.setVisibility(View.VISIBLE);
                            helper.setImageResource(R.id.iv_jt, R.drawable.btn_arrow_down);
                        }
                        // The object was changed in place, so storing it back into the same slot
                        // changes nothing further. Later binds read item.isShow() from the
                        // adapter's own data, so the toggled state lasts after a rebind only if
                        // modelList holds those same objects.
                        modelList.set(position, meetingTopicModel);
                    }
                }
            }
        });


    }
}
