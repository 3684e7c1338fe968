/*
 * Shows the delivery state of one outgoing message: a spinner while sending, a tappable failure
 * view after failure, and nothing after success. SendMessageing starts a 12-second timeout on a
 * Handler. SendMessageSuccess and SendMessageFail cancel it and set isFlag. If the timeout fires
 * while isFlag is still false, DelayRunnable calls the registered SendDelayListener and then
 * switches to the failure state. setCleanDelay drops the Handler, so no later timeouts are
 * scheduled.
 */
package chat.icloudsoft.userwebchatlib.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import chat.icloudsoft.userwebchatlib.R;

import java.lang.ref.WeakReference;

/**
 * 自定义的进度条
 */

public class CustomProgressView extends RelativeLayout {
    public View mFaileView;
    public ProgressBar mPb;
    private Context mContext;
    private FailViewListener mFailListener;
    private Handler mHandler;
    private DelayRunnable mDelayRunnable;
    //标记是否执行延迟
    private boolean isFlag;
    /**
     * Held weakly, so the caller must keep its own reference to the listener, or the timeout finds
     * it cleared and does nothing.
     */
    private WeakReference<SendDelayListener> mWeakSendDelayListener;
    private WeakReference<ProgressBar> mWeakProgressBar;
    private WeakReference<View> mWeakFailedView;

    public boolean isFlag() {
        return isFlag;
    }

    public void setFlag(boolean flag) {
        isFlag = flag;
    }

    public CustomProgressView(Context context) {
        this(context, null);
        this.mContext = context;
        init();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // 创建一个Handler对象，并检查当前线程是否已经拥有Looper对象
        mHandler = new Handler();

        isFlag = false;
        // Clears any existing children so the view ends up holding a single inflated layout.
        removeAllViews();

        View view = View.inflate(mContext, R.layout.custom_progress_view, null);
        mPb = (ProgressBar) view.findViewById(R.id.custom_progress_view_pb);
        mWeakProgressBar = new WeakReference<>(mPb);
        mFaileView = view.findViewById(R.id.custom_progress_view_send_fail);
        mWeakFailedView = new WeakReference<>(mFaileView);

        addView(view);

        // Taps on the failure view are forwarded to the FailViewListener, if one has been set.
        mFaileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFailListener != null) {
                    mFailListener.onClick(v);
                }
            }
        });

        // A new view starts in the sending state.
        mPb.setVisibility(VISIBLE);
        mFaileView.setVisibility(GONE);
    }

    public void SendMessageSuccess() {
        mPb.setVisibility(GONE);
        mFaileView.setVisibility(GONE);
        if (mHandler != null) {
            mHandler.removeCallbacks(mDelayRunnable);
        }
        // Recording the result makes any timeout that still runs a no-op.
        isFlag = true;
    }

    public void SendMessageFail() {
        if (mWeakProgressBar != null && mWeakProgressBar.get() != null) {
            mWeakProgressBar.get().setVisibility(GONE);
        }
        if (mWeakFailedView != null && mWeakFailedView.get() != null) {
            mWeakFailedView.get().setVisibility(VISIBLE);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mDelayRunnable);
        }
        isFlag = true;
    }

    public void SendMessageing() {
        mPb.setVisibility(VISIBLE);
        mFaileView.setVisibility(GONE);
        isFlag = false;
        //如果12s没有结果返回,则按失败处理
        if (mHandler != null) {
            mDelayRunnable = new DelayRunnable(this);
            mHandler.postDelayed(mDelayRunnable, 12000L);
        }
    }

    public void setFailViewListener(FailViewListener failListener) {
        mFailListener = failListener;
    }

    public interface FailViewListener {
        void onClick(View view);
    }

    //延迟发送回调声明
    public void setSendDelayListener(SendDelayListener listener) {
        WeakReference<SendDelayListener> weakSendDelayListener = new WeakReference<>(listener);
        mWeakSendDelayListener = weakSendDelayListener;
    }

    public interface SendDelayListener {
        void delay();
    }

    //移除延迟回调
    public void setCleanDelay() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mDelayRunnable);
            // Nulling the Handler also stops later SendMessageing calls from scheduling a timeout
            // on this view.
            mHandler = null;
            mDelayRunnable = null;
        }
        mWeakSendDelayListener = null;
    }

    //12s未返回结果，执行延迟，按失败处理
    static class DelayRunnable implements Runnable {
        /**
         * Weak, so a queued timeout does not keep the view alive.
         */
        private WeakReference<CustomProgressView> mWeakProgressView;

        //弱引用，持有外部类的上下文
        public DelayRunnable(CustomProgressView progressView) {
            WeakReference<CustomProgressView> weakProgressView = new WeakReference<>(progressView);
            mWeakProgressView = weakProgressView;
        }

        @Override
        public void run() {
            // Acts only if the view still exists and no result has been recorded.
            if (mWeakProgressView != null && mWeakProgressView.get() != null && !mWeakProgressView.get().isFlag()) {
                //执行延迟操作
                if (mWeakProgressView.get().mWeakSendDelayListener != null && mWeakProgressView.get().mWeakSendDelayListener.get() != null) {
                    // The delay callback and the switch to the failure state both happen only when
                    // a live listener is registered; without one, the spinner stays visible.
                    mWeakProgressView.get().mWeakSendDelayListener.get().delay();

                    mWeakProgressView.get().SendMessageFail();
                }
            }
        }
    }
}
