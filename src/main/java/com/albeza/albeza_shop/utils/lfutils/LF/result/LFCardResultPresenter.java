/*
 * Converts an LFIDCard from the cn.linkface scanner into an IDCardViewData and delivers it through
 * ICardResultCallback. Both the conversion and the callback run synchronously on the caller's
 * thread.
 */
package com.albeza.albeza_shop.utils.lfutils.LF.result;

import cn.linkface.idcard.LFIDCard;

import com.albeza.albeza_shop.utils.lfutils.LF.viewmodel.IDCardViewData;

public class LFCardResultPresenter {

    private static final String TAG = LFCardResultPresenter.class.getSimpleName();

    public interface ICardResultCallback{
        void callback(IDCardViewData data);
        /**
         * getCardViewData only ever calls callback, never fail, and does so even when the data is
         * null.
         */
        void fail(String msg);
    }

    public void getCardViewData(LFIDCard card, ICardResultCallback callback){
        IDCardViewData cardViewData = getCardViewDataByIDCard(card);
        if (null != callback){
            callback.callback(cardViewData);
        }

    }

    //将LFIDCard类型的数据转化为IDCardViewData类型的数据
    private IDCardViewData getCardViewDataByIDCard(LFIDCard card) {
        // A null card yields null, not an empty view object.
        IDCardViewData cardViewData = null;
        if (null != card) {
            cardViewData = new IDCardViewData();
            cardViewData.setStrName(card.getName());
            cardViewData.setStrSex(card.getSex());
            cardViewData.setStrNation(card.getNation());
            cardViewData.setStrYear(card.getYear());
            cardViewData.setStrMonth(card.getMonth());
            cardViewData.setStrDay(card.getDay());
            cardViewData.setStrAddress(card.getAddress());
            // The card's getNumber feeds StrID and getTimelimit feeds StrValidity, so the view
            // names differ from the card's names.
            cardViewData.setStrID(card.getNumber());
            cardViewData.setStrAuthority(card.getAuthority());
            cardViewData.setStrValidity(card.getTimelimit());
        }
        return cardViewData;
    }

}
