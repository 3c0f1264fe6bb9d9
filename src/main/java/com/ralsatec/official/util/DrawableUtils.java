/*
 * Loads images from the app's assets and wraps them as drawables. Decoded bitmaps are kept in a
 * static cache keyed by asset name, and the screen density is read once and kept. loadDrawable
 * goes through the cache and then bitmapToDrawable. loadNinePatchDrawable decodes afresh and
 * parses the nine-patch chunk with the nested NinePatchChunk to get its padding. Two helpers build
 * StateListDrawable selectors from drawables the caller supplies.
 */
package com.ralsatec.official.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class DrawableUtils {

  /**
   * Display density in dpi. It stays zero until bitmapToDrawable first reads it from the default
   * display, and after that it is never refreshed.
   */
  private static int density;
  /**
   * Entries are only ever added, never removed.
   */
  private static Map<String, Bitmap> bitmapCache = new HashMap<>();

  public static Bitmap loadBitmap(Context ctx, String name) {
    // This uses containsKey rather than a null check, so a cached null from a failed decode is
    // also returned without a retry.
    if (bitmapCache.containsKey(name)) {
      return bitmapCache.get(name);
    }
    InputStream is = null;
    try {
      is = ctx.getAssets().open(name);
      Bitmap bitmap = BitmapFactory.decodeStream(is);
      bitmapCache.put(name, bitmap);
      return bitmap;
    } catch (IOException e) {
      // An unreadable asset is not cached, so the next call tries again.
      return null;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static Drawable loadDrawable(Context ctx, String name) {
    Bitmap bitmap = loadBitmap(ctx, name);
    return bitmapToDrawable(ctx, bitmap);
  }

  public static NinePatchDrawable loadNinePatchDrawable(Context ctx, String name) {
    InputStream is = null;
    Bitmap bitmap;
    try {
      is = ctx.getAssets().open(name);
      bitmap = BitmapFactory.decodeStream(is);
      byte[] chunk = bitmap.getNinePatchChunk(); //origin NinePatchChunk
      // A bitmap without a valid nine-patch chunk, including a plain image, gives null.
      if (!NinePatch.isNinePatchChunk(chunk)) {
        return null;
      }
      Rect padding = new Rect();
      NinePatchChunk newChunk = NinePatchChunk.fromChunk(chunk);
      // Padding comes from the parsed chunk, while the original chunk bytes are passed through
      // unchanged for stretching.
      NinePatchDrawable drawable = new NinePatchDrawable(bitmap, chunk, newChunk.padding, null);
      drawable.getPadding(padding);

      return drawable;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static Drawable bitmapToDrawable(Context ctx, Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    if (DrawableUtils.density == 0) {
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(dm);
      DrawableUtils.density = dm.densityDpi;
    }
    BitmapDrawable drawable = new BitmapDrawable(bitmap);
    // The target density is the screen density scaled by its ratio to high density (240 dpi). On a
    // 480 dpi screen the ratio is 2.0, so the target is 960.
    float ratio = 1.0f * DrawableUtils.density / DisplayMetrics.DENSITY_HIGH;
    drawable.setTargetDensity((int) (DrawableUtils.density * ratio));
    return drawable;
  }

  public static StateListDrawable createCheckableSelector(Context ctx, Drawable checkedDrawable,
      Drawable uncheckedDrawable) {
    StateListDrawable drawable = new StateListDrawable();
    // A StateListDrawable picks the first entry whose states all match, so the checked entry wins
    // over the enabled, unchecked one.
    drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
    drawable.addState(new int[]{android.R.attr.state_enabled}, uncheckedDrawable);
    return drawable;
  }

  public static StateListDrawable createButtonSelector(Context ctx, Drawable normalDrawable,
      Drawable pressedDrawable, Drawable focusDrawable) {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
    if (focusDrawable != null) {
      drawable.addState(new int[]{android.R.attr.state_focused}, focusDrawable);
    } else {
      drawable.addState(new int[]{android.R.attr.state_focused}, normalDrawable);
    }
    drawable.addState(new int[]{android.R.attr.state_selected}, normalDrawable);
    drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
    // An empty state set matches any state, so this is the fallback, and here the fallback is the
    // pressed drawable.
    drawable.addState(new int[]{}, pressedDrawable);
    return drawable;
  }

  public static class NinePatchChunk {

    public Rect padding = new Rect();
    public int[] xDivs;
    public int[] yDivs;
    public int[] colors;

    public static NinePatchChunk fromChunk(byte[] chunks) {
      return DrawableUtils.NinePatchChunk.parseChunk(chunks);
    }

    private static DrawableUtils.NinePatchChunk parseChunk(byte[] chunks) {
      // Chunk fields follow the device's native byte order. Each read advances the buffer, so the
      // order of the reads below matters.
      ByteBuffer buffer = ByteBuffer.wrap(chunks).order(ByteOrder.nativeOrder());
      byte wasDiv = buffer.get();
      if (wasDiv == 0) {
        return null; // is not a valid chunk
      }
      DrawableUtils.NinePatchChunk chunk = new DrawableUtils.NinePatchChunk();
      chunk.xDivs = new int[buffer.get()];
      chunk.yDivs = new int[buffer.get()];
      chunk.colors = new int[buffer.get()];
      // The colors count is not checked.
      validateSize(chunk.xDivs.length);
      validateSize(chunk.yDivs.length);

      // skip 8 bytes
      buffer.getInt();
      buffer.getInt();

      chunk.padding.left = buffer.getInt();
      chunk.padding.right = buffer.getInt();
      chunk.padding.top = buffer.getInt();
      chunk.padding.bottom = buffer.getInt();
      // skip 4 bytes
      buffer.getInt();

      readInts(chunk.xDivs, buffer);
      readInts(chunk.yDivs, buffer);
      readInts(chunk.colors, buffer);
      return chunk;
    }

    private static void validateSize(int length) {
      // Div arrays hold start and end pairs, so a length of 2 or 4 passes while 0 or 3 throws.
      if (length == 0 || (length & 0x01) != 0) {
        throw new RuntimeException("invalid nine-patch: " + length);
      }
    }

    private static void readInts(int[] array, ByteBuffer buffer) {
      // Each element consumes four bytes in buffer order. An array longer than the remaining bytes
      // makes getInt throw BufferUnderflowException.
      for (int i = 0, n = array.length; i < n; i++) {
        array[i] = buffer.getInt();
      }
    }
  }
}
