/*
 * Binds six LoginActivity fields: the back icon, the user-name and code inputs, the login and
 * get-code buttons, and the scroll view. It also wires two click handlers: iv_btn_back to
 * onBackClick() and btn_getCode to btn_getCode(). btnLogin is only stored, with no click handler
 * set here. unbind() nulls all six fields and detaches both listeners.
 */
package cn.quataren.npc.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;
import cn.quataren.npc.widget.input.ClearWriteEditTextT;

/**
 * Binds the views and click handlers of LoginActivity and clears them again in unbind().
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept apart from the target fields so the listeners can still be removed after those fields are
   * nulled.
   */
  private View btnGetCodeView;
  private View ivBtnBackView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView then castView: the same view becomes the ImageView field and the click
    // source, so the field and the handler fail together if the id is missing or the type differs.
    view = Utils.findRequiredView(source, R.id.iv_btn_back, "field 'ivBtnBack' and method 'onBackClick'");
    target.ivBtnBack = Utils.castView(view, R.id.iv_btn_back, "field 'ivBtnBack'", ImageView.class);
    ivBtnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", ClearWriteEditTextT.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.login, "field 'btnLogin'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_getCode, "field 'btnGetCode' and method 'btn_getCode'");
    target.btnGetCode = Utils.castView(view, R.id.btn_getCode, "field 'btnGetCode'", Button.class);
    btnGetCodeView = view;
    // Debounced, so a quick second tap on the get-code button before the first click's reset runs
    // does not call btn_getCode() again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_getCode();
      }
    });
    target.scrollViewLogin = Utils.findRequiredViewAsType(source, R.id.scrollViewLogin, "field 'scrollViewLogin'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBtnBack = null;
    target.userName = null;
    target.code = null;
    target.btnLogin = null;
    target.btnGetCode = null;
    target.scrollViewLogin = null;

    btnGetCodeView.setOnClickListener(null);
    btnGetCodeView = null;
    ivBtnBackView.setOnClickListener(null);
    ivBtnBackView = null;
  }
}
