/*
 * Decodes an image shrunk by a power-of-two sample factor to near a requested size: a first pass
 * reads only the bounds, and a second decodes with the factor chosen from them. The stream
 * overload first copies the whole stream into memory.
 */
package com.dratenor.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapSampler {
  /**
   * Keeps doubling while both half-dimensions divided by the factor stay above the request.
   * Example: 4000x3000 for 500x500 gives halves 2000x1500 and factor 1, then 2, then 4; 500 is not
   * above 500, so the factor is 4 and the result is 1000x750.
   */
  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int height = options.outHeight;
    int width = options.outWidth;
    int inSampleSize = 1;
    if(height > reqHeight || width > reqWidth) {
      int halfHeight = height / 2;
      int halfWidth = width / 2;

      while(halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  public static Bitmap decodeSampledBitmap(InputStream stream, int reqWidth, int reqHeight) throws IOException {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];

    while(true) {
      int read = stream.read(buffer);
      if(read == -1) {
        byte[] data = output.toByteArray();
        return decodeSampledBitmap(data, 0, output.size(), reqWidth, reqHeight);
      }

      output.write(buffer, 0, read);
    }
  }

  public static Bitmap decodeSampledBitmap(byte[] data, int offset, int length, int reqWidth, int reqHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, offset, length, options);
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeByteArray(data, offset, length, options);
  }
}
