/*
 * Builds one styled string piece by piece. append opens a segment at the current end, and each
 * following set* call spans from that start to the end, so a style applies only to the latest
 * segment. For example, append("¥").append("100").setFontSize(20, true) enlarges just "100".
 */
package com.albeza.albeza_shop.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 拼接带样式的文字：append 开始新的一段，其后的 set* 作用于最近 append 的那一段。
 */
public class SpanUtils {
	private final SpannableStringBuilder builder = new SpannableStringBuilder();
	/**
	 * Offset in builder where the latest appended segment begins.
	 */
	private int start;

	public SpanUtils append(String text) {
		start = builder.length();
		builder.append(text == null ? "" : text);
		return this;
	}

	public SpanUtils setForegroundColor(int color) {
		return setSpan(new ForegroundColorSpan(color));
	}

	/** @param isDp true 时 size 按 dp，否则按像素 */
	public SpanUtils setFontSize(int size, boolean isDp) {
		return setSpan(new AbsoluteSizeSpan(size, isDp));
	}

	public SpanUtils setSpans(ClickableSpan span) {
		return setSpan(span);
	}

	public SpannableStringBuilder create() {
		return builder;
	}

	private SpanUtils setSpan(Object span) {
		// An empty segment, including one appended from null text, gets no span.
		if (builder.length() > start) {
			// EXCLUSIVE_EXCLUSIVE keeps later appends from growing this span.
			builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}
}
