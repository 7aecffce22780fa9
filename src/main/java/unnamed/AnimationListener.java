/*
 * Has one callback, which both builders hand to ViewAnimation.notifyEnd together with their
 * animator.
 */
package unnamed;

/**
 * Told when an animation started by AnimationBuilder or BounceAnimationBuilder has ended.
 */
public interface AnimationListener {

    void onAnimationEnd(ViewAnimation animation);
}
