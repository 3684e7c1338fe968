package chat.icloudsoft.userwebchatlib.widget;

/**
 * One frame-by-frame motion of a GestureImageView; update returns whether it goes on.
 */
public interface Animation {
    boolean update(GestureImageView image, long deltaTime);
}
