/*
 * Serves a list of fragments to a ViewPager through FragmentPagerAdapter, and titles page i with
 * entry i of a separate title list; both lists are stored as passed and need not be the same
 * length.
 */
package cn.quataren.npc.ui.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment页面的ViewPager适配器，第i页的标题为titleList的第i项
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titleList;

    public ViewPagerAdapter(List<Fragment> fragments, List<String> titleList, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list reports zero pages, so the pager never calls getItem on it.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A short or null title list gives null past its end instead of throwing; for example,
        // three fragments with two titles leave page 2 untitled.
        return titleList != null && position < titleList.size() ? titleList.get(position) : null;
    }
}
