/*
 * Loads a picture for an ImageView on a new background thread, then posts the result to the main
 * thread, where the view gets either the bitmap or the fallback resource. Web addresses are
 * fetched once through download, which writes a ".part" file and renames it only when the whole
 * body is written, so a cached name only exists for a finished download. load then decodes in two
 * passes, first reading only the size, then decoding with a sample factor that fits the target
 * size.
 */
package com.ixvevio.jingdian;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Loads a picture off the main thread: an http(s) address is downloaded once into
 * pubapplication's PIC_TEMP_PATH, anything else is read as a file path.
 */
public class ImageManager2 {
    /**
     * Bound to the main looper because views may only be changed on the thread that runs the UI.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageManager2() {
    }

    /**
     * The context is not used, and each call returns a new instance with its own handler; any
     * reuse of pictures comes from the files on disk.
     */
    public static ImageManager2 from(Context context) {
        return new ImageManager2();
    }

    /**
     * width and height must be non-zero, because load divides the picture's size by them.
     */
    public void displayImage(final ImageView view, final String url, final int defaultResId, final int width, final int height,
                             int arg0, int arg1) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because Android forbids network access on the main
                // thread.
                final Bitmap bitmap = load(url, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // bitmap is null when the download failed or the file could not be
                        // decoded.
                        if (bitmap != null) {
                            view.setImageBitmap(bitmap);
                        } else {
                            view.setImageResource(defaultResId);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap load(String url, int width, int height) {
        String path = url;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                File file = new File(pubapplication.getInstance().PIC_TEMP_PATH, URLEncoder.encode(url, "UTF-8"));
                if (!file.exists()) {
                    download(url, file);
                }
                path = file.getPath();
            } catch (IOException e) {
                // Nothing is cached after a failure, so the next call tries the network again.
                return null;
            }
        }
        // 按目标大小缩小解码
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer ratios use the smaller side so neither side falls below the target. For an
        // 800x600 picture and a 120x80 target, 800/120=6 and 600/80=7, giving 6. A smaller or
        // unreadable picture gives 0, which is raised to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, such as 404, becomes an IOException that load turns into
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            File part = new File(file.getPath() + ".part");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // A failed rename throws instead of leaving the cached name unset and reporting
            // success.
            if (!part.renameTo(file)) {
                throw new IOException("rename " + part);
            }
        } finally {
            conn.disconnect();
        }
    }
}
