/*
 * Delayed task from ItemClickListener that redraws the news list by notifying the fragment's
 * current adapter.
 */
package cn.zenmelia.browser.fragment;

class NotifyRunnable implements Runnable {
    final ItemClickListener listener;

    NotifyRunnable(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.adapter.notifyDataSetChanged();
    }
}
