/*
 * Copies twelve views from the inflated layout into the @BindView fields of
 * IncomeChooseOtherImageAct and clears them again on unbind. Utils.findRequiredViewAsType throws
 * if an id is missing from the layout or the view has a different type, so the layout must contain
 * every listed id. The generic target type lets the same binding serve subclasses of the activity.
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

public class IncomeChooseOtherImageAct_ViewBinding<T extends IncomeChooseOtherImageAct> implements Unbinder {
  /**
   * The activity whose fields are filled. It becomes null after unbind, which is how a second
   * unbind is detected.
   */
  protected T target;

  /**
   * Must run on the main thread. Each lookup's quoted field description is used in the error
   * message when that view is missing or has the wrong type.
   */
  @UiThread
  public IncomeChooseOtherImageAct_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tvIncomeChooseimagePhoto = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_photo, "field 'tvIncomeChooseimagePhoto'", TextView.class);
    target.iconIncomeChooseimageContent = Utils.findRequiredViewAsType(source, R.id.icon_income_chooseimage_content, "field 'iconIncomeChooseimageContent'", ImageView.class);
    target.tvIncomeChooseimageType = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_type, "field 'tvIncomeChooseimageType'", TextView.class);
    target.tvIncomeChooseimageDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc1, "field 'tvIncomeChooseimageDesc1'", TextView.class);
    target.tvIncomeChooseimageDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc2, "field 'tvIncomeChooseimageDesc2'", TextView.class);
    target.tvIncomeChooseimageDesc3 = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc3, "field 'tvIncomeChooseimageDesc3'", TextView.class);
    target.tvIncomeChooseimageDescContent = Utils.findRequiredViewAsType(source, R.id.tv_income_chooseimage_desc_content, "field 'tvIncomeChooseimageDescContent'", LinearLayout.class);
    target.btnIncomeChooseimageIntoCamera = Utils.findRequiredViewAsType(source, R.id.btn_income_chooseimage_into_camera, "field 'btnIncomeChooseimageIntoCamera'", Button.class);
    target.btnIncomeChooseimageIntoAlbum = Utils.findRequiredViewAsType(source, R.id.btn_income_chooseimage_into_album, "field 'btnIncomeChooseimageIntoAlbum'", Button.class);
    target.llButton = Utils.findRequiredViewAsType(source, R.id.ll_button, "field 'llButton'", LinearLayout.class);
    target.tvItemRemark = Utils.findRequiredViewAsType(source, R.id.tv_item_remark, "field 'tvItemRemark'", TextView.class);
  }

  /**
   * Nulls every bound field so the activity no longer holds its views, then drops the target. A
   * second call throws IllegalStateException, and subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.tvIncomeChooseimagePhoto = null;
    target.iconIncomeChooseimageContent = null;
    target.tvIncomeChooseimageType = null;
    target.tvIncomeChooseimageDesc1 = null;
    target.tvIncomeChooseimageDesc2 = null;
    target.tvIncomeChooseimageDesc3 = null;
    target.tvIncomeChooseimageDescContent = null;
    target.btnIncomeChooseimageIntoCamera = null;
    target.btnIncomeChooseimageIntoAlbum = null;
    target.llButton = null;
    target.tvItemRemark = null;

    this.target = null;
  }
}
