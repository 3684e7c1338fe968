// Stand-in for LinkFace liveness's LFLivenessComplexity (not served by any registry): how strict the
// check is, by the name the settings store.
package cn.linkface.liveness.enums;

public enum LFLivenessComplexity {
    EASY("easy"),
    NORMAL("normal"),
    HARD("hard"),
    HELL("hell");

    private final String motion;

    LFLivenessComplexity(String motion) {
        this.motion = motion;
    }

    public String getMotion() {
        return motion;
    }
}
