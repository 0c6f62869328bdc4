/*
 * Animates a layout into place in two 200 ms phases. First the layout is moved to fromPos and
 * faded in; then it is returned to its saved initial position and slid vertically from a fromPos.y
 * offset back to zero. targetLayout, fromPos, inicialPos and the position helpers come from
 * ListAnimationBase.
 */
package com.velrerel.shopping.list;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class InsideListAnimation extends ListAnimationBase {
	
    public InsideListAnimation(IShoppingListAnimatorProvider provider) {
		super(provider);
	}

	private void beginAnimate() {
		startAlphaAnimation();
	}

	private void startTranslateAnimation() {

        TranslateAnimation translate = new TranslateAnimation(
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, 0,
            Animation.ABSOLUTE, fromPos.y,
            Animation.ABSOLUTE, 0);

        translate.setDuration(200);
		targetLayout.startAnimation(translate);
	}
	
	private void startAlphaAnimation() {
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(200);

        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                setLayoutPos(inicialPos);
                startTranslateAnimation();
            }
        });

        targetLayout.startAnimation(anim);
	}

	@Override
	public void start() {
		// Without a target layout there is nothing to animate.
		if (targetLayout ==  null)
			return;
		
		// The starting position must be saved before the layout is moved, because the end of the
		// fade phase restores it.
		saveInicialPos();
        setLayoutPos(fromPos);
		beginAnimate();
	}

}
