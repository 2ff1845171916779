/*
 * Loads bitmaps for ImageViews by checking three places in turn: a soft-reference memory cache
 * keyed by URL, then a file cache on disk, then an HTTP download run on a three-thread pool.
 * displayImage drives this path. It records which URL a view should show and shows any cached
 * bitmap at once; otherwise it shows the placeholder and submits an ImageLoadTask. Downloaded
 * bytes are written to the disk cache by saveImage before decoding, and results requested with a
 * width under 100 also go into the memory cache. The single enum instance holds all of this state
 * until release clears it.
 */
package com.dorvarex.escore.sdk.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import com.dorvarex.escore.sdk.util.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;

public enum ImageLoader {
   INSTANCE;

   /**
    * Maps each ImageView to the URL it was last asked to display. Weak keys let a discarded view
    * be collected, and the synchronized wrapper serializes each single call on the map.
    */
   Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
   /**
    * URL to SoftReference of Bitmap. The garbage collector may clear entries under memory
    * pressure, so a present key can still yield null.
    */
   private final Map memoryCache = new HashMap();
   /**
    * At most three image loads run at once; further tasks wait in the pool's queue.
    */
   private final ExecutorService executor = Executors.newFixedThreadPool(3);
   /**
    * Shown while a load is pending. It may be null, and release recycles it.
    */
   Bitmap placeholderBitmap;

   /**
    * Reads the disk-cached copy of url in two decodes: first bounds only, to pick a sample size,
    * then the pixels. Returns null when no file exists, when decoding fails, or when memory runs
    * out.
    */
   private Bitmap loadLocalImage(Context context, String url) {
      Bitmap picResource = null;
      FileInputStream in = null;

      try {
         // The file is named by the URL-encoded last path segment under the hidden .res folder,
         // e.g. .../a b.png maps to download_yjf/.res/a+b.png. URLs that share a last segment
         // therefore share one file.
         File cacheFile = new File(this.getCacheDir(context) + ".res" + File.separator + URLEncoder.encode(url.substring(url.lastIndexOf("/") + 1)));
         if(cacheFile.exists() && cacheFile.isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = new FileInputStream(cacheFile);
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // memory is allocated.
            BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
            in.close();
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            // downsample images larger than 390px by their shorter side
            int scale = 1;
            if(imageWidth > 390 || imageHeight > 390) {
               if(imageWidth > imageHeight) {
                  // Worked example: a 1200x800 image gives round(800/390) = round(2.05) = 2, so it
                  // decodes at 600x400; a 600x1000 image gives round(1.54) = 2 as well.
                  scale = Math.round((float)imageHeight / 390.0F);
               } else {
                  scale = Math.round((float)imageWidth / 390.0F);
               }
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            in = new FileInputStream(cacheFile);
            // A fresh stream is needed because the first was closed after the bounds pass; the
            // finally block closes this one.
            picResource = BitmapFactory.decodeFileDescriptor(in.getFD(), null, options);
         }
      } catch (OutOfMemoryError e) {
         Logger.error("[ERR]", "getLocalImg: " + e);
      } catch (FileNotFoundException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         if(in != null) {
            try {
               in.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

      return picResource;
   }

   /**
    * Fetches url with HttpUtils.execute, stores the raw bytes on disk, then decodes them. A
    * positive width rescales the bitmap to width x height. Any width under 100, including 0 for no
    * rescale, also stores the result in the memory cache. Any exception yields null.
    */
   final Bitmap downloadImage(Context context, String url, int width, int height) {
      try {
         HttpGet request = new HttpGet(url);
         byte[] imageBytes = HttpUtils.execute(request);
         // Saved before decoding, so the disk copy holds the original bytes rather than the
         // rescaled bitmap.
         this.saveImage(context, imageBytes, url);

         Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
         if(width > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
         }

         if(width < 100) {
            this.memoryCache.put(url, new SoftReference(bitmap));
         }

         return bitmap;
      } catch (Exception e) {
         return null;
      }
   }

   private String getCacheDir(Context context) {
      // Uses download_yjf/ on external storage when it is mounted, else the same folder under
      // data/data/<package>. Both paths end in a separator, so callers append names directly.
      return this.isExternalStorageMounted().booleanValue()?Environment.getExternalStorageDirectory().getAbsolutePath() + "/download_yjf/":Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + context.getPackageName() + "/download_yjf/";
   }

   /**
    * Writes imageBytes to the disk cache file for cachedUrl. An existing file is kept as it is and
    * counts as success. Null or empty bytes, or an error while building the path, return false;
    * errors during the write itself are logged.
    */
   private boolean saveImage(Context context, byte[] imageBytes, String cachedUrl) {
      FileOutputStream fos = null;
      BufferedOutputStream bos = null;
      boolean isSuccess = true;

      boolean result;
      try {
         String cacheDir = this.getCacheDir(context) + ".res" + File.separator;
         File cacheFile = new File(cacheDir + URLEncoder.encode(cachedUrl.substring(cachedUrl.lastIndexOf("/") + 1)));
         // an already cached file counts as saved
         if(cacheFile.exists()) {
            return isSuccess;
         }

         // Creates download_yjf/.res/ on first use.
         if(!cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
         }

         if(imageBytes != null && imageBytes.length > 0) {
            cacheFile.createNewFile();

            try {
               fos = new FileOutputStream(cacheFile);
               bos = new BufferedOutputStream(fos);
               bos.write(imageBytes);
            } catch (Exception e) {
               Logger.error("[ERR]", "saveImg: " + e);
            } catch (OutOfMemoryError e) {
               Logger.error("[ERR]", "saveImg: " + e);
            } finally {
               // The buffered stream is closed before fos so that its buffer is flushed into fos
               // first.
               if(bos != null) {
                  try {
                     bos.close();
                  } catch (Exception e) {
                     Logger.error("[ERR]", "saveImg: " + e);
                  } catch (OutOfMemoryError e) {
                     Logger.error("[ERR]", "saveImg: " + e);
                  }
               }

               if(fos != null) {
                  try {
                     fos.close();
                  } catch (Exception e) {
                     Logger.error("[ERR]", "saveImg: " + e);
                  } catch (OutOfMemoryError e) {
                     Logger.error("[ERR]", "saveImg: " + e);
                  }
               }

            }

            return isSuccess;
         }

         result = false;
      } catch (Exception e) {
         Logger.error("[ERR]", "saveImg: " + e);
         isSuccess = false;
         result = isSuccess;
         return result;
      } catch (OutOfMemoryError e) {
         Logger.error("[ERR]", "saveImg: " + e);
         isSuccess = false;
         result = isSuccess;
         return result;
      }

      isSuccess = result;
      return isSuccess;
   }

   /**
    * True only when the state is MEDIA_MOUNTED; read-only or absent media fall back to internal
    * storage.
    */
   private Boolean isExternalStorageMounted() {
      String status = Environment.getExternalStorageState();
      Boolean isExternalAvailable;
      if(Environment.MEDIA_MOUNTED.equals(status)) {
         isExternalAvailable = Boolean.valueOf(true);
      } else {
         isExternalAvailable = Boolean.valueOf(false);
      }

      return isExternalAvailable;
   }

   public Bitmap getMemoryCached(String url) {
      // Null if the URL was never cached or its soft reference has been cleared.
      return this.memoryCache.containsKey(url)?(Bitmap)((SoftReference)this.memoryCache.get(url)).get():null;
   }

   /**
    * Empties both maps and recycles the placeholder. Because the instance is an enum constant,
    * later loads start with empty caches and no placeholder.
    */
   public void release() {
      if(this.memoryCache != null) {
         this.memoryCache.clear();
      }

      if(this.viewUrls != null) {
         this.viewUrls.clear();
      }

      if(this.placeholderBitmap != null && !this.placeholderBitmap.isRecycled()) {
         this.placeholderBitmap.recycle();
         this.placeholderBitmap = null;
      }

   }

   public void loadImageAsync(Context context, String url, ImageView view, int width, int height) {
      ImageViewUpdater updater = new ImageViewUpdater(this, view, url);
      // Work is handed to the pool and this call returns at once; the updater is given the view
      // and URL.
      this.executor.submit(new ImageLoadTask(this, context, url, width, height, updater));
   }

   public void displayImage(Context context, String url, ImageView view, int width, int height) {
      // Recorded before any lookup, so a later call for the same view overwrites the URL stored by
      // an earlier one.
      this.viewUrls.put(view, url);
      Bitmap bitmap = this.getMemoryCached(url);
      if(bitmap == null) {
         // A memory miss reads the disk cache on the calling thread. A disk hit is not added to
         // the memory cache.
         bitmap = this.loadLocalImage(context, url);
      }

      if(bitmap != null) {
         view.setImageBitmap(bitmap);
      } else {
         view.setImageBitmap(this.placeholderBitmap);
         this.loadImageAsync(context, url, view, width, height);
      }

   }
}
