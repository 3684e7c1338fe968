/*
 * Binds the activity's annotated view fields to views found in a layout, and clears them again.
 * The constructor looks up each id with findRequiredViewAsType and assigns the result to the
 * matching field of the target. unbind sets those fields and the stored target back to null.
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

public class IncomeSignConfirmationCerAct_ViewBinding<T extends IncomeSignConfirmationCerAct> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws if the id is missing or has another view type, so a layout change must keep
   * all eight ids and their types.
   */
  @UiThread
  public IncomeSignConfirmationCerAct_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.llMsgContainer = Utils.findRequiredViewAsType(source, R.id.ll_msg_container, "field 'llMsgContainer'", LinearLayout.class);
    target.iconIncomeSignconfirContent = Utils.findRequiredViewAsType(source, R.id.icon_income_signconfir_content, "field 'iconIncomeSignconfirContent'", ImageView.class);
    target.tvIncomeChooseimageType = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_type, "field 'tvIncomeChooseimageType'", TextView.class);
    target.tvIncomeChooseimageDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc1, "field 'tvIncomeChooseimageDesc1'", TextView.class);
    target.tvIncomeChooseimageDescContent = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc_content, "field 'tvIncomeChooseimageDescContent'", LinearLayout.class);
    target.btnIncomeEndUpload = Utils.findRequiredViewAsType(source, R.id.btn_income_end_upload, "field 'btnIncomeEndUpload'", Button.class);
    target.llButton = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'llButton'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.llMsgContainer = null;
    target.iconIncomeSignconfirContent = null;
    target.tvIncomeChooseimageType = null;
    target.tvIncomeChooseimageDesc1 = null;
    target.tvIncomeChooseimageDescContent = null;
    target.btnIncomeEndUpload = null;
    target.llButton = null;

    this.target = null;
  }
}
