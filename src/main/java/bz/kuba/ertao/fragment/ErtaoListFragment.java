/*
 * Goods list screen: a recycler holding one result page, a header grid of goods for a saved search
 * key, and empty and retry panels. Key requests go through the shared Volley queue with
 * KeyResultListener and KeyErrorListener, and page requests with PageResultListener and
 * PageErrorListener. Page index and count live in ListPreferences and are reset on the first
 * creation each day, so successive loads step through the pages. Static helpers give those
 * listener classes access to private state and methods.
 */
package bz.kuba.ertao.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bz.kuba.common.CommonApp;
import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.base.BaseFragment;
import bz.kuba.ertao.activity.ErtaoItemActivity;
import bz.kuba.ertao.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kale.recycler.ExRecyclerView;

import unnamed.BitmapCache;
import unnamed.GoodsItemClickListener;
import unnamed.GoodsListAdapter;
import unnamed.GoodsRequest;
import unnamed.GoodsResult;
import unnamed.GoodsScrollListener;
import unnamed.GridItemClickListener;
import unnamed.KeyErrorListener;
import unnamed.KeyResultListener;
import unnamed.ListPreferences;
import unnamed.PageErrorListener;
import unnamed.PageResultListener;
import unnamed.ReportDispatcher;
import unnamed.RetryClickListener;
import unnamed.SpacingDecoration;

public class ErtaoListFragment extends BaseFragment implements Response.Listener, Response.ErrorListener {

	public ListPreferences settings;

	private BaseActivity activity;

	/**
	 * Key of the last search started; it is compared with the saved key to decide whether to
	 * search again.
	 */
	private String searchKey;
	/**
	 * -1 means the count is unknown for today; it is filled from the first response.
	 */
	private int pageCount;
	/**
	 * Index requested by the latest page load; it is saved to settings when a response arrives.
	 */
	private int pageIndex;
	private GridLayoutManager layoutManager;

	private ImageLoader loader;
	private LinearLayout filterHeader, footerLayout;
	private RelativeLayout emptyLayout, retryLayout;

	/**
	 * Backs listAdapter; each response clears it and refills it.
	 */
	private ArrayList goods = new ArrayList();
	/**
	 * Backs the header grid's GoodsAdapter and is replaced as a whole by setItems.
	 */
	private List items = new ArrayList();
	private GoodsAdapter goodsAdapter;
	private GoodsListAdapter listAdapter;

	private ExRecyclerView recyclerView;

	private boolean loading = false;
	private boolean refreshing = false;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Narrows the inherited activity to BaseActivity for the rest of this class.
		activity = (BaseActivity) super.activity;
		settings = new ListPreferences(activity);
		// An empty string stands in when no key is saved, so searchKey is never null.
		this.searchKey = settings.getKey() != null ? settings.getKey() : "";
		RequestQueue queue = CommonApp.getRequestQueue();
		this.loader = new ImageLoader(queue, BitmapCache.getInstance());
		// A date marker that is missing or not today resets index and count to -1 and stores
		// today's date. For example, yesterday's index 3 of 5 becomes -1/-1, so today's first load
		// asks for page 0.
		if (!TextUtils.equals(settings.prefs.getString("key_client_record_date", null), settings.getToday())) {
			settings.setPageIndex(-1);
			settings.setPageCount(-1);
			String today = settings.getToday();
			SharedPreferences.Editor editor = settings.prefs.edit();
			editor.putString("key_client_record_date", today);
			editor.apply();
		}
		// Read after the possible reset, so these hold -1 on a day's first creation.
		this.pageIndex = settings.getPageIndex();
		this.pageCount = settings.getPageCount();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Each resume runs the visibility check, which searches again if the saved key changed
		// while the screen was away.
		setUserVisible(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(2130903080, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		layoutManager = new GridLayoutManager();
		View goodsHeader = LayoutInflater.from(activity).inflate(2130903081, null);
		View listFooter = LayoutInflater.from(activity).inflate(2130903082, null);

		GridView headerGrid;

		filterHeader = (LinearLayout) goodsHeader.findViewById(R.id.grid_container);
		footerLayout = (LinearLayout) listFooter.findViewById(R.id.footer);
		headerGrid = (GridView) goodsHeader.findViewById(R.id.grid);
		goodsAdapter = new GoodsAdapter();
		headerGrid.setAdapter(goodsAdapter);
		listAdapter = new GoodsListAdapter(goods, activity, loader);
		recyclerView = (ExRecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setBackgroundResource(2131165267);
		recyclerView.headerView = filterHeader;
		recyclerView.footerView = footerLayout;
		recyclerView.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelSize(2131230932)));
		recyclerView.setOnItemClickListener(new GoodsItemClickListener(this));
		recyclerView.setAdapter(listAdapter);
		recyclerView.addOnScrollListener(new GoodsScrollListener(this));

		headerGrid.setOnItemClickListener(new GridItemClickListener(this));

		emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		retryLayout = (RelativeLayout) view.findViewById(R.id.retry_layout);
		retryLayout.setOnClickListener(new RetryClickListener(this));
		// Both requests start as soon as the view exists, and each first switches to the empty
		// panel until a response arrives.
		loadByKey(searchKey);
		loadPage();
	}

	/**
	 * The recycler's visibility is left unchanged here.
	 */
	private void showEmpty() {
		filterHeader.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
	}

	/**
	 * Also makes the recycler visible again after showRetry hid it.
	 */
	private void showList() {
		filterHeader.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
		retryLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void setUserVisible(boolean refreshing) {
		super.setUserVisible(refreshing);
		this.refreshing = refreshing;
		if (this.refreshing) {
			String key = settings.getKey();
			if (key != null) {
				if (!key.equals(searchKey)) {
					loadByKey(key);
					loadPage();
					this.searchKey = key;
				}
			}
		}
	}

	private void showRetry() {
		filterHeader.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		retryLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		recyclerView.setVisibility(View.GONE);
	}

	// Requests the current page with its own result and error handlers
	private void reloadPage() {
		// Unlike loadPage, this keeps pageIndex and leaves the panels as they are.
		GoodsRequest request = new GoodsRequest(pageIndex, GoodsResult.class, new PageResultListener(this), new PageErrorListener(this));
		CommonApp.getRequestQueue().add(request);
	}

	private void loadByKey(String key) {
		showEmpty();
		GoodsRequest request = new GoodsRequest(key, GoodsResult.class, new KeyResultListener(this), new KeyErrorListener(this));
		CommonApp.getRequestQueue().add(request);
	}

	private void loadPage() {
		showEmpty();
		// With an unknown count, page 0 is requested. Otherwise the page after the last saved one
		// is requested, wrapping: saved 4 of 5 gives (4+1)%5 = 0. A count of 0 would make % throw
		// ArithmeticException.
		if (pageCount == -1) {
			pageIndex = 0;
		} else {
			pageIndex = (settings.getPageIndex() + 1) % pageCount;
		}
		// As for a reload, the result shows the list and an error the retry layout.
		GoodsRequest request = new GoodsRequest(pageIndex, GoodsResult.class, new PageResultListener(this), new PageErrorListener(this));
		CommonApp.getRequestQueue().add(request);
	}

	@Override
	public final void onResponse(Object result) {
		// The cast throws ClassCastException for anything other than a GoodsResult.
		GoodsResult response = (GoodsResult) result;
		if (goods != null) {
			if (goods.size() > 0) {
				goods.clear();
			}
		}
		// The count is taken only while none is stored for today; parseInt throws
		// NumberFormatException if the string is not numeric.
		if (settings.getPageCount() == -1) {
			pageCount = Integer.parseInt(response.pageCount);
			settings.setPageCount(pageCount);
		}
		Collections.addAll(goods, response.items);
		listAdapter.notifyDataSetChanged();
		// The next loadPage steps on from this saved index.
		settings.setPageIndex(pageIndex);
		// One "show_goods" report is sent per item, so 20 items send 20 reports.
		for (int i = 0; i < response.items.length; i++) {
			ReportDispatcher.report(activity, "show_goods");
		}
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
	}

	/**
	 * Static bridges that let listener classes in other packages reach this fragment's private
	 * methods and fields.
	 */
	public static void showList(ErtaoListFragment fragment) {
		fragment.showList();
	}

	public static void showRetry(ErtaoListFragment fragment) {
		fragment.showRetry();
	}

	public static void reloadPage(ErtaoListFragment fragment) {
		fragment.reloadPage();
	}

	public static void loadPage(ErtaoListFragment fragment) {
		fragment.loadPage();
	}

	public static List getGoods(ErtaoListFragment fragment) {
		// Returns the live list backing the recycler, not a copy.
		return fragment.goods;
	}

	/**
	 * The goods found for the search key, shown in the header grid.
	 */
	public static void setItems(ErtaoListFragment fragment, List items) {
		fragment.items = items;
		fragment.goodsAdapter.notifyDataSetChanged();
	}

	public static void openItem(ErtaoListFragment fragment, GoodsResult.Item item) {
		// The item's url travels as intent data and ErtaoItemActivity reads it back with getData.
		fragment.startActivity(new Intent(fragment.activity, ErtaoItemActivity.class).setData(Uri.parse(item.url)));
	}

	public final void refreshVisibility(boolean visible) {
		// Public entry to the protected visibility check.
		setUserVisible(visible);
	}

	/**
	 * Adapter for the header grid over items, read through the outer field at each call.
	 */
	public final class GoodsAdapter extends BaseAdapter {

		private GoodsAdapter() {
		}

		@Override
		public final int getCount() {
			// Counts whatever list setItems last stored.
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {

			GoodsViewHolder holder;
			// Inflates a row only when none can be reused, and caches its looked-up views in the
			// tag.
			if (convertView == null) {
				convertView = View.inflate(activity, 2130903100, null);
				holder = new GoodsViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (GoodsViewHolder) convertView.getTag();
			}

			GoodsResult.Item item = (GoodsResult.Item) getItem(position);

			// Prices arrive as strings; a non-numeric value throws NumberFormatException.
			float originalPrice = Float.parseFloat(item.originalPrice);
			float currentPrice = Float.parseFloat(item.price);
			// Above 10, the price is rounded to a whole number (12.6 shows 13). Otherwise one
			// decimal is kept with ".0" removed (5.0 shows 5, 5.5 shows 5.5).
			if (currentPrice > 10.0f) {
				holder.price.setText(activity.getString(2131427413, Math.round(currentPrice)));
			} else {
				holder.price.setText(activity.getString(2131427413, String.format("%.1f", currentPrice)).replace(".0", ""));
			}
			holder.image.setImageUrl(item.imageUrl, loader);
			// Original price and discount are hidden when the price rose or the saving is under
			// 2%: 99 of 100 (0.99) hides them, while 80 of 100 shows them.
			if ((currentPrice > originalPrice) ||
					(currentPrice / originalPrice > 0.98)) {
				holder.originalPrice.setVisibility(View.GONE);
				holder.discount.setVisibility(View.GONE);
			} else {
				holder.originalPrice.setVisibility(View.VISIBLE);
				holder.discount.setVisibility(View.VISIBLE);
				holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.originalPrice.setText(activity.getString(2131427413, String.format("%.1f", originalPrice)).replace(".0", ""));
				// Discount on a ten-point scale: 80 of 100 gives "8.0", 7.5 of 10 gives "7.5".
				String percent = String.format("%.1f", currentPrice / originalPrice * 10.0f);
				holder.discount.setText(activity.getString(2131427411, percent));
			}

			holder.salesText.setText(activity.getString(2131427412));
			holder.image.setImageUrl(item.imageUrl, loader);
			holder.title.setText(item.title);

			return convertView;
		}
	}

	/**
	 * Holds the row's looked-up views so that reused rows skip findViewById.
	 */
	static final class GoodsViewHolder {

		public NetworkImageView image;
		public TextView title;
		public TextView originalPrice;
		public TextView price;
		public TextView discount;
		public TextView salesText;

		GoodsViewHolder(View convertView) {
			image = (NetworkImageView) convertView.findViewById(R.id.iv_header);
			title = (TextView) convertView.findViewById(R.id.tv_header);
			originalPrice = (TextView) convertView.findViewById(R.id.original);
			price = (TextView) convertView.findViewById(R.id.current);
			discount = (TextView) convertView.findViewById(R.id.discount);
			salesText = (TextView) convertView.findViewById(R.id.sales);
		}
	}
}
