// Stand-in for LinkFace liveness's LFLivenessMotion (not served by any registry): the actions a
// liveness check asks of the person, each with its number and the prompt shown for it.
package cn.linkface.liveness.enums;

public enum LFLivenessMotion {
    BLINK(0, "请眨眼"),
    OPEN_MOUTH(1, "请张嘴"),
    NOD_HEAD(2, "请上下点头"),
    SHAKE_HEAD(3, "请左右摇头");

    private final int value;
    private final String prompt;

    LFLivenessMotion(int value, String prompt) {
        this.value = value;
        this.prompt = prompt;
    }

    public int getValue() {
        return value;
    }

    public String getPrompt() {
        return prompt;
    }
}
