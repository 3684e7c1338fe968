/*
 * Drives an inertial fling frame by frame. Each update moves by the current velocity times the
 * elapsed time, then shrinks the velocity by a constant factor and reports the step to the
 * listener.
 */
package chat.icloudsoft.userwebchatlib.widget;

/**
 * 图片惯性远动
 * 
 */
public class FlingAnimation implements Animation {
    private float velocityX;
    private float velocityY;
    private float factor = 0.95f;
    private float threshold = 10f;
    private FlingAnimationListener listener;

    @Override
    public boolean update(GestureImageView image, long deltaTime) {
        float sec = deltaTime / 1000f;
        float dx = velocityX * sec;
        float dy = velocityY * sec;
        // Decay is applied once per call, whatever deltaTime is, so the slowdown depends on the
        // frame rate.
        velocityX *= factor;
        velocityY *= factor;
        // Continues only while both axes exceed the threshold, so a fling with velocityY 0 stops
        // after one step. For example, velocityX 1000 over 16 ms moves 16 units and decays to 950.
        boolean again = Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold;
        if (listener != null) {
            listener.onMove(dx, dy);
            // onComplete fires once, after the final step's onMove.
            if (!again) {
                listener.onComplete();
            }
        }
        return again;
    }

    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }

    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setListener(FlingAnimationListener listener) {
        this.listener = listener;
    }
}
