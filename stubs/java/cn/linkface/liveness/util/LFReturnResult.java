// Stand-in for LinkFace liveness's LFReturnResult (not served by any registry): what a passed check
// hands back under "key_detect_result": its face pictures. No video is recorded here, so the video
// path stays null.
package cn.linkface.liveness.util;

import cn.linkface.liveness.bean.LFLivenessImageResult;

import java.io.Serializable;

public class LFReturnResult implements Serializable {
    private LFLivenessImageResult[] imageResults;
    private String videoResultPath;

    public LFLivenessImageResult[] getImageResults() {
        return imageResults;
    }

    public void setImageResults(LFLivenessImageResult[] imageResults) {
        this.imageResults = imageResults;
    }

    public String getVideoResultPath() {
        return videoResultPath;
    }
}
