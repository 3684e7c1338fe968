/*
 * Subscribes to incoming server messages through the SendMessage2Impl singleton. Each accepted
 * message's text goes to the caller's callback on the UI thread and is then stored through
 * DbMessTransUtils. Each call to buildUnreadService returns a new NotifyServiceBuilder.
 */
package chat.icloudsoft.userwebchatlib.utils;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.MessCallBack;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.data.local.DbMessTransUtils;
import chat.icloudsoft.userwebchatlib.service.NotifyServiceBuilder;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;

/**
 * 接收消息监听
 * 
 */
public class MessageNotifyUtils {
    private static final String TAG = "MessageNotifyUtils";

    public static void getMessCallBack(final MessCallBack<String> call) {
        SendMessage2Impl.getInstance().getSessionListListener(new RequestCallBack<MessBean>() {
            @Override
            public void onSuccess(final MessBean bean) {
                // Filtering, delivery and storage all run on the UI thread via ThreadHelper, so
                // the caller's onSuccess may update views directly.
                ThreadHelper.postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // A message is passed on only if it is non-null and judgeRepeatServer
                        // accepts its datetime and sequence; otherwise it is dropped without
                        // notice.
                        if (bean != null && DbMessTransUtils.judgeRepeatServer(
                                bean.getImcc().getRequest().getMessage().getDatetime(),
                                bean.getImcc().getRequest().getSequence()
                        )) {
                            // Storing sits inside this null check, so with a null callback an
                            // accepted message is neither delivered nor saved.
                            if (call != null) {
                                String content = bean.getImcc().getRequest().getMessage().getContent();
                                call.onSuccess(content);

                                //服务端消息放入数据库
                                DbMessTransUtils.AddMT(bean);
                            }
                        }
                    }
                });
            }

            // Listener failures are ignored and never reach the caller.
            @Override
            public void onFailed(int code, String message) {
            }
        });
    }

    public static NotifyServiceBuilder buildUnreadService() {
        return new NotifyServiceBuilder();
    }
}
