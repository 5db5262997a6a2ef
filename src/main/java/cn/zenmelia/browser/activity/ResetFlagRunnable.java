/*
 * Clears backPressedOnce, so the next back press counts as a first press again.
 */
package cn.zenmelia.browser.activity;

class ResetFlagRunnable implements Runnable {
	
	final MainActivity activity;
	ResetFlagRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public void run() {
		activity.backPressedOnce = false;
	}
}
