package cn.vr.hubbloplayer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * args[0] is the image URL and args[1] the wanted size in pixels as a decimal string; a non-number
 * throws NumberFormatException.
 */
public class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
  
    private Bitmap decodeSampledBitmap(String url, int width) {
        Bitmap bitmap;
        try {
            URL thumbnailUrl = new URL(url);
            
            // Determine image dimensions for calculating proper sample size
            Options outDimens = new Options();
            outDimens.inJustDecodeBounds = true; // causes decode to return null
            InputStream dimenStream = new FixingInputStream(thumbnailUrl.openConnection().getInputStream());
            BitmapFactory.decodeStream(dimenStream, null, outDimens);
            dimenStream.close();
            
            // Calculate sample size of image based on given image size desired
            int sampleSize;
            if (outDimens.outHeight > outDimens.outWidth) {
                // The sample size follows the longer side: 1920x1080 asked at 256 gives ceil(7.5)
                // = 8. BitmapFactory may round it down to a power of two.
                sampleSize = (int) Math.ceil(outDimens.outHeight / (float)width);
            } else {
                sampleSize = (int) Math.ceil(outDimens.outWidth / (float)width);
            }
            
            // Decode to Bitmap based on calculated sample size
            Options bitmapOptions = new Options();
            // A failed bounds decode leaves zero or negative sizes, which gives a sample size of
            // 1.
            bitmapOptions.inSampleSize = sampleSize > 1 ? sampleSize : 1;
            
            // The first stream is already consumed, so the pixel decode opens its own connection.
            InputStream imageStream = new FixingInputStream(thumbnailUrl.openConnection().getInputStream());
            bitmap = BitmapFactory.decodeStream(imageStream, null, bitmapOptions);
            imageStream.close();
        } catch (IOException e) {
            bitmap = null; // Just as good an error indicator as any
        }
        return bitmap;
    }
     
    protected Bitmap decodeFromArgs(String... args) {
    	String url = args[0];
        int reqWidth = Integer.parseInt(args[1]);
        return decodeSampledBitmap(url, reqWidth);
    }
    
    @Override
    protected Bitmap doInBackground(String... args) {
        return decodeFromArgs(args);
    }
}
