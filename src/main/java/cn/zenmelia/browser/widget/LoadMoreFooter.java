/*
 * Footer for a list that shows either a hint text or a progress indicator for loading more items.
 * It inflates vw_footer into itself, and callers drive it through setState, which switches between
 * the hint and the progress view and picks the hint string. setBottomMargin and the show and hide
 * methods change the inner view's layout params to grow, collapse or restore it.
 */
package cn.zenmelia.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenmelia.browser.R;

/**
 * 自定义的加载更多的尾巴
 * 
 */
public class LoadMoreFooter extends LinearLayout {

	private TextView hintView;// 底部提示文字区域
	private View progressView;// 底部加载动画
	private View footerView; // 尾巴View
	private Animation flipUpAnimation; // 从正向变成逆向的动画效果
	private Animation flipDownAnimation;// 从逆向变成正向的动画效果
	private Context context;

	public static final int STATE_NORMAL = 0;// 设置初始状态
	public static final int STATE_READY = 1;// 准备状态
	public static final int STATE_LOADING = 2;// 加载状态

	private int state = STATE_NORMAL;// 默认状态

	public LoadMoreFooter(Context context) {
		super(context);
		initView(context);
	}

	public LoadMoreFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化尾巴
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflated with no parent, so the params are set explicitly; the LinearLayout params casts
		// in the margin and height methods rely on this.
		footerView = LayoutInflater.from(context).inflate(R.layout.vw_footer,null);
		footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerView);
		progressView = footerView.findViewById(R.id.footer_progressbar);
		hintView = (TextView) footerView.findViewById(R.id.footer_hint_text);

		flipUpAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setDuration(ANIMATION_DURATION);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setDuration(ANIMATION_DURATION);
		flipDownAnimation.setFillAfter(true);
	}

	private final int ANIMATION_DURATION = 180;

	/**
	 * 设置尾巴状态
	 */
	public void setState(int state) {
		// Repeating the current state is a no-op, so no views or text are touched again.
		if (state == this.state)
			return;
		// Loading hides the hint but keeps its space with INVISIBLE; every other state shows the
		// hint and hides the progress view.
		if (state == STATE_LOADING) {
			progressView.setVisibility(View.VISIBLE);
			hintView.setVisibility(View.INVISIBLE);
		} else {
			hintView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			hintView.setText(R.string.footer_hint_load_normal);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				hintView.setText(R.string.footer_hint_load_ready);
			}
			break;
		case STATE_LOADING:
			break;
		}

		this.state = state;
	}

	/**
	 * 设置大小
	 */
	public void setBottomMargin(int bottomMargin) {
		// Negative margins are ignored, not clamped, so setting 40 and then -5 leaves the margin
		// at 40.
		if (bottomMargin < 0)
			return;
		LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
		lp.bottomMargin = bottomMargin;
		footerView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
		return lp.bottomMargin;
	}

	/** normal status */
	public void showHint() {
		// Unlike setState, these methods use GONE, so the hidden view gives up its layout space.
		hintView.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
	}

	/** loading status */
	public void showProgress() {
		hintView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
	}

	public void hideFooter() {
		LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
		// Height 0 collapses the footer without removing it; showFooter restores it by going back
		// to WRAP_CONTENT.
		lp.height = 0;
		footerView.setLayoutParams(lp);
	}

	public void showFooter() {
		LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		footerView.setLayoutParams(lp);
	}

}
