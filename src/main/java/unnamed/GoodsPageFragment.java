/*
 * Fragment whose view is only the inflated goods-page layout; it adds nothing beyond inflating it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bz.kuba.common.base.BaseFragment;

/**
 * The goods page: the list of goods.
 */
public final class GoodsPageFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // False leaves attaching the view to the fragment machinery.
        return inflater.inflate(R.layout.fragment_goods_page, container, false);
    }
}
