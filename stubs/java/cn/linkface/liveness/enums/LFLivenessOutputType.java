// Stand-in for LinkFace liveness's LFLivenessOutputType (not served by any registry): whether a
// passed check hands back one face picture or all of them, by the name the settings store.
package cn.linkface.liveness.enums;

public enum LFLivenessOutputType {
    SINGLE_IMAGE("singleImg"),
    MULTI_IMAGE("multiImg");

    private final String value;

    LFLivenessOutputType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
