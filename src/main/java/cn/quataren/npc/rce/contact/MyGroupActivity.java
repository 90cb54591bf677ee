/*
 * Shows the user's favourite groups in a list that is filled once, from an asynchronous fetch,
 * when the screen is created. onCreate wires the views and MyGroupAdapter, then loads the data and
 * applies an optional watermark. The fetch callback either hands row models to the adapter or
 * swaps the list for an empty-state view. The screen also listens on the default EventBus and
 * closes itself on a back-to-conversation-list event, and its search option opens a search over
 * favourite groups.
 */
package cn.quataren.npc.rce.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quataren.npc.R;
import cn.quataren.npc.rce.searchx.SimpleSearchActivity;
import cn.quataren.npc.rce.searchx.modules.FavGroupSearchModule;
import cn.quataren.npc.rce.ui.BaseActivity;
import cn.quataren.npc.widget.rce.WaterMark;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavGroupInfo;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MyGroupActivity extends BaseActivity {
    private TextView tvEmpty;
    private ImageView imgEmpty;
    private RelativeLayout containerView;
    private RelativeLayout rlEmptyResult;

    private RecyclerView recyclerView;
    private MyGroupAdapter recyclerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rce_activity_my_group);

        containerView = (RelativeLayout) findViewById(R.id.layout_my_group);
        rlEmptyResult = (RelativeLayout) findViewById(R.id.empty_result);
        imgEmpty = (ImageView) findViewById(R.id.img_empty);
        tvEmpty = (TextView) findViewById(R.id.text_empty);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter must be attached before initRecyclerData runs, because the fetch callback
        // writes into recyclerAdapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerAdapter = new MyGroupAdapter(this);
        recyclerView.setAdapter(recyclerAdapter);

        initRecyclerData();
        setListWaterMark();

        // Pairs with the unregister in onDestroy; without that unregister the bus would keep a
        // reference to the finished activity and keep calling it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        // Only the option icon is set here; the title is set later, in initRecyclerData, through
        // this saved actionBar field.
        this.actionBar.setOptionDrawable(ContextCompat.getDrawable(this, R.drawable.rce_ic_nav_option_search));
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptionClick() {
        SimpleSearchActivity.startSearchActivity(this, FavGroupSearchModule.class);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initRecyclerData() {
        actionBar.setTitle(R.string.rce_contact_my_groups);
        GroupTask.getInstance().getFavGroupList(new SimpleResultCallback<List<FavGroupInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<FavGroupInfo> favGroupInfos) {
                ArrayList<ItemModel> itemModelList = new ArrayList<>();
                // A null or empty list takes the empty-state branch. The non-empty branch does not
                // touch visibility at all.
                if (favGroupInfos != null && favGroupInfos.size() > 0) {
                    // Each FavGroupInfo becomes one GroupItemModel, so three favourite groups give
                    // three rows.
                    for (FavGroupInfo favGroupInfo : favGroupInfos) {
                        ItemModel.GroupItemModel groupItemModel = new ItemModel.GroupItemModel(favGroupInfo);
                        itemModelList.add(groupItemModel);
                    }
                    recyclerAdapter.setItemModelList(itemModelList);

                } else {
                    recyclerView.setVisibility(View.GONE);
                    rlEmptyResult.setVisibility(View.VISIBLE);
                    imgEmpty.setBackgroundResource(R.drawable.rce_ic_no_groups);
                    tvEmpty.setText(R.string.rce_tips_no_groups);
                }
            }
        });
    }



    private void setListWaterMark() {

        // MyGroupAdapter reads the same feature flag to choose the row background, so the
        // container and the rows follow one switch.
        if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_WATER_MARK_ENABLE)) {
            WaterMark waterMark = new WaterMark.Builder(this).build();
            containerView.setBackground(waterMark.getBitmapDrawable());
        }
    }

    /**
     * EventBus handler delivered on the main thread; it closes this screen whenever a
     * BackToConversationListEvent is posted while the activity is registered.
     */
    public void onEventMainThread(Event.BackToConversationListEvent event) {
        finish();
    }
}
