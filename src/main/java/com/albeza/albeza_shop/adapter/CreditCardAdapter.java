/*
 * Binds one CreditCardInfo into each item_credit_card row: bank name, a card-kind label, the last
 * four characters of account_no (which must be at least four long, or substring throws), a
 * background chosen by CardTools from the bank code, and a repayment reminder shown only when the
 * warning flag is set.
 */
package com.albeza.albeza_shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.CreditCardInfo;
import com.albeza.albeza_shop.utils.CardTools;
import com.albeza.albeza_shop.utils.TimeUtil;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.adapter.ABViewHolder;

public class CreditCardAdapter extends ABBaseAdapter<CreditCardInfo> {

    public CreditCardAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(ABViewHolder holder, CreditCardInfo creditCardInfo) {
        holder.setText(R.id.tv_bank_name, creditCardInfo.getBank_name());
        // An empty effective date labels the card 借记卡, and any other value labels it 信用卡.
        holder.setText(R.id.tv_refund_time, TextUtils.isEmpty(creditCardInfo.getEffective_date()) ? "借记卡":"信用卡");
        //显示卡号的最后4位
        holder.setText(R.id.tv_card_no, creditCardInfo.getAccount_no().substring(creditCardInfo.getAccount_no().length() - 4));
        ((RelativeLayout)holder.getView(R.id.rl_credit_card_bg)).setBackgroundResource(CardTools.getBankBackById(creditCardInfo.getBank_code(), true));
        // With warn_status set, the repayment date is parsed with the pattern yyyy年MM月dd日 and
        // shown as MM/dd; otherwise the warning icon and the text are both GONE.
        if(creditCardInfo.isWarn_status()){
            holder.getView(R.id.iv_warn).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_ready_refund).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_ready_refund, "还款时间\n "+
                    TimeUtil.longToString(TimeUtil.stringToLong(creditCardInfo.getRepayment_date(), "yyyy年MM月dd日"), "MM/dd"));
        }else{
            holder.getView(R.id.iv_warn).setVisibility(View.GONE);
            holder.getView(R.id.tv_ready_refund).setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_credit_card;
    }
}
