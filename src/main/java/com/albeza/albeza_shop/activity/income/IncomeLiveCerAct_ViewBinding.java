/*
 * Binds eight views of IncomeLiveCerAct's layout to its annotated fields and releases them in
 * unbind. Required lookups throw when an id is absent or has the wrong type, and unbinding twice
 * throws IllegalStateException.
 */
package com.albeza.albeza_shop.activity.income;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class IncomeLiveCerAct_ViewBinding<T extends IncomeLiveCerAct> implements Unbinder {
  protected T target;

  @UiThread
  public IncomeLiveCerAct_ViewBinding(T target, View source) {
    this.target = target;

    // The title bar is looked up by R.id.titleBar, not title_bar, so this screen's layout must use
    // that id.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.ivIncomeLiveStatus = Utils.findRequiredViewAsType(source, R.id.iv_income_live_status, "field 'ivIncomeLiveStatus'", ImageView.class);
    target.ivIncomeLiveContent = Utils.findRequiredViewAsType(source, R.id.iv_income_live_content, "field 'ivIncomeLiveContent'", ImageView.class);
    target.btnIncomeLiveNextStep = Utils.findRequiredViewAsType(source, R.id.btn_income_live_next_step, "field 'btnIncomeLiveNextStep'", Button.class);
    target.llBottomContainerLive = Utils.findRequiredViewAsType(source, R.id.ll_bottom_container_live, "field 'llBottomContainerLive'", LinearLayout.class);
    target.tvLivecerRemarks = Utils.findRequiredViewAsType(source, R.id.tv_livecer_remarks, "field 'tvLivecerRemarks'", TextView.class);
    target.tvLivecerDesc = Utils.findRequiredViewAsType(source, R.id.tv_livecer_desc, "field 'tvLivecerDesc'", TextView.class);
    target.layoutHead = Utils.findRequiredViewAsType(source, R.id.layout_head, "field 'layoutHead'", LinearLayout.class);
  }

  /**
   * Clears each field so the views can be collected once the screen is gone. The target is nulled
   * last, which makes any repeated call fail.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.ivIncomeLiveStatus = null;
    target.ivIncomeLiveContent = null;
    target.btnIncomeLiveNextStep = null;
    target.llBottomContainerLive = null;
    target.tvLivecerRemarks = null;
    target.tvLivecerDesc = null;
    target.layoutHead = null;

    this.target = null;
  }
}
