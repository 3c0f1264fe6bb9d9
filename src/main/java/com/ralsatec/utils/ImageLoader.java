/*
 * Shows images from URLs in ImageView widgets and keeps decoded bitmaps in an in-memory LRU cache.
 * display uses a cached bitmap at once; otherwise it starts a LoadImageTask. The task downloads
 * and decodes the image on a background thread and caches it, then on the main thread sets it only
 * if the view's tag still equals the URL. Callers must set the view's tag to the URL before
 * calling display.
 */
package com.ralsatec.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {
    private LruCache<String, Bitmap> cache;

    public ImageLoader() {
        // Caps the heap limit to int range and gives the cache a quarter of it in bytes, because
        // sizeOf counts each bitmap's byte size; for example, a 256 MB heap gives a 64 MB cache.
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        int cacheSize = maxMemory / 4;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * Returns null when the URL is malformed, the request fails or the data cannot be decoded.
     */
    private Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }

    public void display(ImageView imageView, String url) {
        Bitmap bitmap = cache.get(url);
        if (bitmap == null) {
            new LoadImageTask(imageView, url).execute(url);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void cacheBitmap(String url, Bitmap bitmap) {
        // An existing entry for the URL is kept, so when one URL is downloaded twice at the same
        // time, the first stored bitmap stays.
        if (cache.get(url) == null) {
            cache.put(url, bitmap);
        }
    }

    public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        private String url;

        public LoadImageTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            Bitmap bitmap = downloadBitmap(params[0]);
            String imageUrl = params[0];
            if (bitmap != null) {
                cacheBitmap(imageUrl, bitmap);
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Object tag = imageView.getTag();
            // The tag check keeps a late result from replacing the image of a view that now shows
            // another URL; when the tag matches, a null bitmap from a failed download is set as
            // well.
            if (tag.equals(url)) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
