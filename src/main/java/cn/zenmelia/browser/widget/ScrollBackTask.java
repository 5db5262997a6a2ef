/*
 * Runnable that advances XListView's scroll-back by one frame through scrollBackStep, which posts
 * it again.
 */
package cn.zenmelia.browser.widget;

/**
 * XListView头部、尾巴回弹的每一帧
 */
class ScrollBackTask implements Runnable {

    final XListView owner;

    ScrollBackTask(XListView listView) {
        owner = listView;
    }

    @Override
    public void run() {
        owner.scrollBackStep();
    }
}
