/*
 * Callbacks that deliver an LvzhiZongjieListBean, or an error message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.bean.lvzhi.LvzhiZongjieListBean;

/**
 * 履职总结列表
 */

public interface LvzhiZongjieListView {
    void showResult(LvzhiZongjieListBean lvzhiZongjieListBean);

    void onError(String error);
}
