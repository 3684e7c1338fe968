package chat.icloudsoft.userwebchatlib.widget;

/**
 * Told each step of a fling and its end.
 */
public interface FlingAnimationListener {
    void onMove(float x, float y);

    void onComplete();
}
