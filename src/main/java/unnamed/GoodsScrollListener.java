package unnamed;

import android.support.v7.widget.RecyclerView;

import bz.kuba.ertao.fragment.ErtaoListFragment;

/**
 * When the goods list stops scrolling, the next page of goods is asked for.
 */
public final class GoodsScrollListener extends RecyclerView.OnScrollListener {

    final ErtaoListFragment fragment;

    public GoodsScrollListener(ErtaoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0 is SCROLL_STATE_IDLE. Every stop of scrolling, wherever it stops, calls loadPage.
        if (newState == 0) {
            ErtaoListFragment.loadPage(fragment);
        }
    }
}
