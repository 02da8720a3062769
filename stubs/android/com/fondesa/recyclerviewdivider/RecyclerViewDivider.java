/*
 * An ItemDecoration that reserves size px below every row except the adapter's last and draws the
 * drawable into that band. The builder ignores the context. With only a colour set, the
 * ColorDrawable's intrinsic height of -1 gives max(-1, 1) = 1 px.
 */
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the RecyclerView divider library (RecyclerViewDivider.with(ctx)...build().addTo(rv)),
 * which no registry here serves. Own code: an ItemDecoration that draws the drawable, or a band of
 * one colour, size px high between rows.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final Drawable drawable;
    private final int size;

    private RecyclerViewDivider(Drawable drawable, int size) {
        this.drawable = drawable;
        this.size = size;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(this);
    }

    private boolean isLast(View view, RecyclerView parent) {
        return parent.getChildAdapterPosition(view) >= parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isLast(child, parent)) {
                drawable.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size);
                drawable.draw(canvas);
            }
        }
    }

    /** Collects the drawable or colour and the size; without a size, the drawable's height or 1 px. */
    public static class Builder {

        private Drawable drawable;
        private int color;
        private int size = -1;

        public Builder drawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public RecyclerViewDivider build() {
            Drawable d = drawable != null ? drawable : new ColorDrawable(color);
            return new RecyclerViewDivider(d, size >= 0 ? size : Math.max(d.getIntrinsicHeight(), 1));
        }
    }
}
