/*
 * Animation listener base that implements onAnimationRepeat as a no-op for subclasses.
 */
package app.util;

import android.view.animation.Animation;

public abstract class AnimationAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationRepeat(Animation animation) {}
}
