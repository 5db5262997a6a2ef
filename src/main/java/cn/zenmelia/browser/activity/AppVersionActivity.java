/*
 * Shows the about screen, checks for an update, and downloads and installs a newer APK. The three
 * rows get listener objects built on this activity. checkForUpdate runs AppVersionCheckRunnable on
 * a new thread with an AppVersionResultHandler built on this activity. hasNewVersion compares
 * versionInfo with the installed package. showUpdateDialog builds the confirmation dialog and
 * keeps its progress views in fields so DownloadTask can update them after it returns.
 * DownloadTask streams the file into apkDir, and installApk starts the system installer only after
 * a size check and matchesInstalledSignature both pass.
 */
package cn.zenmelia.browser.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenmelia.browser.R;
import cn.zenmelia.browser.model.LinkItem;
import cn.zenmelia.browser.widget.UIText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * About and update screen. A new APK is downloaded to apkDir/zenmelia.apk and handed to the system
 * installer.
 */
public class AppVersionActivity extends Activity {
    DownloadTask downloadTask;
    /**
     * Offered update. showUpdateDialog reads versionName, appSize and updateNotes from it, so it
     * must be non-null before that call.
     */
    LinkItem versionInfo;
    /**
     * Holds whichever dialog was shown last. Both show methods overwrite it, and installApk
     * dismisses the current one.
     */
    Dialog dialog;
    /**
     * These views stay null until showUpdateDialog runs, which is why updateProgress checks
     * progressBar first.
     */
    private ProgressBar progressBar;
    private TextView percentText;
    TextView cancelText;
    LinearLayout buttonLayout;
    LinearLayout downloadLayout;
    /**
     * Resolved once per activity instance. doInBackground writes to, and installApk reads from,
     * the same apkDir/zenmelia.apk path.
     */
    private String apkDir = Environment.getExternalStorageDirectory() + "/Zenmelia/apk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setStatusBarColor exists only from Lollipop and takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so both are applied inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_panel));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_version);
        bindListeners();
    }

    /**
     * 绑定事件处理函数
     */
    private void bindListeners() {
        findViewById(R.id.lyt_about).setOnClickListener(new AppVersionSiteListener(this));
        findViewById(R.id.lyt_check).setOnClickListener(new AppVersionUpdateListener(this));
        findViewById(R.id.lyt_back).setOnClickListener(new AppVersionBackListener(this));
    }

    final void checkForUpdate() {
        // Runs the check on a new thread with a handler built on this activity; nothing here waits
        // for that thread to finish.
        new Thread(new AppVersionCheckRunnable(this, new AppVersionResultHandler(this))).start();
    }

    /**
     * An update is offered only when packageName equals this package and versionCode is above the
     * installed versionCode. A null versionInfo or a failed lookup gives false.
     */
    final boolean hasNewVersion() {
        if (versionInfo != null) {
            try {
                // Example: an installed versionCode of 166 with an offered 167 gives true. An
                // offered 166, or a different packageName, gives false. The lookup uses the
                // offered packageName only after equals has matched it to this package.
                if (this.getApplication().getPackageName().equals(versionInfo.packageName)
                        && versionInfo.versionCode > getPackageManager().getPackageInfo(versionInfo.packageName, 0).versionCode)
                    return true;
                else
                    return false;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    final void showVersionDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog_version_activity);
        // Because the dialog is cancelable, the back key also closes it, besides the lyt_dialog
        // click handled by AppVersionDismissListener.
        dialog.setCancelable(true);
        dialog.findViewById(R.id.lyt_dialog).setOnClickListener(new AppVersionDismissListener(this));
        dialog.show();
    }

    /**
     * 显示版本更新确认对话框
     */
    final void showUpdateDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.update_dialog);

        ScrollView sv = (ScrollView) dialog.findViewById(R.id.scrollView1);
        LinearLayout lytUpdateInfo = (LinearLayout) dialog.findViewById(R.id.lyt_update_info);
        TextView tvVerName = (TextView) dialog.findViewById(R.id.tv_vername);
        TextView tvSize = (TextView) dialog.findViewById(R.id.tv_size);

        // Kept in fields because DownloadTask's progress callback updates these views after this
        // method has returned.
        progressBar = (ProgressBar) dialog.findViewById(R.id.pb_update);
        percentText = (TextView) dialog.findViewById(R.id.tv_percent);
        cancelText = (TextView) dialog.findViewById(R.id.tv_cancel);
        buttonLayout = (LinearLayout) dialog.findViewById(R.id.lyt_btn);
        downloadLayout = (LinearLayout) dialog.findViewById(R.id.lyt_download);

        tvVerName.setText(versionInfo.versionName);
        tvSize.setText(versionInfo.appSize);

        // With more than ten notes, the scroll view is fixed at 200 dp so the dialog stays
        // bounded; dpToPx converts that height for the screen density.
        if (versionInfo.updateNotes.length > 10)
            sv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(200)));
        for (int i = 0; i < versionInfo.updateNotes.length; i++) {
            UIText uiText = new UIText(this);
            uiText.setText(versionInfo.updateNotes[i]);
            uiText.setTextColor(getResources().getColor(R.color.text_bg));
            uiText.setTextSize(12);
            lytUpdateInfo.addView(uiText);
        }

        dialog.findViewById(R.id.tv_update).setOnClickListener(new AppVersionDownloadClickListener(this));

        dialog.findViewById(R.id.tv_update_later).setOnClickListener(new AppVersionCloseListener(this));
        // The do-not-update option is hidden, leaving only update now and later.
        dialog.findViewById(R.id.tv_do_not_update).setVisibility(View.GONE);

        dialog.show();
    }

    /**
     * Takes the download URL as its first parameter. doInBackground returns null on success,
     * "cancelled" on cancel, an HTTP error text for a non-200 reply, or "nothing" when an
     * IOException was caught.
     */
    class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * 安装新版本apk
         *
         * @param result 下载操作结果
         */
        @Override
        protected void onPostExecute(String result) {
            // The result string is not inspected; installApk decides from the file on disk. When
            // the task is cancelled, AsyncTask calls onCancelled instead of this method.
            installApk(result);
        }

        /**
         * 更新下载进度
         *
         * @param progresses 是下载进度
         */
        @Override
        protected void onProgressUpdate(Integer... progresses) {
            updateProgress(progresses);
        }

        /**
         * 检测文件和安装
         *
         * @param result 下载操作结果
         */
        protected void installApk(String result) {
            String filePath = apkDir + "/zenmelia.apk";
            File file = new File(filePath);
            // The file must be larger than 1,048,576 bytes and carry this package's name and
            // signatures; otherwise the dialog just closes.
            if (file.length() > 1024 * 1024 && matchesInstalledSignature(filePath)) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                dialog.dismiss();
            }
        }

        protected void updateProgress(Integer... progresses) {
            super.onProgressUpdate(progresses);
            // Progress can arrive while the dialog views are unset, in which case nothing is
            // shown. The first update switches the bar from indeterminate to a 0 to 100 range.
            if (progressBar != null) {
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(progresses[0]);
                percentText.setText(progresses[0] + "%");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * 下载新版本apk
         *
         * @return 下载操作结果
         */
        @Override
        protected String doInBackground(String... sUrl) {
            int count;
            String result = "nothing";
            try {
                URL url = new URL(sUrl[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 开启下载前获取文件的长度
                    int lenghtOfFile = connection.getContentLength();
                    // getContentLength is -1 when the server sends no length; the loop then skips
                    // progress updates but still writes the file.
                    InputStream input = connection.getInputStream();
                    // 下载文件存储路径
                    File f = new File(apkDir);
                    f.mkdirs();
                    File apkFile = new File(f, "zenmelia.apk");
                    // 先删除原来的apk再下载
                    if (apkFile.exists())
                        apkFile.delete();
                    // Any earlier apk was deleted just above, so this stream starts an empty file
                    // at the path installApk checks.
                    OutputStream os = new FileOutputStream(apkDir + "/zenmelia.apk");
                    byte data[] = new byte[4096];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        // Cancellation is checked once per 4096-byte read. A cancelled task closes
                        // both streams and leaves the partial file on disk.
                        if (isCancelled()) {
                            input.close();
                            os.close();
                            return "cancelled";
                        }
                        total += count;
                        if (lenghtOfFile > 0) {
                            // total is a long, so total * 100 does not overflow for large files.
                            // Example: 2,097,152 of 4,194,304 bytes gives 50.
                            publishProgress((int) ((total * 100) / lenghtOfFile));
                        }
                        os.write(data, 0, count);
                    }
                    os.close();
                    input.close();

                    // null marks success, although installApk does not depend on it.
                    result = null;
                } else {
                    result = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }
            } catch (IOException e) {
                // An IOException leaves result as "nothing".
                e.printStackTrace();
            }
            return result;
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    final void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /**
     * 检查apk的包名和签名是否与当前应用一致
     */
    private boolean matchesInstalledSignature(String apkPath) {
        PackageManager pm = getPackageManager();
        // Parses the downloaded APK without installing it; the result is null when the file cannot
        // be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName))
            return false;
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so both packages need the same
            // signers in the same order.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Integer math against DENSITY_DEFAULT (160). At 480 dpi, 200 dp gives 480 * 200 / 160 =
        // 600 px; any fraction is truncated.
        return displayMetrics.densityDpi * dp / DisplayMetrics.DENSITY_DEFAULT;
    }
}
