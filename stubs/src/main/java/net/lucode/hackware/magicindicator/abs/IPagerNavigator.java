// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.abs.IPagerNavigator), which no
// registry serves: what a MagicIndicator hands the pager's scroll and selection events to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
