/*
 * Builds an ACTION_SEND intent of type text/plain and aims it at one app by package name. Its
 * subject is the title, and its text is the title and url joined by a space. The share methods
 * differ only in that package, and none of them uses thumb. When the named app cannot take the
 * intent, share falls back to the system chooser over every app that takes text. copyToClipboard
 * works apart from sharing: it puts the url on the clipboard with the title as its label and
 * confirms with a short toast.
 */
package cn.zenmelia.browser.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.zenmelia.browser.R;

/**
 * 分享: sends a page's title and url as plain text to WeChat, QQ or QZone, or copies it to the
 * clipboard. The thumb is not sent, as a text share has no place for it.
 */
public class ShareHelper {

    private Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareToWeixin(String url, String title, String thumb) {
        share("com.tencent.mm", url, title);
    }

    /** Moments are reached through WeChat itself. */
    public void shareToWeixinCircle(String url, String title, String thumb) {
        share("com.tencent.mm", url, title);
    }

    public void shareToQQ(String url, String title, String thumb) {
        share("com.tencent.mobileqq", url, title);
    }

    public void shareToQZone(String url, String title, String thumb) {
        share("com.qzone", url, title);
    }

    public void copyToClipboard(String title, String url) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
        Toast.makeText(activity, activity.getResources().getText(R.string.text_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * When the app is not installed, the system chooser is offered instead.
     */
    private void share(String packageName, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The package is cleared before the chooser is built, so the chooser lists every app
            // that takes plain text rather than only the missing one.
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }
}
