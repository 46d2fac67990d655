// Stand-in for the support library's LinearLayoutManager: the orientation RecyclerView lays its items out in.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        // Any value is taken here; the support library rejects other values.
        this.orientation = orientation;
    }

    @Override
    int getOrientation() {
        return orientation;
    }
}
