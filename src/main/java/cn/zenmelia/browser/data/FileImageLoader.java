/*
 * Decodes an image file from a path, stretches it to a given width and height and puts it on an
 * ImageView. load stores the size in fields, wraps path and view in an ImageRequest and runs a
 * LoadTask, which decodes through decodePath and decodeScaledFile and hands the bitmap to a
 * UiBitmapUpdater posted with runOnUiThread. The target size travels through the instance fields,
 * not the request.
 */
package cn.zenmelia.browser.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * width and height are instance fields that the most recent load sets and that decodeScaledFile
 * reads.
 */
public class FileImageLoader {
    int flags;
    int width;
    int height;
    String path;
    ImageView imageView;
    Context context;

    public FileImageLoader(Context context) {
        this.context = context;
    }

    // Decodes and scales on the calling thread, then posts the result to the UI thread
    public void load(String path, ImageView img, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
        ImageRequest request = new ImageRequest(path, img);
        // run is called directly, not on a new thread, so load returns only after decoding; when
        // load runs on the UI thread, runOnUiThread sets the bitmap at once.
        new LoadTask(request).run();
    }

    private Bitmap decodePath(String path) {
        return decodeScaledFile(new File(path));
    }

    /**
     * Returns null if the file is missing or cannot be decoded as an image.
     */
    private Bitmap decodeScaledFile(File f) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(f);
            // No decode options are passed, so the whole image is decoded at full size before it
            // is scaled.
            Bitmap src = BitmapFactory.decodeStream(fis, null, null);
            fis.close();
            // The stream is closed before this check, so a file that is not an image still
            // releases it.
            if (src == null)
                return null;
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();
            int desWidth = width;
            int desHeight = height;
            // Each axis is scaled on its own, so the aspect ratio is not kept. For example,
            // 400x400 into 100x50 gives factors 0.25 and 0.125.
            float scaleWidth = desWidth * 1.0f / srcWidth;
            float scaleHeight = desHeight * 1.0f / srcHeight;

            Matrix matrix = new Matrix();
            // width and height must be positive: a zero factor makes createBitmap throw
            // IllegalArgumentException, which the IOException catch does not handle.
            matrix.postScale(scaleWidth, scaleHeight);
            // The filter flag smooths the scaled pixels. The result always has exactly the
            // requested width and height.
            bitmap = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
        } catch (IOException e) {
        }
        // A missing file raises FileNotFoundException, an IOException, so it also ends here with
        // null.
        return bitmap;
    }

    class UiBitmapUpdater implements Runnable {
        Bitmap bitmap;
        ImageRequest request;

        public UiBitmapUpdater(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {
            // A null bitmap leaves the view showing whatever image it already had.
            if (this.bitmap != null)
                this.request.view.setImageBitmap(this.bitmap);
        }
    }

    class LoadTask implements Runnable {
        ImageRequest request;

        LoadTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            Bitmap bmp = decodePath(this.request.path);
            // request.view's context must be an Activity, or the cast that follows throws
            // ClassCastException.
            UiBitmapUpdater uiUpdater = new UiBitmapUpdater(bmp, this.request);
            ((Activity) this.request.view.getContext()).runOnUiThread(uiUpdater);
        }
    }

    private class ImageRequest {
        public String path;
        public ImageView view;

        public ImageRequest(String path, ImageView view) {
            this.path = path;
            this.view = view;
        }
    }
}
