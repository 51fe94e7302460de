package android.support.v7.widget;

/**
 * Stand-in for the support library's GridLayoutManager, which no registry serves: the grid layout
 * of a RecyclerView, which the stand-in RecyclerView does not draw.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {
}
