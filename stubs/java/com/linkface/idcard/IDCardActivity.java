// Stand-in for LinkFace's IDCardActivity (LinkFace card scan module, not served by any registry):
// the scan screen for Chinese ID cards (see CardActivity). The extra
// "com.linkface.idcard.recognizeMode" (or setRecognizeMode) picks the side it recognizes:
// 0 the front, 1 the back, any other value either.
package com.linkface.idcard;

import android.os.Bundle;

import cn.linkface.idcard.LFIDCard;
import cn.linkface.ocr.LFCard;

import com.linkface.card.CardActivity;

public class IDCardActivity extends CardActivity {
    public static final String EXTRA_RECOGNIZE_MODE = "com.linkface.idcard.recognizeMode";

    private int recognizeMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        recognizeMode = getIntent().getIntExtra(EXTRA_RECOGNIZE_MODE, -1);
        super.onCreate(savedInstanceState);
    }

    public void setRecognizeMode(int recognizeMode) {
        this.recognizeMode = recognizeMode;
    }

    @Override
    protected Class<? extends LFCard> cardKind() {
        return LFIDCard.class;
    }

    @Override
    protected int cardSide() {
        return recognizeMode;
    }
}
