// Stand-in for LinkFace's BankCardActivity (LinkFace card scan module, not served by any registry):
// the scan screen for bank cards (see CardActivity).
package com.linkface.bankcard;

import cn.linkface.bankcard.LFBankCard;
import cn.linkface.ocr.LFCard;

import com.linkface.card.CardActivity;

public class BankCardActivity extends CardActivity {

    @Override
    protected Class<? extends LFCard> cardKind() {
        return LFBankCard.class;
    }
}
