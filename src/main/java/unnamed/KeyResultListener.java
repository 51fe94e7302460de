package unnamed;

import bz.kuba.ertao.fragment.ErtaoListFragment;

import com.android.volley.Response;

import java.util.Arrays;

/**
 * The goods found for the search key: they fill the list's header grid.
 */
public final class KeyResultListener implements Response.Listener {

    final ErtaoListFragment fragment;

    public KeyResultListener(ErtaoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object result) {
        // Arrays.asList wraps the array without copying, and the list it gives is fixed-size.
        ErtaoListFragment.setItems(fragment, Arrays.asList(((GoodsResult) result).items));
        // The items are set first, so the list shows the new goods when it appears.
        ErtaoListFragment.showList(fragment);
    }
}
