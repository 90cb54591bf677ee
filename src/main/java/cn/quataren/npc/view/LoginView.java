/*
 * Callbacks for the login flow: the logged-in UserBean, the outcome of a code request, a general
 * success message, or an error.
 */
package cn.quataren.npc.view;

import cn.quataren.npc.model.user.UserBean;

public interface LoginView {
    void showResult(UserBean userBean);

    void codeSuccess(String msg);

    void codeFailed(String msg);

    void onSuccess(String msg);

    void onError(String error);
}
