package unnamed;

import bz.kuba.ertao.fragment.ErtaoListFragment;

import com.android.volley.Response;

/**
 * A page of goods asked for again: it is shown as any page.
 */
public final class PageResultListener implements Response.Listener {

    final ErtaoListFragment fragment;

    public PageResultListener(ErtaoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object result) {
        // The fragment takes the page before showList, so the list is already filled when it
        // appears.
        fragment.onResponse(result);
        ErtaoListFragment.showList(fragment);
    }
}
