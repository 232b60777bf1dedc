/*
 * Turns the children of a layout into a row of tappable stars and reports taps to a RateListener.
 * The constructor finds the view tagged "rate" inside each child, gives it a ripple and numbers
 * its id by position from 0. It then starts a staggered intro in which each star swells in turn,
 * 100 ms apart. The star with id 4 also starts the badge, which keeps pulsing after that star's
 * swell ends unless a star was tapped. A tap stops the intro, highlights every star up to the
 * tapped one and passes its index to the listener before storing it as selected.
 */
package app.rate;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import java.util.ArrayList;
import java.util.List;

import app.util.AnimationAdapter;
import app.util.RippleUtils;
import app.util.ViewUtils;

import rating.RateIds;

public class RatingStars implements View.OnClickListener {
    /**
     * -1 until a star is tapped; the intro callbacks check it to stop early.
     */
    private int selected = -1;
    private final List<View> stars = new ArrayList<>(5);
    private RateListener listener;
    private View badge;

    public interface RateListener {
        void onRate(int index);
    }

    public RatingStars(ViewGroup viewGroup) {
        this.badge = viewGroup.findViewById(RateIds.badge);

        int delay = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            // Only the view tagged "rate" inside each direct child counts; children without one
            // are skipped and advance neither the id nor the delay.
            final View view = viewGroup.getChildAt(i).findViewWithTag("rate");
            if (view != null) {
                ViewUtils.setBackground(view, RippleUtils.createCircleRipple(Color.TRANSPARENT, 436207616));
                // Ids follow list order, 0 for the first star found, so a star's id is also its
                // index in stars and the value sent to onRate.
                view.setId(this.stars.size());
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                view.setSelected(false);
                view.setOnClickListener(this);
                this.stars.add(view);

                animateStar(view, 500, delay);
                // The badge starts its swell together with the fifth star.
                if (view.getId() == 4) {
                    animateStar(badge, 500, delay);
                }

                delay += 100;
            }
        }
    }

    private Animation createRepeatAnimation() {
        // Pulses between full size and 80% about the center, 300 ms each way, reversing until
        // cleared.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300L);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    private void animateStar(final View view, final int duration, int delay) {
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A tapped rating ends the intro: stars not yet started stay as the tap set them.
                if (selected >= 0) {
                    return;
                }
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setInterpolator(new StarInterpolator());
                scaleAnimation.setDuration(duration);
                scaleAnimation.setAnimationListener(new AnimationAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setSelected(true);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A tap during the swell leaves the star as onClick set it.
                        if (selected >= 0) {
                            return;
                        }
                        view.setSelected(false);

                        // After the last star, keep the badge pulsing
                        if (view.getId() == 4) {
                            badge.startAnimation(createRepeatAnimation());
                        }
                    }

                });
                view.startAnimation(scaleAnimation);
            }
        }, delay);
    }

    public int getSelected() {
        return this.selected;
    }

    public void setListener(RateListener rateListener) {
        this.listener = rateListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // E.g. tapping id 2 clears every star's animation, selects stars 0, 1 and 2, and deselects
        // 3 and 4.
        for (int i = 0; i < this.stars.size(); i++) {
            this.stars.get(i).clearAnimation();
            this.stars.get(i).setSelected(i <= id);
        }
        // The listener sees the new index before selected changes, so getSelected still returns
        // the previous value inside onRate.
        if (this.listener != null) {
            this.listener.onRate(id);
        }
        this.selected = id;
    }

}
