/*
 * Connects XiaoxiNotifyActivity's image and text fields to the views in its layout, and wires five
 * clickable rows to the activity's handler methods. The constructor looks up every view and stores
 * the five row views here. unbind() undoes both steps: it nulls the activity's fields and detaches
 * the row listeners. unbind() may run only once per binding.
 */
package cn.quataren.npc.ui.activity.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.quataren.npc.R;

public class XiaoxiNotifyActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind(), which uses null as its "already cleared" marker.
	 */
	private XiaoxiNotifyActivity target;

	/**
	 * The row views are kept only so unbind() can remove their click listeners later.
	 */
	private View viewJianyiNotify;
	private View viewYianNotify;
	private View viewLvzhiNotify;
	private View viewHuiyiNotify;
	private View viewTongzhiNotify;

	@UiThread
	public XiaoxiNotifyActivity_ViewBinding(XiaoxiNotifyActivity target) {
		// Uses the window's decor view as the root, so the ids are searched across the whole
		// activity window.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public XiaoxiNotifyActivity_ViewBinding(final XiaoxiNotifyActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType fails with an exception that includes the quoted description if
		// the id is missing or the view has the wrong type, so a layout change surfaces here
		// rather than as a later NullPointerException.
		target.ivJianyi = Utils.findRequiredViewAsType(source, R.id.iv_jianyi, "field 'ivJianyi'", ImageView.class);
		target.tvJianyiMsg = Utils.findRequiredViewAsType(source, R.id.tv_jianyi_msg, "field 'tvJianyiMsg'", TextView.class);
		target.ivYian = Utils.findRequiredViewAsType(source, R.id.iv_yian, "field 'ivYian'", ImageView.class);
		target.tvYianMsg = Utils.findRequiredViewAsType(source, R.id.tv_yian_msg, "field 'tvYianMsg'", TextView.class);
		target.ivLzhi = Utils.findRequiredViewAsType(source, R.id.iv_lzhi, "field 'ivLzhi'", ImageView.class);
		target.tvLvzhiMsg = Utils.findRequiredViewAsType(source, R.id.tv_lvzhi_msg, "field 'tvLvzhiMsg'", TextView.class);
		target.ivHuiyi = Utils.findRequiredViewAsType(source, R.id.iv_huiyi, "field 'ivHuiyi'", ImageView.class);
		target.tvHuiyiMsg = Utils.findRequiredViewAsType(source, R.id.tv_huiyi_msg, "field 'tvHuiyiMsg'", TextView.class);
		target.ivTongzhi = Utils.findRequiredViewAsType(source, R.id.iv_tongzhi, "field 'ivTongzhi'", ImageView.class);
		target.tvTongzhiMsg = Utils.findRequiredViewAsType(source, R.id.tv_tongzhi_msg, "field 'tvTongzhiMsg'", TextView.class);
		View view = Utils.findRequiredView(source, R.id.ll_jianyi_notify, "method 'll_jianyi_notify'");
		viewJianyiNotify = view;
		// DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls the handler
		// once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.ll_jianyi_notify();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_yian_notify, "method 'll_yian_notify'");
		viewYianNotify = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.ll_yian_notify();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_lvzhi_notify, "method 'll_lvzhi_notify'");
		viewLvzhiNotify = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.ll_lvzhi_notify();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_huiyi_notify, "method 'll_huiyi_notify'");
		viewHuiyiNotify = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.ll_huiyi_notify();
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_tongzhi_notify, "method 'll_tongzhi_notify'");
		viewTongzhiNotify = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.ll_tongzhi_notify();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		XiaoxiNotifyActivity target = this.target;
		// A second unbind() throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivJianyi = null;
		target.tvJianyiMsg = null;
		target.ivYian = null;
		target.tvYianMsg = null;
		target.ivLzhi = null;
		target.tvLvzhiMsg = null;
		target.ivHuiyi = null;
		target.tvHuiyiMsg = null;
		target.ivTongzhi = null;
		target.tvTongzhiMsg = null;

		// The anonymous listeners capture the final target, so removing them stops the row views
		// from keeping the activity reachable.
		viewJianyiNotify.setOnClickListener(null);
		viewJianyiNotify = null;
		viewYianNotify.setOnClickListener(null);
		viewYianNotify = null;
		viewLvzhiNotify.setOnClickListener(null);
		viewLvzhiNotify = null;
		viewHuiyiNotify.setOnClickListener(null);
		viewHuiyiNotify = null;
		viewTongzhiNotify.setOnClickListener(null);
		viewTongzhiNotify = null;
	}
}
