/*
 * Lists news items in one of three row layouts, picked from how many of the three focus picture
 * URLs are set: none, all three, or one or two. A MultiTypeDelegate assigns the type for each item
 * and maps each type to its layout. convert then fills in the title, source and date for every
 * type, and loads pictures for the two picture layouts. The picture size is worked out once from
 * the screen width in the constructor and applied to every image view, so all pictures share one
 * size.
 */
package cn.quataren.npc.ui.adapter.zixun;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quataren.npc.R;
import cn.quataren.npc.model.zixun.NewsModel;
import cn.quataren.npc.utils.glide.GlideUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

/**
 * 时政要闻 列表 adapter
 */
public class NewsZxListAdapter extends BaseQuickAdapter<NewsModel.ContentBean, BaseViewHolder> {

    /**
     * 无图
     */
    private static final int NEWS_ITEM_NO_PIC = 1;
    /**
     * 左边小图
     */
    private static final int NEWS_ITEM_LEFT_SMALL_PIC = 2;
    /**
     * 三个图
     */
    private static final int NEWS_ITEM_THREE_PIC = 3;

    /**
     * Width of one picture in pixels: a third of the screen width left after two dp deductions.
     * The height keeps an 80 to 110 ratio to the width.
     */
    private final int picWidth;
    private final int picHeight;

    public NewsZxListAdapter(@Nullable List<NewsModel.ContentBean> data) {
        // No layout is passed here, because the layouts come from the types registered below.
        super(data);
        int screenWidth = ScreenUtils.getScreenWidth();
        // Example: on a 1080 px screen where 1 dp is 3 px, the width is (1080 - 72 - 60) / 3 = 316
        // px. The height is 316 * 80 / 110 = 229 px after integer division. The 10 * 2 dp term
        // equals the two 10 dp start margins set between the three pictures below.
        picWidth = (screenWidth - ConvertUtils.dp2px(12 * 2) - ConvertUtils.dp2px(10 * 2)) / 3;
        picHeight = (picWidth * 80) / 110;

        setMultiTypeDelegate(new MultiTypeDelegate<NewsModel.ContentBean>() {
            @Override
            protected int getItemType(NewsModel.ContentBean contentBean) {
                String pic1 = contentBean.getFocusPic1();
                String pic2 = contentBean.getFocusPic2();
                String pic3 = contentBean.getFocusPic3();
                boolean pic1_empty = TextUtils.isEmpty(pic1);
                boolean pic2_empty = TextUtils.isEmpty(pic2);
                boolean pic3_empty = TextUtils.isEmpty(pic3);
                // Null or empty counts as missing. For example, an item with only pic2 and pic3
                // set gets the left small picture type.
                if (pic1_empty && pic2_empty && pic3_empty) {
                    //无图样式
                    return NEWS_ITEM_NO_PIC;
                } else if (!pic1_empty && !pic2_empty && !pic3_empty) {
                    //三个图
                    return NEWS_ITEM_THREE_PIC;
                } else {
                    //左边小图
                    return NEWS_ITEM_LEFT_SMALL_PIC;
                }
            }
        });

        // Every value getItemType can return is registered here, so each item has a layout.
        getMultiTypeDelegate().registerItemType(NEWS_ITEM_NO_PIC, R.layout.news_zixun_item_no_pic_layout)
                .registerItemType(NEWS_ITEM_LEFT_SMALL_PIC, R.layout.news_zixun_item_left_small_pic_layout)
                .registerItemType(NEWS_ITEM_THREE_PIC, R.layout.news_zixun_item_three_pic_layout);

    }

    @Override
    protected void convert(BaseViewHolder helper, NewsModel.ContentBean item) {
        // The source line is blank when the source is empty; otherwise the source is inserted into
        // the R.string.source format. The time shows only the part of pubDate before its first
        // space, so "A B" becomes "A".
        helper.setText(R.id.tv_title, item.getTitle());
        //新闻来源
        helper.setText(R.id.tv_news_source, TextUtils.isEmpty(item.getSource()) ? "" :
                String.format(mContext.getString(R.string.source), item.getSource()));
        //更新时间
        helper.setText(R.id.tv_news_time, item.getPubDate().split(" ")[0]);

        switch (helper.getItemViewType()) {
            case NEWS_ITEM_NO_PIC:
                // This layout has no picture views, so nothing more is bound.
                break;
            case NEWS_ITEM_LEFT_SMALL_PIC:
                ImageView iv_img = helper.getView(R.id.iv_img);
                // The single picture is sized in code to match one cell of the three-picture
                // layout.
                iv_img.setLayoutParams(new LinearLayout.LayoutParams(picWidth, picHeight));

                String pic1 = item.getFocusPic1();
                String pic2 = item.getFocusPic2();
                String pic3 = item.getFocusPic3();
                boolean pic1_empty = TextUtils.isEmpty(pic1);
                boolean pic2_empty = TextUtils.isEmpty(pic2);
                boolean pic3_empty = TextUtils.isEmpty(pic3);

                //有一个图
                if (!pic1_empty) {
                    // The first non-empty URL in the order 1, 2, 3 is shown. Because this type
                    // means at least one URL is set, the last branch runs only when pic3 is the
                    // sole picture.
                    GlideUtils.loadImage(mContext, iv_img, pic1, R.drawable.zw_zx_placeholder);
                } else if (!pic2_empty) {
                    GlideUtils.loadImage(mContext, iv_img, pic2, R.drawable.zw_zx_placeholder);
                } else {
                    GlideUtils.loadImage(mContext, iv_img, pic3, R.drawable.zw_zx_placeholder);
                }
                break;
            case NEWS_ITEM_THREE_PIC:
                ImageView iv_img1 = helper.getView(R.id.iv_img1);
                ImageView iv_img2 = helper.getView(R.id.iv_img2);
                ImageView iv_img3 = helper.getView(R.id.iv_img3);
                // Each view gets its own LayoutParams, and the second and third get a 10 dp start
                // margin. The three pictures plus these margins fill the width assumed in the
                // constructor.
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(picWidth, picHeight);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(picWidth, picHeight);
                lp2.setMarginStart(ConvertUtils.dp2px(10));
                LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(picWidth, picHeight);
                lp3.setMarginStart(ConvertUtils.dp2px(10));

                iv_img1.setLayoutParams(lp1);
                iv_img2.setLayoutParams(lp2);
                iv_img3.setLayoutParams(lp3);

                //三张图片
                GlideUtils.loadImage(mContext, iv_img1, item.getFocusPic1(), R.drawable.zw_zx_placeholder);
                GlideUtils.loadImage(mContext, iv_img2, item.getFocusPic2(), R.drawable.zw_zx_placeholder);
                GlideUtils.loadImage(mContext, iv_img3, item.getFocusPic3(), R.drawable.zw_zx_placeholder);
                break;
        }
    }

}
