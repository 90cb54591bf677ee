/*
 * Callbacks that deliver a list of PiBanUserModel entries, an error message or a failure message.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.PiBanUserModel;

import java.util.List;

/**
 * 批办人列表
 */

public interface PiBanUserListView {
    void showResult(List<PiBanUserModel> piBanUserModels);

    void onError(String error);

    void onFailure(String msg);
}
