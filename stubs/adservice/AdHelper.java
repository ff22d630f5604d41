package adservice;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad service, which can't be had here: it shows a plain "Ad" label in the top
 * or bottom bar and serves no ads.
 */
public class AdHelper {
  public static final int LAYOUT_TOP = 0;
  public static final int LAYOUT_BOTTOM = 1;
  public int layoutMode = LAYOUT_BOTTOM;

  public int getLayoutMode() {
    return layoutMode;
  }

  /** Places a plain view in the bar that the layout mode names and returns it. */
  public View createAd(Activity activity, RelativeLayout topBar, RelativeLayout bottomBar) {
    TextView view = new TextView(activity);
    view.setText("Ad");
    (layoutMode == LAYOUT_TOP ? topBar : bottomBar).addView(view);
    return view;
  }

  public void pauseAd(View view) {
    if (view != null) {
      view.setEnabled(false);
    }
  }

  public void resumeAd(View view) {
    if (view != null) {
      view.setEnabled(true);
    }
  }

  public void releaseAd(View view) {
    if (view != null && view.getParent() instanceof RelativeLayout) {
      ((RelativeLayout) view.getParent()).removeView(view);
    }
  }
}
