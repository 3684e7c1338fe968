// Stand-in for LinkFace's LFCardOcr, the card recognition SDK (native, not served by any registry).
// There is no camera or recognizer behind it: what the card camera sees is set here by a test or
// the start. showCard puts a card, with the camera picture, the cut-out card picture and the face
// picture the recognizer would give, in front of the camera; the next scan screen that recognizes
// that kind (and side) of card takes it. failNextScan makes the next scan screen end with that
// result code instead (2: camera not available).
package cn.linkface.ocr;

import android.content.Context;
import android.graphics.Bitmap;

import cn.linkface.idcard.LFIDCard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LFCardOcr {

    /** A card in front of the camera with the pictures its recognition gives. */
    public static final class Shot {
        public final LFCard card;
        public final Bitmap cameraImage;
        public final Bitmap standardImage;
        public final Bitmap faceImage;

        Shot(LFCard card, Bitmap cameraImage, Bitmap standardImage, Bitmap faceImage) {
            this.card = card;
            this.cameraImage = cameraImage;
            this.standardImage = standardImage;
            this.faceImage = faceImage;
        }
    }

    private static final List<Shot> SHOTS = new ArrayList<>();
    private static int failure;
    private static boolean initialized;

    public static synchronized void init(Context context, String appId, String appSecret) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void showCard(LFCard card, Bitmap cameraImage, Bitmap standardImage, Bitmap faceImage) {
        SHOTS.add(new Shot(card, cameraImage, standardImage, faceImage));
    }

    public static synchronized void failNextScan(int resultCode) {
        failure = resultCode;
    }

    /** Takes the set failure code, or 0 when none is set. */
    public static synchronized int takeFailure() {
        int code = failure;
        failure = 0;
        return code;
    }

    /**
     * Takes the first card shown of the given kind; for an ID card only of the given side
     * (0 front, 1 back, any other value either). Null while there is none.
     */
    public static synchronized Shot take(Class<? extends LFCard> kind, int side) {
        for (Iterator<Shot> it = SHOTS.iterator(); it.hasNext(); ) {
            Shot shot = it.next();
            if (!kind.isInstance(shot.card)) {
                continue;
            }
            if (shot.card instanceof LFIDCard && (side == 0 || side == 1) && ((LFIDCard) shot.card).getSide() != side) {
                continue;
            }
            it.remove();
            return shot;
        }
        return null;
    }
}
