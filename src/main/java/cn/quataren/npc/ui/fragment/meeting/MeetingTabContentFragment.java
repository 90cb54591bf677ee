/*
 * Shows one block of meeting text in a bound TextView and uses no presenter.
 */
package cn.quataren.npc.ui.fragment.meeting;

import android.widget.TextView;

import butterknife.BindView;

import cn.quataren.npc.R;
import cn.quataren.npc.presenter.BasePresenter;
import cn.quataren.npc.ui.fragment.base.BaseFragment;

public class MeetingTabContentFragment extends BaseFragment {


    @BindView(R.id.tv_content)
    TextView tv_content;

    public void setContent(String cotent) {
        // Calls made before the view is bound are dropped, not queued.
        if(tv_content!=null) {
            tv_content.setText(cotent);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_meeting_tab_content;
    }
}
