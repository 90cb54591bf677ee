/*
 * Pages the information tab's fragments in a ViewPager and titles page i with entry i of the title
 * list. Unlike the general adapter, its constructor takes the FragmentManager first.
 */
package cn.quataren.npc.ui.adapter.zixun;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 资讯页（新闻资讯、通知公告、代表风采）的ViewPager适配器
 */
public class ZixunFragmentViewPagerAdapter extends FragmentPagerAdapter {

    private List<String> titleList;
    private List<Fragment> fragments;

    public ZixunFragmentViewPagerAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragments) {
        super(fm);
        this.titleList = titleList;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages, which keeps getItem from being reached on
        // null.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions beyond the title list, or a null list, yield a null title rather than an
        // IndexOutOfBoundsException.
        return titleList != null && position < titleList.size() ? titleList.get(position) : null;
    }
}
