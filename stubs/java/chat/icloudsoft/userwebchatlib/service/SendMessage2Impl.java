// Stand-in for the online-chat lib's message channel (chat.icloudsoft userwebchatlib), whose IM
// server (AppUtil's base URL) is an outside service. It keeps the session list's listener, which
// the lib's messages would be delivered to; it opens no connection, so none arrives.
package chat.icloudsoft.userwebchatlib.service;

import chat.icloudsoft.userwebchatlib.data.bean.MessBean;
import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;

public class SendMessage2Impl {
    private static SendMessage2Impl instance;
    private RequestCallBack<MessBean> sessionListListener;

    public static synchronized SendMessage2Impl getInstance() {
        if (instance == null) {
            instance = new SendMessage2Impl();
        }
        return instance;
    }

    /** Sets the listener of the session list; a later one replaces it. */
    public void getSessionListListener(RequestCallBack<MessBean> callBack) {
        this.sessionListListener = callBack;
    }
}
