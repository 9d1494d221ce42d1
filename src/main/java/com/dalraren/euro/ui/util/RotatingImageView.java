/*
 * Image view that spins its content endlessly about its centre, one linear turn every 750 ms. The
 * animation starts on attach, stops when the view is hidden or detached, and starts again when the
 * view is made visible. A null rotation field marks that no animation is running.
 */
package com.dalraren.euro.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotatingImageView extends ImageView {

    private Animation rotation;

    public RotatingImageView(Context context) {
        super(context);
    }

    public RotatingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RotatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRotation();
    }

    private void startRotation() {
        rotation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(750);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        startAnimation(rotation);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            clearAnimation();
            rotation = null;
        } else if (rotation == null) {
            startRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        // Cleared so that a later setVisibility(VISIBLE) starts a fresh animation.
        rotation = null;
        super.onDetachedFromWindow();
    }
}
