/*
 * Starts one ObjectAnimator on the view's vertical translation, built from settings that can be
 * chained before start.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Bounces a view: it moves up by the distance (in pixels) and back, once plus repeatCount more
 * times. The listener, if set, is told when the last bounce ends.
 */
public class BounceAnimationBuilder {

    private final View view;
    /**
     * 0 gives a single bounce; 2 gives three.
     */
    private int repeatCount;
    private long duration = 200L;
    private float distance = 10f;
    private AnimationListener listener;

    public BounceAnimationBuilder(View view) {
        this.view = view;
    }

    public BounceAnimationBuilder setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public BounceAnimationBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BounceAnimationBuilder setDistance(float distance) {
        this.distance = distance;
        return this;
    }

    public BounceAnimationBuilder setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // A negative translation moves the view up, and it ends back at 0, so the view returns to
        // its place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -distance, 0f);
        // The duration applies to each bounce: 200 ms with a repeat count of 2 runs for 600 ms in
        // total.
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount);
        ViewAnimation.notifyEnd(view, animator, listener);
        animator.start();
    }
}
