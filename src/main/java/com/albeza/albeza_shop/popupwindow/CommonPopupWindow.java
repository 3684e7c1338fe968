/*
 * Builds popup windows through a fluent Builder and dims the host Activity while one is shown. The
 * Builder inflates the layout in setView(), lets the caller wire child views in create(), then
 * hands its values to the private constructor. showAtLocation() lowers the window alpha, and the
 * dismiss listener puts it back to 1.
 */
package com.albeza.albeza_shop.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 通用弹出窗：with(activity) 得到 Builder，设好布局、大小、动画、背景变暗程度和子视图回调后 create()。
 * 显示期间把 Activity 窗口调暗，关闭时恢复。
 */
public class CommonPopupWindow extends PopupWindow {
	private final Activity activity;
	private final float backGroundLevel;

	private CommonPopupWindow(Builder builder) {
		super(builder.contentView, builder.width, builder.height, true);
		this.activity = builder.activity;
		this.backGroundLevel = builder.backGroundLevel;
		// Zero means no style was set, so the default animation stays.
		if (builder.animationStyle != 0) {
			setAnimationStyle(builder.animationStyle);
		}
		// 有背景时，点外部和返回键才能关闭
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(builder.outsideTouchable);
		// Restores full opacity on every dismissal, whatever level was used; the FLAG_DIM_BEHIND
		// that setWindowAlpha added is left on.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
	}

	public static Builder with(Activity activity) {
		return new Builder(activity);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Only this show method dims. showAsDropDown is inherited unchanged, so a dropdown appears
		// without dimming yet still resets alpha to 1 on dismiss.
		setWindowAlpha(backGroundLevel);
		super.showAtLocation(parent, gravity, x, y);
	}

	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// This is the alpha of the whole Activity window; for example, level 0.7 leaves the screen
		// behind 70% opaque until dismissal.
		lp.alpha = alpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	/** 布局加载后回调，调用方在其中查找并设置子视图 */
	public interface ViewInterface {
		void getChildView(View view, int layoutResId);
	}

	public static class Builder {
		private final Activity activity;
		private int layoutResId;
		private View contentView;
		private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int animationStyle;
		private float backGroundLevel = 1.0f;
		private boolean outsideTouchable = true;
		private ViewInterface viewInterface;

		private Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setView(int layoutResId) {
			this.layoutResId = layoutResId;
			// Inflated at once with no parent, so layout_width and layout_height on the layout's
			// root are not applied; the size comes from setWidthAndHeight(), which defaults to
			// WRAP_CONTENT.
			this.contentView = LayoutInflater.from(activity).inflate(layoutResId, null);
			return this;
		}

		public Builder setWidthAndHeight(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder setAnimationStyle(int animationStyle) {
			this.animationStyle = animationStyle;
			return this;
		}

		/** 显示时背后窗口的透明度，1 为不变暗 */
		public Builder setBackGroundLevel(float level) {
			this.backGroundLevel = level;
			return this;
		}

		public Builder setOutsideTouchable(boolean touchable) {
			this.outsideTouchable = touchable;
			return this;
		}

		public Builder setViewOnclickListener(ViewInterface listener) {
			this.viewInterface = listener;
			return this;
		}

		public CommonPopupWindow create() {
			if (contentView == null) {
				throw new IllegalStateException("setView must be called before create");
			}
			// Runs before the window exists, so the callback can bind child views but cannot reach
			// the popup itself.
			if (viewInterface != null) {
				viewInterface.getChildView(contentView, layoutResId);
			}
			return new CommonPopupWindow(this);
		}
	}
}
