/*
 * An image view that spins its drawable endlessly around its own centre while it is attached to a
 * window. Each attach builds a new rotation from the duration, interpolator and repeat mode stored
 * by the setters. Setter calls therefore take effect at the next attach, not on a spin already
 * running. Detaching stops the spin.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

public class CommenProgressView extends AppCompatImageView
{
    private int animationDuration;
    private Interpolator animationInterpolator;
    private int animationRepeatMode;

    public CommenProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // CENTER_INSIDE keeps the drawable within the view bounds at its own aspect ratio.
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public CommenProgressView(Context context)
    {
        this(context, null);
    }

    private Animation createAnimation()
    {
        // Rotates from 0 to 359 degrees about a pivot at half the view's own width and height.
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(animationDuration);
        animation.setInterpolator(animationInterpolator);
        animation.setFillAfter(false);
        // The animation repeats forever and ends only when it is cleared on detach or re-attach.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(animationRepeatMode);
        return animation;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Any earlier animation is cleared first, so a re-attach replaces the spin instead of
        // leaving a stale one.
        clearAnimation();
        startAnimation(createAnimation());
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The spin is stopped before the view is detached.
        clearAnimation();
        super.onDetachedFromWindow();
    }

    public void setAnimationDuration(int animationDuration)
    {
        this.animationDuration = animationDuration;
    }

    public void setAnimationInterpolator(Interpolator animationInterpolator)
    {
        this.animationInterpolator = animationInterpolator;
    }

    public void setAnimationRepeatMode(int animationRepeatMode)
    {
        this.animationRepeatMode = animationRepeatMode;
    }

    public void setProgressDrawable(Drawable drawable)
    {
        // A null drawable is ignored, and the current image stays.
        if (drawable != null)
            setImageDrawable(drawable);
    }
}
