package unnamed;

import android.support.v7.widget.RecyclerView;

import bz.kuba.common.base.BaseActivity;

import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;

/**
 * The goods list's rows: the goods, with their images fetched by the loader.
 */
public final class GoodsListAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept, not copied. Add goods to it, then notify the adapter.
     */
    final ArrayList goods;
    final BaseActivity activity;
    final ImageLoader loader;

    public GoodsListAdapter(ArrayList goods, BaseActivity activity, ImageLoader loader) {
        this.goods = goods;
        this.activity = activity;
        this.loader = loader;
    }
}
