package kale.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for kale's ExRecyclerView (a RecyclerView with a header and a footer view and item
 * clicks), which no registry serves.
 */
public class ExRecyclerView extends RecyclerView {

    public View headerView;
    public View footerView;

    private OnItemClickListener onItemClickListener;

    public ExRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Never called in this stub; kale's view calls it on item clicks.
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
