/*
 * Connects an IncomeMerchantCerAct instance to the views of its inflated layout, and later breaks
 * that link. The constructor looks up each view by resource ID under the given root, casts it to
 * the field's declared type and assigns it straight into the activity's package-visible fields.
 * unbind then nulls the same fields and drops the stored target. The two calls must run in that
 * order, and unbind may run only once, because a second call finds target null and throws.
 */
package com.albeza.albeza_shop.activity.income;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

/**
 * T lets the same lookups serve any subclass of the activity; every assignment writes through the
 * T reference, so these fields cannot be private in IncomeMerchantCerAct.
 */
public class IncomeMerchantCerAct_ViewBinding<T extends IncomeMerchantCerAct> implements Unbinder {
  /**
   * Set in the constructor and reset to null by unbind; a null value is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Must run on the UI thread after the layout is inflated, because each lookup searches the
   * existing view tree under source.
   */
  @UiThread
  public IncomeMerchantCerAct_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call throws, naming the quoted field, if the ID is absent from
    // the layout or the view is not of the requested class, so removing or retyping any of these
    // views in the XML fails at bind time.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.letStep2CompanypersonalName = Utils.findRequiredViewAsType(source, R.id.let_step2_companypersonal_name, "field 'letStep2CompanypersonalName'", LabelEditText.class);
    target.rlStep1CompanypersonalName = Utils.findRequiredViewAsType(source, R.id.rl_step1_companypersonal_name, "field 'rlStep1CompanypersonalName'", RelativeLayout.class);
    target.letStep1IdcardNo = Utils.findRequiredViewAsType(source, R.id.let_step1_idcard_no, "field 'letStep1IdcardNo'", LabelEditText.class);
    target.rlStep1IdcardNo = Utils.findRequiredViewAsType(source, R.id.rl_step1_idcard_no, "field 'rlStep1IdcardNo'", RelativeLayout.class);
    target.lrtStep1IncomeMerchantType = Utils.findRequiredViewAsType(source, R.id.lrt_step1_income_merchant_type, "field 'lrtStep1IncomeMerchantType'", LeftRightText.class);
    target.ivStep2BankName = Utils.findRequiredViewAsType(source, R.id.iv_step2_bank_name, "field 'ivStep2BankName'", ImageView.class);
    target.rlStep1IncomeMerchantType = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_type, "field 'rlStep1IncomeMerchantType'", RelativeLayout.class);
    target.letStep1IncomeMerchantName = Utils.findRequiredViewAsType(source, R.id.let_step1_income_merchant_name, "field 'letStep1IncomeMerchantName'", LabelEditText.class);
    target.rlStep1IncomeMerchantName = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_name, "field 'rlStep1IncomeMerchantName'", RelativeLayout.class);
    target.rlSelectMccRoot = Utils.findRequiredViewAsType(source, R.id.rlSelectMccRoot, "field 'rlSelectMccRoot'", RelativeLayout.class);
    target.lrt_step1_income_mcc = Utils.findRequiredViewAsType(source, R.id.lrt_step1_income_mcc, "field 'lrt_step1_income_mcc'", LeftRightText.class);
    target.lrtStep1IncomeMerchantArea = Utils.findRequiredViewAsType(source, R.id.lrt_step1_income_merchant_area, "field 'lrtStep1IncomeMerchantArea'", LeftRightText.class);
    target.ivStep2IncomeMerchantArea = Utils.findRequiredViewAsType(source, R.id.iv_step2_income_merchant_area, "field 'ivStep2IncomeMerchantArea'", ImageView.class);
    target.rlStep1IncomeMerchantArea = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_area, "field 'rlStep1IncomeMerchantArea'", RelativeLayout.class);
    target.letStep1IncomeMerchantAddress = Utils.findRequiredViewAsType(source, R.id.let_step1_income_merchant_address, "field 'letStep1IncomeMerchantAddress'", LabelEditText.class);
    target.rlStep1IncomeMerchantAddress = Utils.findRequiredViewAsType(source, R.id.rl_step1_income_merchant_address, "field 'rlStep1IncomeMerchantAddress'", RelativeLayout.class);
    target.btnStep1IncomeNextStep = Utils.findRequiredViewAsType(source, R.id.btn_step1_income_next_step, "field 'btnStep1IncomeNextStep'", Button.class);
    // The photo grid is bound as the project's own ScrollGridView, so the layout must declare that
    // class, or a subclass of it, at this ID.
    target.sgvIncomeMerchcaIntoPhotos = Utils.findRequiredViewAsType(source, R.id.sgv_income_merchca_into_photos, "field 'sgvIncomeMerchcaIntoPhotos'", ScrollGridView.class);
    target.ivIncomeIdcardFront = Utils.findRequiredViewAsType(source, R.id.iv_income_idcard_front, "field 'ivIncomeIdcardFront'", ImageView.class);
    target.ivIncomeIdcardBack = Utils.findRequiredViewAsType(source, R.id.iv_income_idcard_back, "field 'ivIncomeIdcardBack'", ImageView.class);
    target.ivIncomeIdcardHandle1 = Utils.findRequiredViewAsType(source, R.id.iv_income_idcard_handle1, "field 'ivIncomeIdcardHandle1'", ImageView.class);
    target.ivIncomeIdcardHandle2 = Utils.findRequiredViewAsType(source, R.id.iv_income_idcard_handle2, "field 'ivIncomeIdcardHandle2'", ImageView.class);
    target.llImageContent = Utils.findRequiredViewAsType(source, R.id.ll_image_content, "field 'llImageContent'", LinearLayout.class);
    target.ivMerchantCerStepLook = Utils.findRequiredViewAsType(source, R.id.iv_merchant_cer_step_look, "field 'ivMerchantCerStepLook'", ImageView.class);
    target.ivIncomeMerchantNameScan = Utils.findRequiredViewAsType(source, R.id.iv_income_merchant_name_scan, "field 'ivIncomeMerchantNameScan'", ImageView.class);
    target.ivIncomeMerchantNameIdcardno = Utils.findRequiredViewAsType(source, R.id.iv_income_merchant_name_idcardno, "field 'ivIncomeMerchantNameIdcardno'", ImageView.class);
    // The merchant area is bound twice, here as a LabelEditText and earlier as a LeftRightText,
    // under distinct IDs, so the layout has to contain both; removing either one makes binding
    // fail.
    target.letStep1IncomeMerchantArea = Utils.findRequiredViewAsType(source, R.id.let_step1_income_merchant_area, "field 'letStep1IncomeMerchantArea'", LabelEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied into a local so the null check and all the clearing act on one reference.
    T target = this.target;
    // A second unbind fails fast here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each view field lets the activity stop holding its view tree after teardown;
    // activity code that reads these fields afterwards sees null.
    target.titleBar = null;
    target.letStep2CompanypersonalName = null;
    target.rlStep1CompanypersonalName = null;
    target.letStep1IdcardNo = null;
    target.rlStep1IdcardNo = null;
    target.lrtStep1IncomeMerchantType = null;
    target.ivStep2BankName = null;
    target.rlStep1IncomeMerchantType = null;
    target.letStep1IncomeMerchantName = null;
    target.rlStep1IncomeMerchantName = null;
    target.rlSelectMccRoot = null;
    target.lrt_step1_income_mcc = null;
    target.lrtStep1IncomeMerchantArea = null;
    target.ivStep2IncomeMerchantArea = null;
    target.rlStep1IncomeMerchantArea = null;
    target.letStep1IncomeMerchantAddress = null;
    target.rlStep1IncomeMerchantAddress = null;
    target.btnStep1IncomeNextStep = null;
    target.sgvIncomeMerchcaIntoPhotos = null;
    target.ivIncomeIdcardFront = null;
    target.ivIncomeIdcardBack = null;
    target.ivIncomeIdcardHandle1 = null;
    target.ivIncomeIdcardHandle2 = null;
    target.llImageContent = null;
    target.ivMerchantCerStepLook = null;
    target.ivIncomeMerchantNameScan = null;
    target.ivIncomeMerchantNameIdcardno = null;
    target.letStep1IncomeMerchantArea = null;

    // Dropping the target last is what arms the guard above for any further call.
    this.target = null;
  }
}
