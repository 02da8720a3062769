package com.solvavik.activity;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLayoutManager extends LinearLayoutManager {

  private Context context;

  public CustomLayoutManager(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public void smoothScrollToPosition(RecyclerView recyclerView,
                                     RecyclerView.State state, int position) {
    super.smoothScrollToPosition(recyclerView, state, position);
    // The super call runs first; this scroller is then started for the same position with its own
    // speed and direction.
    LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
      // This controls the direction in which smoothScroll looks
      // for your view
      @Override public PointF computeScrollVectorForPosition(int targetPosition) {
        // The layout manager points up or down the list, towards a target that is not laid out.
        return CustomLayoutManager.this.computeScrollVectorForPosition(targetPosition);
      }

      //This returns the milliseconds it takes to
      // scroll one pixel.
      @Override protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // At 160 dpi this is 50/160 = 0.3125 ms per pixel, so 1000 pixels take about 312 ms.
        // Denser screens take less time per pixel.
        return 50f / displayMetrics.densityDpi;
      }
    };

    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }
}
