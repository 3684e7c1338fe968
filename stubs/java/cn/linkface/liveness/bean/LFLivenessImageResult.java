// Stand-in for LinkFace liveness's LFLivenessImageResult (not served by any registry): one face
// picture of a passed check, as JPEG bytes.
package cn.linkface.liveness.bean;

import java.io.Serializable;

public class LFLivenessImageResult implements Serializable {
    private final byte[] image;

    public LFLivenessImageResult(byte[] image) {
        this.image = image;
    }

    public byte[] getImage() {
        return image;
    }
}
