/* Stand-in for the Android support library (android.support.v7), which no registry here serves: only the members the app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Scrolls one holder per item of its adapter, created and bound at once and placed by its layout
 * manager.
 */
public class RecyclerView extends ScrollView {

    private final ViewGroup items;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new ViewGroup(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                setMeasuredDimension(width, layoutManager.arrange(this, width, false));
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                layoutManager.arrange(this, right - left, true);
            }
        };
        addView(items);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        requestLayout();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
        items.removeAllViews();
        // Unlike the library, which makes holders only for items on screen and reuses them, this
        // stub creates and binds one per item at once.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            VH holder = adapter.onCreateViewHolder(items, 0);
            adapter.onBindViewHolder(holder, position);
            items.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {

        /**
         * Measures the children of parent for the given width, or places them when place is
         * true, and returns the height they take.
         */
        abstract int arrange(ViewGroup parent, int width, boolean place);
    }
}
