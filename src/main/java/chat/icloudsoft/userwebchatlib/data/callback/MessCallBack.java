package chat.icloudsoft.userwebchatlib.data.callback;

/**
 * Hands one received message (or part of it) to the host app.
 */
public interface MessCallBack<T> {
    void onSuccess(T t);
}
