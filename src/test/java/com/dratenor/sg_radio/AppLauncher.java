package com.dratenor.sg_radio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here, and writes target/screenshot.png.
 * Run with the README's start command; surefire does not pick it up as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

  @Test
  public void start() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    View window = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
    window.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }
}
