/*
 * Pairs a view with its animator so that notifyEnd can hand both to an AnimationListener once the
 * animation ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The ended animation handed to an AnimationListener: the animated view and its animator.
 */
public class ViewAnimation {

    public final View view;

    public final Animator animator;

    public ViewAnimation(View view, Animator animator) {
        this.view = view;
        this.animator = animator;
    }

    /** Tells the listener, if any, when the view's animator ends. */
    static void notifyEnd(final View view, Animator animator, final AnimationListener listener) {
        // With a null listener nothing is attached. Each call adds another listener, so two calls
        // on one animator report the end twice.
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A new ViewAnimation is built at every end, holding the animator that the end
                    // callback received.
                    listener.onAnimationEnd(new ViewAnimation(view, animation));
                }
            });
        }
    }
}
