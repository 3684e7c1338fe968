package chat.icloudsoft.userwebchatlib.data.callback;

/**
 * Result of a request to the chat service.
 */
public interface RequestCallBack<T> {
    void onSuccess(T t);

    void onFailed(int code, String message);
}
