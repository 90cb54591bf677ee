/*
 * Callback pair reporting whether a web page load finished or failed.
 */
package cn.quataren.npc.listenter;

public interface LoadWebListener {
    void onLoadFinished();
    void onLoadError();
}
