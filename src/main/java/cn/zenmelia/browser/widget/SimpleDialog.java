/*
 * Dialog subclass that only passes its context to the platform Dialog.
 */
package cn.zenmelia.browser.widget;

import android.app.Dialog;
import android.content.Context;

public class SimpleDialog extends Dialog {

	public SimpleDialog(Context context) {
		super(context);
	}

}
