/*
 * Builds and starts list, row and screen-transition animations. setListAnimation dispatches on a
 * ListAnimationType: RELOAD and RELOAD_AFTER_SYNC set a layout animation on the provider's
 * ListView, GO_INSIDE and GO_OUT start InsideListAnimation or GoBackListAnimation objects, and
 * NONE does nothing. setInsertItemAnimation slides a single row in, and moveDownAnimateActivity
 * picks the activity-transition call by SDK level.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class AnimationHelper {

    /**
     * Each child fades in over 150 ms while rising over 25 ms. The set lasts as long as its
     * longest child, 150 ms, so a delay of 0.5 starts the children about 75 ms apart.
     */
    private static void reloadListAnimation(IShoppingListAnimatorProvider provider) {
        AnimationSet set = new AnimationSet(true);
        Animation animationAlpha = new AlphaAnimation(0.0f, 1.0f);
        animationAlpha.setDuration(150);
        set.addAnimation(animationAlpha);

        // Y runs from 1.0 to 0.0 of the child's own height, so each row starts one full row lower
        // and X does not change.
        Animation animationTranslate = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animationTranslate.setDuration(25);
        set.addAnimation(animationTranslate);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);

        ListView listView = provider.getListView();
        listView.setLayoutAnimation(controller);
        listView.startLayoutAnimation();
    }

    static void goInsideAnimation(IShoppingListAnimatorProvider provider) {
        (new InsideListAnimation(provider)).start();
    }

    static void goOutAnimation(IShoppingListAnimatorProvider provider) {
        (new GoBackListAnimation(provider)).start();
    }

    /**
     * Each type matches at most one branch, and a type not tested here falls through with no
     * animation.
     */
    public static void setListAnimation(IShoppingListAnimatorProvider provider, ListAnimationType type) {
        if (type == ListAnimationType.NONE) {
            return;
        }

        if (type == ListAnimationType.RELOAD) {
            reloadListAnimation(provider);
        }

        if (type == ListAnimationType.GO_INSIDE) {
            goInsideAnimation(provider);
        }

        if (type == ListAnimationType.GO_OUT) {
            goOutAnimation(provider);
        }

        if (type == ListAnimationType.RELOAD_AFTER_SYNC) {
            reloadAfterSyncListAnimation(provider);
        }
    }

    /**
     * Fade only, over 500 ms, so with a delay of 0.5 the children start about 250 ms apart and
     * none of them moves.
     */
    private static void reloadAfterSyncListAnimation(IShoppingListAnimatorProvider provider) {
        AnimationSet set = new AnimationSet(true);
        Animation animationAlpha = new AlphaAnimation(0.0f, 1.0f);
        animationAlpha.setDuration(500);
        set.addAnimation(animationAlpha);
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        ListView listView = provider.getListView();
        listView.setLayoutAnimation(controller);
        listView.startLayoutAnimation();
    }

    /**
     * Starts one own-width to the right and slides to rest over 250 ms with no vertical movement.
     */
    public static void setInsertItemAnimation(View itemView){
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(250);

        itemView.startAnimation(animation);
    }

    public static void moveDownAnimateActivity(Activity activity) {
        // API 34 and above use overrideActivityTransition for the close transition, and older
        // levels use overridePendingTransition. Both paths use the same pair of animations.
        if (Build.VERSION.SDK_INT > 33) {
            activity.overrideActivityTransition(
                    Activity.OVERRIDE_TRANSITION_CLOSE,
                    R.anim.movedown2,
                    R.anim.movedown);
        } else {
            activity.overridePendingTransition(R.anim.movedown2, R.anim.movedown);
        }
    }
}
