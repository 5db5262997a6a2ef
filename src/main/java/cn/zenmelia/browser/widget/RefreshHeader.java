/*
 * Pull-to-refresh header whose inner view starts at height 0 and is grown or shrunk through
 * setVisibleHeight. setState moves it between normal, ready, loading and home, rotating the arrow,
 * swapping in the progress bar or the time and home layouts, and setting the hint text. The arrow
 * rotations hand off to ArrowUpListener and ArrowDownListener, which replace the arrow image when
 * each rotation ends.
 */
package cn.zenmelia.browser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenmelia.browser.R;

/**
 * 刷新视图头部
 * 
 */
public class RefreshHeader extends LinearLayout {

	private LinearLayout headerView; // 刷新的头部视图
	private LinearLayout timeLayout; // 刷新时显示的布局
	private RelativeLayout homeLayout; // 回到首页时显示的布局
	ImageView arrowView;// 箭头
	private ProgressBar progressBar;// 进度动画
	private TextView hintView; // 提示文字
	private Animation rotateUpAnimation; // 从向下变成逆向的动画效果
	private Animation rotateDownAnimation;// 从逆向变成正向的动画效果
	private Animation scaleInAnimation; // 逐渐显示的动画
	private Animation scaleOutAnimation;// 逐渐消失的动画
	private Context context;

	private boolean pending;// 状态保持标记

	public static final int STATE_NORMAL = 0;// 正常状态
	public static final int STATE_READY = 1;// 准备状态
	public static final int STATE_LOADING = 2;// 加载状态
	public static final int STATE_HOME = 3;// 回到首页状态

	private final int ANIMATION_DURATION = 180;// 相关动画时长

	private int state = STATE_NORMAL;// 默认正常状态

	public RefreshHeader(Context context) {
		super(context);
		initView(context);
	}

	public RefreshHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// A starting height of 0 keeps the header hidden until setVisibleHeight enlarges it.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vw_header, null);
		addView(headerView, params);
		this.setGravity(Gravity.BOTTOM);
		// 找到相关视图
		arrowView = (ImageView) findViewById(R.id.header_arrow);
		hintView = (TextView) findViewById(R.id.header_hint_text);
		progressBar = (ProgressBar) findViewById(R.id.header_progressbar);
		timeLayout = (LinearLayout) findViewById(R.id.lyt_time);
		homeLayout = (RelativeLayout) findViewById(R.id.lyt_home);
		// 相关动画的初始化设置
		scaleInAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleInAnimation.setDuration(ANIMATION_DURATION);
		scaleOutAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleOutAnimation.setDuration(ANIMATION_DURATION);

		// These rotations are not filled after, so the listeners' drawable swap is what leaves the
		// arrow in its new direction.
		rotateUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setDuration(ANIMATION_DURATION);
		rotateUpAnimation.setAnimationListener(new ArrowUpListener(this));
		rotateDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setDuration(ANIMATION_DURATION);
		rotateDownAnimation.setAnimationListener(new ArrowDownListener(this));

	}

	/**
	 * 设置透明度
	 */
	public void setBackgroundAlpha(int color) {
		// The full ARGB color int is applied, so transparency comes from its alpha byte, e.g.
		// 0x80FFFFFF gives roughly half-transparent white.
		headerView.setBackgroundColor(color);
	}

	/**
	 * 设置刷新状态
	 */
	public void setState(int state) {
		/*
		 * 状态未变且处于保持状态时,不发生变化
		 */
		if (state == this.state && pending) {
			pending = true;
			return;
		}

		// Visibility is settled before the switch; STATE_HOME then overrides the arrow to GONE.
		if (state == STATE_LOADING) {
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// Only a return from ready rotates the arrow back; a return from loading clears any
			// leftover animation instead.
			if (this.state == STATE_READY) {
				arrowView.startAnimation(rotateDownAnimation);
			}
			if (this.state == STATE_LOADING) {
				arrowView.clearAnimation();
			}
			hintView.setText(R.string.header_hint_refresh_normal);
			break;
		case STATE_READY:
			// Arrow and hint change only on entering ready, so repeated ready calls do not restart
			// the rotation.
			if (this.state != STATE_READY) {
				if (homeLayout.getVisibility() == View.VISIBLE)
					homeLayout.setVisibility(View.GONE);
				// Leaving home scales the home layout out and brings back the time layout instead
				// of rotating the arrow.
				if (this.state == STATE_HOME) {
					/*
					 * 由回到首页拉动视图到刷新视图
					 */
					timeLayout.setVisibility(View.VISIBLE);
					arrowView.setVisibility(View.VISIBLE);
					homeLayout.clearAnimation();
					homeLayout.startAnimation(scaleOutAnimation);
					homeLayout.setVisibility(View.GONE);
				} else {
					arrowView.clearAnimation();
					arrowView.startAnimation(rotateUpAnimation);
				}
				hintView.setText(R.string.header_hint_refresh_ready);
			}
			break;
		case STATE_LOADING:
			hintView.setText(R.string.header_hint_refresh_loading);
			break;
		case STATE_HOME:
			arrowView.setVisibility(View.GONE);
			homeLayout.setVisibility(View.VISIBLE);
			// The scale-in and text change run only on entering home; later home calls just
			// reassert the visibilities.
			if (this.state != STATE_HOME) {
				timeLayout.setVisibility(View.GONE);
				homeLayout.clearAnimation();
				homeLayout.startAnimation(scaleInAnimation);
				hintView.setText(R.string.header_hint_home);
			}
		}

		// Recorded last, so the switch above can compare the new state with the previous one.
		this.state = state;
	}

	/**
	 * 隐藏首页按钮
	 */
	public void hideHome() {
		homeLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置头部高度
	 */
	public void setVisibleHeight(int height) {
		// Negative heights are clamped to 0, e.g. -30 collapses the header.
		if (height < 0)
			height = 0;
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.height = height;
		headerView.setLayoutParams(params);
	}

	/**
	 * 获取头部高度
	 */
	public int getVisibleHeight() {
		// Returns the measured height, which can lag behind a height just set until the next
		// layout pass.
		return headerView.getHeight();
	}

}
