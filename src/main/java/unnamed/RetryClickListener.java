/*
 * Click handler for the retry control: the list fragment requests its goods again.
 */
package unnamed;

import android.view.View;

import bz.kuba.ertao.fragment.ErtaoListFragment;

/**
 * Asks for the current page of goods again.
 */
public final class RetryClickListener implements View.OnClickListener {

    final ErtaoListFragment fragment;

    public RetryClickListener(ErtaoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The fragment decides which page is reloaded.
        ErtaoListFragment.reloadPage(fragment);
    }
}
