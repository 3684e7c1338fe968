/*
 * Converts a bank card from the cn.linkface scanner into an LFBankCardViewData. It delivers the
 * result through ICardResultCallback and returns nothing.
 */
package com.albeza.albeza_shop.utils.lfutils.LF.result;

import cn.linkface.bankcard.LFBankCard;

import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.LFBankCardViewData;

public class LFBankCardResultPresenter {

    private static final String TAG = LFCardResultPresenter.class.getSimpleName();

    public interface ICardResultCallback{
        void callback(LFBankCardViewData data);
    }

    public void getCardViewData(LFBankCard card, ICardResultCallback callback){

        // Stays null when the card is null, and the callback is still invoked with that null, so
        // callers must handle null data.
        LFBankCardViewData cardViewData = null;
        if (null != card){
            cardViewData = new LFBankCardViewData();
            cardViewData.setNumber(card.getCardNumber());
            cardViewData.setBankName(card.getBankName());
            cardViewData.setBankID(card.getBankIdentificationNumber());
            cardViewData.setCardName(card.getCardName());
            cardViewData.setCardType(card.getCardType());
        }

        if (null != callback){
            callback.callback(cardViewData);
        }

    }

}
