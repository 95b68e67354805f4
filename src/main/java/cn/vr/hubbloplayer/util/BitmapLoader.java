/*
 * Loads downscaled bitmaps, either from a file by reading the image bounds first and choosing a
 * sample size, or from a URL by running ThumbnailTask and waiting for its result.
 */
package cn.vr.hubbloplayer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class BitmapLoader {

  public static Bitmap decodeSampledFile(File f, int size) {
    Bitmap bitmap = null;
    try {
      BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
      // The first pass reads only the dimensions, so no pixel memory is allocated.
      bitmapOptions.inJustDecodeBounds = true;
      FileInputStream fis = new FileInputStream(f);
      BitmapFactory.decodeStream(fis, null, bitmapOptions);
      fis.close();
      int scale = 1;
      // The longer side sets the factor, e.g. 4000x3000 with size 1000 gives ceil(4000/1000) = 4.
      if (bitmapOptions.outHeight > bitmapOptions.outWidth) {
        scale =
            (int) Math.ceil((float) bitmapOptions.outHeight
                / (float) size);
      } else {
        scale =
            (int) Math.ceil((float) bitmapOptions.outWidth
                / (float) size);
      }
      bitmapOptions.inSampleSize = scale > 1 ? scale : 1;
      bitmapOptions.inJustDecodeBounds = false;
      // The stream is reopened because the bounds pass consumed the first one.
      fis = new FileInputStream(f);
      bitmap = BitmapFactory.decodeStream(fis, null, bitmapOptions);
      fis.close();
    } catch (IOException e) {
      // Any I/O failure, including a missing file, yields null.
      bitmap = null;
    }
    return bitmap;
  }


  public static Bitmap decodeSampledUrl(String url, int size) {
    Bitmap bitmap = null;
    try {
      bitmap =
          new ThumbnailTask().execute(new String[] {url, String.valueOf(size)}).get();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } catch (ExecutionException e) {
      e.printStackTrace();
    }
    return bitmap;
  }
}
