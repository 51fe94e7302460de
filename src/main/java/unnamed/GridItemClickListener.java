/*
 * Opens the goods item tapped in the header grid, taking the item from the grid's own adapter
 * rather than from the fragment's list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import bz.kuba.ertao.fragment.ErtaoListFragment;

/**
 * A tapped item of the header grid opens its page.
 */
public final class GridItemClickListener implements AdapterView.OnItemClickListener {

    final ErtaoListFragment fragment;

    public GridItemClickListener(ErtaoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition reads the grid's adapter, so the cast holds only while that adapter
        // supplies GoodsResult.Item objects.
        ErtaoListFragment.openItem(fragment, (GoodsResult.Item) parent.getItemAtPosition(position));
    }
}
