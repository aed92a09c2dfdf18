/*
 * Stand-in for citypicker's grid spacing decoration (com.zaaach:citypicker 2.x is not served),
 * under the obfuscated name com.zaaach.citypicker.d.e.b_2: leaves space between the columns of a
 * grid of spanCount columns and between its rows.
 */
package com.zaaach.citypicker.d.e;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class b_2 extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int space;

    public b_2(int spanCount, int space) {
        this.spanCount = spanCount;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // each column gives up the same width, so the cells stay equal
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
