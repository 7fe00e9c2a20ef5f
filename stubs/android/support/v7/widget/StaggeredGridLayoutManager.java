/* Stand-in for the Android support library (android.support.v7), which no registry here serves: only the members the app calls. */
package android.support.v7.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Places each item at the foot of the shortest of its span count of columns, so items of
 * different heights leave no gaps.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;
    public static final int GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS = 2;

    private final int spanCount;

    /**
     * This stub ignores orientation and always stacks vertically, unlike the library, which can
     * also lay out horizontally.
     */
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    public void setGapStrategy(int gapStrategy) {
    }

    @Override
    int arrange(ViewGroup parent, int width, boolean place) {
        int columnWidth = width / spanCount;
        int[] heights = new int[spanCount];
        int tallest = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            int column = 0;
            for (int c = 1; c < spanCount; c++) {
                if (heights[c] < heights[column]) {
                    column = c;
                }
            }
            View child = parent.getChildAt(i);
            if (place) {
                child.layout(column * columnWidth, heights[column], (column + 1) * columnWidth,
                        heights[column] + child.getMeasuredHeight());
            } else {
                child.measure(View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            }
            heights[column] += child.getMeasuredHeight();
            tallest = Math.max(tallest, heights[column]);
        }
        return tallest;
    }
}
