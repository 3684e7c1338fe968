/*
 * Attaches the view fields of IncomeSettlementCerAct to the views found in its layout, and
 * detaches them again. Construction resolves each resource ID beneath source into a typed view and
 * writes it into the activity. unbind reverses every one of those writes, then forgets the
 * activity, so any later unbind throws IllegalStateException. Nothing else is stored, so unbind
 * only has an effect after the constructor has completed.
 */
package com.albeza.albeza_shop.activity.income;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.shop_library.view.LabelEditText;
import com.albeza.shop_library.view.LeftRightText;
import com.albeza.shop_library.view.TitleBar;

/**
 * T lets the same lookups serve any subclass of IncomeSettlementCerAct; the activity's fields must
 * be at least package-visible for these direct writes to compile.
 */
public class IncomeSettlementCerAct_ViewBinding<T extends IncomeSettlementCerAct> implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind treats null as already cleared.
   */
  protected T target;

  @UiThread
  public IncomeSettlementCerAct_ViewBinding(T target, View source) {
    this.target = target;

    // A lookup throws if its ID is not in the inflated layout or the view cannot be cast to the
    // listed class; the quoted field name is what that error reports.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.letStep2IntoBankno = Utils.findRequiredViewAsType(source, R.id.let_step2_into_bankno, "field 'letStep2IntoBankno'", LabelEditText.class);
    target.rlStep2BankNo = Utils.findRequiredViewAsType(source, R.id.rl_step2_bank_no, "field 'rlStep2BankNo'", RelativeLayout.class);
    target.lrtStep2BankName = Utils.findRequiredViewAsType(source, R.id.lrt_step2_bank_name, "field 'lrtStep2BankName'", LeftRightText.class);
    target.ivStep2BankName = Utils.findRequiredViewAsType(source, R.id.iv_step2_bank_name, "field 'ivStep2BankName'", ImageView.class);
    target.rlStep2BankName = Utils.findRequiredViewAsType(source, R.id.rl_step2_bank_name, "field 'rlStep2BankName'", RelativeLayout.class);
    target.lrtStep2Area = Utils.findRequiredViewAsType(source, R.id.lrt_step2_area, "field 'lrtStep2Area'", LeftRightText.class);
    target.ivStep2Area = Utils.findRequiredViewAsType(source, R.id.iv_step2_area, "field 'ivStep2Area'", ImageView.class);
    target.rlStep2BankArea = Utils.findRequiredViewAsType(source, R.id.rl_step2_bank_area, "field 'rlStep2BankArea'", RelativeLayout.class);
    target.btnIncomeNextStep = Utils.findRequiredViewAsType(source, R.id.btn_income_next_step, "field 'btnIncomeNextStep'", Button.class);
    target.sgvIncomeSettlementIntoPhotos = Utils.findRequiredViewAsType(source, R.id.sgv_income_settlement_into_photos, "field 'sgvIncomeSettlementIntoPhotos'", ScrollGridView.class);
    target.ivSettlementCerLook = Utils.findRequiredViewAsType(source, R.id.iv_settlement_cer_look, "field 'ivSettlementCerLook'", ImageView.class);
    target.ivSettlementCardContent = Utils.findRequiredViewAsType(source, R.id.iv_settlement_card_content, "field 'ivSettlementCardContent'", ImageView.class);
    target.ivSettlementCardQuest = Utils.findRequiredViewAsType(source, R.id.iv_settlement_card_quest, "field 'ivSettlementCardQuest'", ImageView.class);
    target.rlSettlementCardContainer = Utils.findRequiredViewAsType(source, R.id.rl_settlement_card_container, "field 'rlSettlementCardContainer'", RelativeLayout.class);
    target.rlSettlementCardAllContainer = Utils.findRequiredViewAsType(source, R.id.rl_settlement_card_all_container, "field 'rlSettlementCardAllContainer'", RelativeLayout.class);
    target.ivSettlementCardAdd = Utils.findRequiredViewAsType(source, R.id.iv_settlement_card_add, "field 'ivSettlementCardAdd'", ImageView.class);
    target.ivSettlementCardScanbank = Utils.findRequiredViewAsType(source, R.id.iv_settlement_card_scanbank, "field 'ivSettlementCardScanbank'", ImageView.class);
    // The bank name here and the area on the next line are bound a second time, as LabelEditText
    // views with their own IDs, alongside the LeftRightText versions above, so the layout must
    // hold both forms of each.
    target.letStep2BankName = Utils.findRequiredViewAsType(source, R.id.let_step2_bank_name, "field 'letStep2BankName'", LabelEditText.class);
    target.letStep2Area = Utils.findRequiredViewAsType(source, R.id.let_step2_area, "field 'letStep2Area'", LabelEditText.class);
    target.tvSettlementDesc = Utils.findRequiredViewAsType(source, R.id.tv_settlement_desc, "field 'tvSettlementDesc'", TextView.class);
    // This container and the next one are required like the others; dropping either from the
    // layout makes binding throw.
    target.llAdpaterContainer = Utils.findRequiredViewAsType(source, R.id.ll_adpater_container, "field 'llAdpaterContainer'", LinearLayout.class);
    target.llSettlementContainer = Utils.findRequiredViewAsType(source, R.id.ll_settlement_container, "field 'llSettlementContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read once into a local so the guard and the nulling below act on the same instance.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field written in the constructor is reset here, which releases the activity's hold on
    // its views after teardown.
    target.titleBar = null;
    target.letStep2IntoBankno = null;
    target.rlStep2BankNo = null;
    target.lrtStep2BankName = null;
    target.ivStep2BankName = null;
    target.rlStep2BankName = null;
    target.lrtStep2Area = null;
    target.ivStep2Area = null;
    target.rlStep2BankArea = null;
    target.btnIncomeNextStep = null;
    target.sgvIncomeSettlementIntoPhotos = null;
    target.ivSettlementCerLook = null;
    target.ivSettlementCardContent = null;
    target.ivSettlementCardQuest = null;
    target.rlSettlementCardContainer = null;
    target.rlSettlementCardAllContainer = null;
    target.ivSettlementCardAdd = null;
    target.ivSettlementCardScanbank = null;
    target.letStep2BankName = null;
    target.letStep2Area = null;
    target.tvSettlementDesc = null;
    target.llAdpaterContainer = null;
    target.llSettlementContainer = null;

    // Cleared last so that any repeated unbind hits the guard.
    this.target = null;
  }
}
