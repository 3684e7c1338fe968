// Stand-in for LinkFace OCR's LFBankCard (not served by any registry): the fields read from a bank card.
package cn.linkface.bankcard;

import cn.linkface.ocr.LFCard;

public class LFBankCard extends LFCard {
    private final String cardNumber;
    private final String bankName;
    private final String bankIdentificationNumber;
    private final String cardName;
    private final String cardType;

    public LFBankCard(String cardNumber, String bankName, String bankIdentificationNumber, String cardName, String cardType) {
        this.cardNumber = cardNumber;
        this.bankName = bankName;
        this.bankIdentificationNumber = bankIdentificationNumber;
        this.cardName = cardName;
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankIdentificationNumber() {
        return bankIdentificationNumber;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardType() {
        return cardType;
    }
}
