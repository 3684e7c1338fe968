// Stand-in for LinkFace OCR's LFCard (not served by any registry): the base of the cards a scan
// screen recognizes, LFIDCard and LFBankCard.
package cn.linkface.ocr;

public abstract class LFCard {
}
