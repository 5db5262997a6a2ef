/*
 * ListView with a RefreshHeader at row 0 and a LoadMoreFooter at the last row, both sized by the
 * list's own onTouchEvent. A drag at the top grows the header, and a drag at the bottom grows the
 * footer's bottom margin, each by the finger movement divided by OFFSET_RATIO. On release, the
 * pulled size chooses onRefresh, onPullToHome or startLoadMore. One Scroller then animates the
 * header or footer back, stepped each frame by ScrollBackTask calling scrollBackStep.
 * pullRefreshing and pullLoading stay set until the caller clears them with stopRefresh or
 * stopLoadMore, and they block a second refresh or load until then.
 */
package cn.zenmelia.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.zenmelia.browser.R;

/**
 * 下拉刷新、上拉加载更多的ListView: RefreshHeader做头部, LoadMoreFooter做尾巴;
 * 下拉超过回到首页的高度后松手, 调用onPullToHome(下拉的像素高度)
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新、加载更多、回到首页的回调
	 */
	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();

		void onPullToHome(int height);
	}

	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400; // 回弹时长
	private final static float OFFSET_RATIO = 1.8f; // 拉动阻尼

	/**
	 * -1 means no last Y. The next event then measures from its own position, so a gesture whose
	 * ACTION_DOWN never reached this view starts with a zero delta.
	 */
	private float lastY = -1;
	private Scroller scroller; // 头部、尾巴回弹
	// Stepped by a frame callback rather than computeScroll, so it runs even when nothing draws.
	private Runnable scrollBackTask = new ScrollBackTask(this);
	/**
	 * SCROLL_BACK_HEADER or SCROLL_BACK_FOOTER: which of the two the shared scroller is moving.
	 * Starting a new scroll-back replaces the previous one.
	 */
	private int scrollBack;
	private OnScrollListener scrollListener; // 调用者的滚动监听
	private XListViewListener listViewListener;

	private RefreshHeader header;
	private TextView timeView; // 刷新时间
	private int refreshHeight; // 超过此高度松手刷新
	private int homeHeight; // 超过此高度松手回到首页
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;

	private LoadMoreFooter footer;
	private int loadMoreDelta; // 尾巴上拉超过此距离松手加载
	private boolean enablePullLoad;
	private boolean enableAutoLoad;
	private boolean pullLoading;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens itself and passes the events on to the caller's listener.
		super.setOnScrollListener(this);

		float density = getResources().getDisplayMetrics().density;
		// Thresholds in pixels: at density 2.0 the header refreshes past 120 px and goes home past
		// 240 px, and the footer loads past 100 px of margin. homeHeight must stay above
		// refreshHeight, because the release code tests it first.
		refreshHeight = (int) (60 * density);
		homeHeight = (int) (120 * density);
		loadMoreDelta = (int) (50 * density);

		// The header stays selectable so setSelection(0) can reach it out of touch mode too; it
		// is row 0, which the item click listeners skip (news rows start at 1).
		header = new RefreshHeader(context);
		timeView = (TextView) header.findViewById(R.id.tv_time);
		addHeaderView(header);

		// Not selectable: a footer tap goes to FooterClickListener only, never to the item click
		// listener.
		footer = new LoadMoreFooter(context);
		footer.hideFooter();
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (enable) {
			// Enabling clears pullLoading and shows the footer in its normal state, ready for a
			// tap.
			pullLoading = false;
			footer.showFooter();
			footer.setState(LoadMoreFooter.STATE_NORMAL);
			footer.setOnClickListener(new FooterClickListener(this));
		} else {
			footer.hideFooter();
			footer.setOnClickListener(null);
		}
	}

	/**
	 * 滚到底部时自动加载更多
	 */
	public void setAutoLoadEnable(boolean enable) {
		enableAutoLoad = enable;
	}

	public void setRefreshTime(String time) {
		timeView.setText(time);
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			// Cleared before the reset, so resetHeaderHeight collapses the header to 0 instead of
			// holding it at refreshHeight.
			pullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footer.setState(LoadMoreFooter.STATE_NORMAL);
		}
	}

	public void setXListViewListener(XListViewListener listener) {
		listViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/**
	 * Reached on a release past loadMoreDelta, on an idle stop at the footer row with auto load
	 * on, and from elsewhere in the package. The guard lets only one load run until stopLoadMore
	 * is called.
	 */
	void startLoadMore() {
		if (!enablePullLoad || pullLoading)
			return;
		pullLoading = true;
		footer.setState(LoadMoreFooter.STATE_LOADING);
		if (listViewListener != null)
			listViewListener.onLoadMore();
	}

	private void updateHeaderHeight(float delta) {
		// delta is already divided by OFFSET_RATIO and is cut to whole pixels here: a 10 px finger
		// move adds (int)(10 / 1.8) = 5 px. States change only while not refreshing, so a running
		// refresh keeps its loading header while it is dragged.
		header.setVisibleHeight((int) delta + header.getVisibleHeight());
		if (enablePullRefresh && !pullRefreshing) {
			int height = header.getVisibleHeight();
			if (height > homeHeight)
				header.setState(RefreshHeader.STATE_HOME);
			else if (height > refreshHeight)
				header.setState(RefreshHeader.STATE_READY);
			else
				header.setState(RefreshHeader.STATE_NORMAL);
		}
		// Keeps the header in view while it grows.
		setSelection(0);
	}

	/**
	 * 头部回弹: 刷新中停在刷新高度, 否则收起
	 */
	private void resetHeaderHeight() {
		int height = header.getVisibleHeight();
		if (height == 0)
			return;
		// While refreshing, a header at or below refreshHeight stays where it is, and a taller one
		// springs back to refreshHeight. Example at density 2.0: a refreshing header at 200 px
		// scrolls from 200 to 120 over 400 ms.
		if (pullRefreshing && height <= refreshHeight)
			return;
		int finalHeight = pullRefreshing ? refreshHeight : 0;
		scrollBack = SCROLL_BACK_HEADER;
		scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		postOnAnimation(scrollBackTask);
	}

	private void updateFooterHeight(float delta) {
		// The margin grows as the finger moves up, because delta is the negated finger move; past
		// loadMoreDelta the footer shows READY.
		int height = footer.getBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			if (height > loadMoreDelta)
				footer.setState(LoadMoreFooter.STATE_READY);
			else
				footer.setState(LoadMoreFooter.STATE_NORMAL);
		}
		footer.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollBack = SCROLL_BACK_FOOTER;
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			postOnAnimation(scrollBackTask);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Set here too because the list may receive a move without the down event that normally
		// sets lastY.
		if (lastY == -1)
			lastY = ev.getRawY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header is tried first. With the top row showing, a pull down, or any move while
			// the header is open, resizes it. Only otherwise is the footer tried: its row must be
			// visible and the finger must move up or the margin be open.
			if (enablePullRefresh && getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (enablePullLoad && getLastVisiblePosition() == getCount() - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		default:
			// Up, cancel and every other action end the gesture. The home test comes before the
			// refresh test because homeHeight is the larger bound. A release past it calls
			// onPullToHome with the pixel height but leaves pullRefreshing false, so the header
			// then collapses to 0.
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				int height = header.getVisibleHeight();
				if (enablePullRefresh && !pullRefreshing && height > homeHeight) {
					// Back through READY, so the time row and arrow return for the next pull.
					header.setState(RefreshHeader.STATE_READY);
					header.setState(RefreshHeader.STATE_NORMAL);
					if (listViewListener != null)
						listViewListener.onPullToHome(height);
				} else if (enablePullRefresh && !pullRefreshing && height > refreshHeight) {
					// Set before onRefresh so that resetHeaderHeight below holds the header at
					// refreshHeight and further pulls cannot start a second refresh.
					pullRefreshing = true;
					header.setState(RefreshHeader.STATE_LOADING);
					if (listViewListener != null)
						listViewListener.onRefresh();
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == getCount() - 1) {
				// A footer released past loadMoreDelta starts a load; the margin then always
				// springs back to 0, whether or not the load started.
				if (enablePullLoad && footer.getBottomMargin() > loadMoreDelta)
					startLoadMore();
				resetFooterHeight();
			}
			break;
		}
		// The list's own scrolling still gets every event, so dragging the header does not stop
		// the rows from moving.
		return super.onTouchEvent(ev);
	}

	/**
	 * 回弹的一帧; ScrollBackTask每帧调用, 直到Scroller结束
	 */
	void scrollBackStep() {
		// computeScrollOffset stays true through the frame that reaches the end value, so the
		// final height or margin is applied before the repost chain stops.
		if (scroller.computeScrollOffset()) {
			if (scrollBack == SCROLL_BACK_HEADER)
				header.setVisibleHeight(scroller.getCurrY());
			else
				footer.setBottomMargin(scroller.getCurrY());
			postOnAnimation(scrollBackTask);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
		// Stopped on the last row: load the next page.
		if (scrollState == SCROLL_STATE_IDLE && enableAutoLoad && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

}
