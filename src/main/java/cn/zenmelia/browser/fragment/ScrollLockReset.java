/*
 * Clears the fragment's scrollLocked flag; scheduleScrollUnlock posts it after a delay so the
 * search bar can toggle again.
 */
package cn.zenmelia.browser.fragment;

class ScrollLockReset implements Runnable {
    final WebBrowserFragment webFragment;

    ScrollLockReset(WebBrowserFragment fragment) {
        this.webFragment = fragment;
    }

    @Override
    public void run() {
        this.webFragment.scrollLocked = false;
    }
}
