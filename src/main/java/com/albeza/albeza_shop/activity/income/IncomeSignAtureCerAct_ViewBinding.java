/*
 * Links the annotated view fields of IncomeSignAtureCerAct to views found under a root view, and
 * later unlinks them. Construction performs all of the lookups and assignments. unbind, which may
 * run only once, resets the fields and the stored target.
 */
package com.albeza.albeza_shop.activity.income;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.shop_library.view.TitleBar;

public class IncomeSignAtureCerAct_ViewBinding<T extends IncomeSignAtureCerAct> implements Unbinder {
  protected T target;

  @UiThread
  public IncomeSignAtureCerAct_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.writeLayout = Utils.findRequiredViewAsType(source, R.id.writeLayout, "field 'writeLayout'", LinearLayout.class);
    // viewLine is declared as a plain View, so it is fetched without a type cast, while the other
    // lookups also check the view's class.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.llMessagContent = Utils.findRequiredViewAsType(source, R.id.ll_messag_content, "field 'llMessagContent'", LinearLayout.class);
    target.btnSiginAgain = Utils.findRequiredViewAsType(source, R.id.btn_sigin_again, "field 'btnSiginAgain'", Button.class);
    target.btnSiginComfire = Utils.findRequiredViewAsType(source, R.id.btn_sigin_comfire, "field 'btnSiginComfire'", Button.class);
    target.layoutButtom = Utils.findRequiredViewAsType(source, R.id.layout_buttom, "field 'layoutButtom'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each of the nine fields set in the constructor is reset here, so the activity drops its view
    // references once unbound.
    target.titleBar = null;
    target.writeLayout = null;
    target.viewLine = null;
    target.tvMoney = null;
    target.tvAmount = null;
    target.llMessagContent = null;
    target.btnSiginAgain = null;
    target.btnSiginComfire = null;
    target.layoutButtom = null;

    this.target = null;
  }
}
