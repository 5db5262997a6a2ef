/*
 * Animator listener that sets MainActivity's linkTitlesPanel to GONE when the animation ends; the
 * start, cancel and repeat callbacks do nothing.
 */
package cn.zenmelia.browser.activity;

import android.animation.Animator;
import android.view.View;

class LinkTitlesHideListener implements Animator.AnimatorListener {
    final MainActivity main;

    LinkTitlesHideListener(MainActivity activity) {
        this.main = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A cancelled Animator also reaches onAnimationEnd, so the panel is hidden then too.
        this.main.linkTitlesPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
