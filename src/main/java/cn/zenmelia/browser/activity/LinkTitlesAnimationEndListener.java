/*
 * When MainActivity's link-titles animation ends, looks up the LinkTitlesFragment at
 * R.id.fragment_link_titles and tells it to load its content. This means loading waits until the
 * animation has finished. The start, cancel and repeat callbacks do nothing.
 */
package cn.zenmelia.browser.activity;

import android.animation.Animator;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.fragment.LinkTitlesFragment;

class LinkTitlesAnimationEndListener implements Animator.AnimatorListener {
    final MainActivity main;

    LinkTitlesAnimationEndListener(MainActivity activity) {
        this.main = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        LinkTitlesFragment fragment = (LinkTitlesFragment) this.main.getSupportFragmentManager().findFragmentById(R.id.fragment_link_titles);
        fragment.loadContent();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
