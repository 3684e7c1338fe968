/*
 * Binds views from an inflated layout to fields of IncomeBusinessEntityCerAct and clears them
 * again later. The constructor looks up each view by resource id in source, casts it to the
 * field's type and assigns it to the target. unbind sets the same fields to null and drops the
 * target reference. Construction must come first, and unbind can succeed only once.
 */
package com.albeza.albeza_shop.activity.income;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

/**
 * T lets the same binding serve IncomeBusinessEntityCerAct and its subclasses.
 */
public class IncomeBusinessEntityCerAct_ViewBinding<T extends IncomeBusinessEntityCerAct> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null means the bindings are already cleared.
   */
  protected T target;

  /**
   * Must run on the UI thread, because it reads views from the live view hierarchy under source.
   */
  @UiThread
  public IncomeBusinessEntityCerAct_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an exception that names the quoted field if the id
    // is absent or the view has another type, so each of these ids must exist in the layout.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.sgvIncomeBusinessentityIntoPhotos = Utils.findRequiredViewAsType(source, R.id.sgv_income_businessentity_into_photos, "field 'sgvIncomeBusinessentityIntoPhotos'", ScrollGridView.class);
    target.lrtIncomeBusinessentityIndustry = Utils.findRequiredViewAsType(source, R.id.lrt_income_businessentity_industry, "field 'lrtIncomeBusinessentityIndustry'", LeftRightText.class);
    target.ivIncomeBusinessentityIndustry = Utils.findRequiredViewAsType(source, R.id.iv_income_businessentity_industry, "field 'ivIncomeBusinessentityIndustry'", ImageView.class);
    target.rlIncomeBusinessentityIndustry = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_industry, "field 'rlIncomeBusinessentityIndustry'", RelativeLayout.class);
    target.letIncomeBusinessentityName = Utils.findRequiredViewAsType(source, R.id.let_income_businessentity_name, "field 'letIncomeBusinessentityName'", LabelEditText.class);
    target.rlIncomeBusinessentityName = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_name, "field 'rlIncomeBusinessentityName'", RelativeLayout.class);
    target.lrtIncomeBusinessentityLicenseno = Utils.findRequiredViewAsType(source, R.id.lrt_income_businessentity_licenseno, "field 'lrtIncomeBusinessentityLicenseno'", LeftRightText.class);
    target.ivIncomeBusinessentityLicenseno = Utils.findRequiredViewAsType(source, R.id.iv_income_businessentity_licenseno, "field 'ivIncomeBusinessentityLicenseno'", ImageView.class);
    target.rlIncomeBusinessentityLicenseno = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_licenseno, "field 'rlIncomeBusinessentityLicenseno'", RelativeLayout.class);
    target.lrtIncomeBusinessentityArea = Utils.findRequiredViewAsType(source, R.id.lrt_income_businessentity_area, "field 'lrtIncomeBusinessentityArea'", LeftRightText.class);
    target.ivIncomeBusinessentityArea = Utils.findRequiredViewAsType(source, R.id.iv_income_businessentity_area, "field 'ivIncomeBusinessentityArea'", ImageView.class);
    target.rlIncomeBusinessentityArea = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_area, "field 'rlIncomeBusinessentityArea'", RelativeLayout.class);
    target.letStep1IncomeMerchantAddress = Utils.findRequiredViewAsType(source, R.id.let_step1_income_merchant_address, "field 'letStep1IncomeMerchantAddress'", LabelEditText.class);
    target.rlStep1IncomeMerchantAddress = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_address, "field 'rlStep1IncomeMerchantAddress'", RelativeLayout.class);
    // The next-step button is bound only as a field; no click listener is attached here.
    target.btnStep1IncomeNextStep = Utils.findRequiredViewAsType(source, R.id.btn_step1_income_next_step, "field 'btnStep1IncomeNextStep'", Button.class);
    target.letIncomeBusinessentitySerialnumber = Utils.findRequiredViewAsType(source, R.id.let_income_businessentity_serialnumber, "field 'letIncomeBusinessentitySerialnumber'", LabelEditText.class);
    target.rlIncomeBusinessentitySerialnumber = Utils.findRequiredViewAsType(source, R.id.rl_income_businessentity_serialnumber, "field 'rlIncomeBusinessentitySerialnumber'", RelativeLayout.class);
    // The industry and area rows are bound both as LeftRightText fields and as LabelEditText
    // fields, each under its own id.
    target.letIncomeBusinessentityIndustry = Utils.findRequiredViewAsType(source, R.id.let_income_businessentity_industry, "field 'letIncomeBusinessentityIndustry'", LabelEditText.class);
    target.letIncomeBusinessentityArea = Utils.findRequiredViewAsType(source, R.id.let_income_businessentity_area, "field 'letIncomeBusinessentityArea'", LabelEditText.class);
  }

  /**
   * Subclass bindings that override this must call super, so these fields are cleared as well.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, which is how a double unbind shows up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor set, so the activity holds no views after unbind.
    target.titleBar = null;
    target.sgvIncomeBusinessentityIntoPhotos = null;
    target.lrtIncomeBusinessentityIndustry = null;
    target.ivIncomeBusinessentityIndustry = null;
    target.rlIncomeBusinessentityIndustry = null;
    target.letIncomeBusinessentityName = null;
    target.rlIncomeBusinessentityName = null;
    target.lrtIncomeBusinessentityLicenseno = null;
    target.ivIncomeBusinessentityLicenseno = null;
    target.rlIncomeBusinessentityLicenseno = null;
    target.lrtIncomeBusinessentityArea = null;
    target.ivIncomeBusinessentityArea = null;
    target.rlIncomeBusinessentityArea = null;
    target.letStep1IncomeMerchantAddress = null;
    target.rlStep1IncomeMerchantAddress = null;
    target.btnStep1IncomeNextStep = null;
    target.letIncomeBusinessentitySerialnumber = null;
    target.rlIncomeBusinessentitySerialnumber = null;
    target.letIncomeBusinessentityIndustry = null;
    target.letIncomeBusinessentityArea = null;

    // Dropping the reference last is what makes a later unbind call fail the check above.
    this.target = null;
  }
}
