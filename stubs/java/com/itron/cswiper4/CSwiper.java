/*
 * Stand-in for the Itron cswiper4 SDK's CSwiper (the audio-jack reader "spos2" that CJS2_Itron_PayManger drives).
 * It acts as the one reader of com.albeza.stubs.GivenReader: getKSN answers the given KSN, statEmvSwiper reports the
 * given card (chip data with the card sequence for a chip card), and a given fault is reported as the SDK's timeout,
 * an interrupted operation or an unplugged reader.
 */
package com.itron.cswiper4;

import android.content.Context;

import com.albeza.stubs.GivenReader;
import com.itron.android.ftf.Util;
import com.itron.protol.android.TransactionInfo;

public class CSwiper {

    private static CSwiper instance;
    private CSwiperStateChangedListener listener;
    private boolean deleted;

    private CSwiper() {
    }

    public static CSwiper GetInstance(Context context, CSwiperStateChangedListener listener) {
        if (instance == null || instance.deleted) {
            instance = new CSwiper();
        }
        instance.listener = listener;
        return instance;
    }

    /** Asks the reader for its KSN; no answer (fault or nothing plugged) throws IllegalStateException. */
    public String getKSN() {
        GivenReader.Fault f = GivenReader.takeFault();
        if (deleted || f != null) {
            throw new IllegalStateException("no answer from the reader");
        }
        return GivenReader.ksn;
    }

    public void statEmvSwiper(byte mode, byte[] capability, byte[] random, String amount, byte[] extra, int timeoutSeconds,
                              TransactionInfo info) {
        final CSwiperStateChangedListener l = listener;
        if (deleted) {
            throw new IllegalStateException("reader released");
        }
        final GivenReader.Fault f = GivenReader.takeFault();
        GivenReader.later(new Runnable() {
            public void run() {
                if (f == GivenReader.Fault.TIMEOUT) {
                    l.onTimeout();
                    return;
                } else if (f == GivenReader.Fault.CANCEL) {
                    l.onInterrupted();
                    return;
                } else if (f == GivenReader.Fault.DISCONNECT) {
                    l.onDeviceUnplugged();
                    l.onNoDeviceDetected();
                    return;
                }
                l.onWaitingForCardSwipe();
                l.onCardSwipeDetected();
                l.onDecodingStart();
                String t2 = GivenReader.track2 == null ? "" : GivenReader.track2;
                l.onDecodeCompleted("38", GivenReader.ksn, t2 + GivenReader.track3, GivenReader.track1.length() / 2,
                        t2.length() / 2, GivenReader.track3.length() / 2, "", GivenReader.maskedCardNo(), GivenReader.cardNo,
                        GivenReader.expiryDate(), "", "", GivenReader.ic ? 1 : 0,
                        GivenReader.ic ? Util.HexToBin(GivenReader.cardSeq) : null,
                        GivenReader.ic ? Util.HexToBin(GivenReader.icData) : null, null);
            }
        });
    }

    public void Cancellastcmd() {
        final CSwiperStateChangedListener l = listener;
        GivenReader.later(new Runnable() {
            public void run() {
                l.onInterrupted();
            }
        });
    }

    public void stopCSwiper() {
    }

    public void deleteCSwiper() {
        deleted = true;
    }
}
