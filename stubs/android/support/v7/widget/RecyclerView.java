// Stand-in for the support library's RecyclerView (recyclerview-v7 is not served): a working
// vertical list that creates and binds one holder per item of its adapter, inside a scroll view.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    private final LinearLayout list;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // As in the support library, a layout manager serves one list at a time.
        if (layoutManager.recyclerView != null && layoutManager.recyclerView != this) {
            throw new IllegalArgumentException("LayoutManager " + layoutManager + " is already attached to a RecyclerView");
        }
        layoutManager.recyclerView = this;
        list.setOrientation(layoutManager.getOrientation());
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        populate();
    }

    @SuppressWarnings("unchecked")
    void populate() {
        list.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item is built at once, each with a new holder and view type 0; the support
            // library builds holders only for visible items, reuses them, and passes the type from
            // getItemViewType.
            ViewHolder holder = adapter.onCreateViewHolder(list, 0);
            adapter.onBindViewHolder(holder, i);
            list.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.populate();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        abstract int getOrientation();
    }
}
