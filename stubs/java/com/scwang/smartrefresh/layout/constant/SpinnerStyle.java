// Stand-in for SmartRefreshLayout 1.0.x's SpinnerStyle (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.constant;

/** How a header or footer moves while pulled: Translate slides it in with the content. */
public enum SpinnerStyle {
    Translate
}
