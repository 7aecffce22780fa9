/*
 * Builds a single AnimatorSet from the chosen settings and starts it. Setters can be chained in
 * any order before start, and each start builds a fresh set.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Runs one view animation picked by type. PULSE (22) scales the view up a little and back; any
 * other type fades the view in. The listener, if set, is told when it ends.
 */
public class AnimationBuilder {

    public static final int PULSE = 22;

    private final View view;
    /**
     * Left at 0, it selects the fade.
     */
    private int animationType;
    private TimeInterpolator interpolator;
    /**
     * In milliseconds; it applies to the whole set.
     */
    private long duration = 300L;
    private AnimationListener listener;

    public AnimationBuilder(View view) {
        this.view = view;
    }

    public AnimationBuilder setAnimationType(int animationType) {
        this.animationType = animationType;
        return this;
    }

    public AnimationBuilder setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final AnimatorSet animator = new AnimatorSet();
        if (animationType == PULSE) {
            // Both axes go from 1 to 1.1 and back, so the view grows 10% and returns to its size
            // within one duration.
            animator.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.1f, 1f),
                    ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.1f, 1f));
        } else {
            // The view's alpha jumps to 0 when the animation begins, even if the view was already
            // visible.
            animator.play(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        }
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        // The end callback is attached before start, so an animation that ends at once is still
        // reported.
        ViewAnimation.notifyEnd(view, animator, listener);
        animator.start();
    }
}
