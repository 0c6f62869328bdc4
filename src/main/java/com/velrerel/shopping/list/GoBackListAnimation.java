/*
 * Runs a two-stage exit animation on the target layout held by ListAnimationBase: a 200 ms
 * vertical slide by fromPos.y, then a 200 ms fade to transparent. After the slide, setLayoutPos
 * moves the layout to fromPos so it stays there when the animation ends. After the fade, the
 * layout is reset to the origin and the provider is told through onEndGoOutAnimation. start does
 * nothing when there is no target layout.
 */
package com.velrerel.shopping.list;

import android.graphics.PointF;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class GoBackListAnimation extends ListAnimationBase
{
    public GoBackListAnimation(IShoppingListAnimatorProvider aProvider) {
        super(aProvider);
    }

    private void startTranslateAnimation() {
        // Absolute pixel deltas: x stays at 0, and y moves from 0 to fromPos.y.
        Animation translate = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, fromPos.y);
        translate.setDuration(200);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Commits the slid position to the layout before the fade starts, so the layout
                // does not jump back.
                setLayoutPos(fromPos);
                startAlphaAnimation();
            }
        });
        targetLayout.startAnimation(translate);
    }

    private void startAlphaAnimation() {
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An empty PointF is (0, 0), so the layout returns to the origin once it is
                // invisible.
                setLayoutPos(new PointF());
                provider.onEndGoOutAnimation();
            }
        });
        targetLayout.startAnimation(alphaAnimation);
    }

    @Override
    public void start()
    {
        if (targetLayout == null)
            return;

        saveInicialPos();

        beginAnimate();
    }

    private void beginAnimate() {
        startTranslateAnimation();
    }
}
