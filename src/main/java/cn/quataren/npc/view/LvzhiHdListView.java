/*
 * Callbacks that deliver an LvzhiHdListBean, or an error message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.bean.lvzhi.LvzhiHdListBean;

/**
 * 履职活动列表
 */

public interface LvzhiHdListView {
    void showResult(LvzhiHdListBean lvzhiHdListBean);

    void onError(String error);
}
