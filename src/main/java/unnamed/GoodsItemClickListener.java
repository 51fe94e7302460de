/*
 * Turns a tap on a row of the goods list into opening that row's item, which is looked up in the
 * fragment's goods by the tapped position.
 */
package unnamed;

import android.view.View;

import bz.kuba.ertao.fragment.ErtaoListFragment;

import kale.recycler.ExRecyclerView;

/**
 * A tapped item of the goods list opens its page.
 */
public final class GoodsItemClickListener implements ExRecyclerView.OnItemClickListener {

    final ErtaoListFragment fragment;

    public GoodsItemClickListener(ErtaoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the fragment's goods directly, so it must match the adapter's
        // order; the cast expects each entry to be a GoodsResult.Item.
        ErtaoListFragment.openItem(fragment, (GoodsResult.Item) ErtaoListFragment.getGoods(fragment).get(position));
    }
}
