package unnamed;

import android.animation.Animator;
import android.view.View;

/**
 * The ended animation handed to an AnimationListener: the animated view and its animator.
 */
public class Animation2 {

    public final View view;

    public final Animator animator;

    public Animation2(View view, Animator animator) {
        this.view = view;
        this.animator = animator;
    }
}
