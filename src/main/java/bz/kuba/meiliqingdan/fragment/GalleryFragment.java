/*
 * Shows a grid of topic images for one album from the local topic database and pages back through
 * earlier albums as the user scrolls to the end. The shared topicIds list is what the adapter
 * reads: onStart fills it with the last album's topics, and scrolling appends the previous album's
 * topics, either from the database or by sending a history request whose callbacks receive this
 * fragment. Inside RecommendActivity, tapping a topic makes it current and notifies the listener.
 * Inside MainActivity, tapping a topic opens its web page in ContainerActivity and counts taps
 * toward a one-time keyguard guide dialog. The static accessors at the end expose topicIds,
 * albumIndex, albumStore and the adapter to other classes.
 */
package bz.kuba.meiliqingdan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bz.kuba.common.base.BaseActivity;
import bz.kuba.common.base.BaseFragment;
import bz.kuba.common.dialog.CommonDialog;
import bz.kuba.common.layout.TitleLayout;
import bz.kuba.meiliqingdan.ErtaoApp;
import bz.kuba.meiliqingdan.R;
import bz.kuba.meiliqingdan.activity.ContainerActivity;
import bz.kuba.meiliqingdan.activity.MainActivity;
import bz.kuba.meiliqingdan.activity.RecommendActivity;

import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.BaseListAdapter;
import unnamed.BitmapCache;
import unnamed.GalleryErrorCallback;
import unnamed.GalleryImageCallback;
import unnamed.GalleryLoadCallback;
import unnamed.ReportDispatcher;
import unnamed.SettingsPreferences;
import unnamed.TopicDb;
import unnamed.TopicItem;
import unnamed.UrlBuilder;
import unnamed.WallpaperStore;

public class GalleryFragment extends BaseFragment implements AbsListView.OnScrollListener,
    AdapterView.OnItemClickListener, CommonDialog.ButtonClickListener, TitleLayout.TitleClickListener {

  /**
   * Holds the fragment only through a WeakReference, so messages still queued on this handler do
   * not keep a destroyed fragment reachable.
   */
  static final class FragmentHandler extends Handler {

    private final String className;
    private WeakReference<GalleryFragment> fragmentRef;

    FragmentHandler(final GalleryFragment fragment) {
      // Builds a label of the form Outer$Inner, for example GalleryFragment$FragmentHandler.
      this.className = String.format("%1$s$%2$s", fragment.getClass().getSimpleName(), this.getClass().getSimpleName());
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public final void handleMessage(final Message msg) {
      GalleryFragment fragment = this.fragmentRef.get();
      if (fragment != null) {
        // No message is handled.
      }
    }

  }

  /**
   * Binds each topic id to a cell that shows the album's small image and, when the stored topic
   * has valid prices, a price strip.
   */
  public final class GalleryAdapter extends BaseListAdapter {

    public GalleryAdapter(final Context context, final List<String> data) {
      super(context, data);
    }

    @Override
    public final View newView(final LayoutInflater inflater, final ViewGroup parent) {
      return inflater.inflate(R.layout.item_fragment_gallery, parent, false);
    }

    @Override
    public final void bindView(final int position, final Object data, final BaseListAdapter.Holder holder) {
      ViewHolder viewHolder = (ViewHolder) holder;

      Map<String, String> vars = new HashMap<>();
      // Reads the id from the fragment's topicIds rather than from data; both are the same list,
      // because onViewCreated hands topicIds to this adapter.
      String topicId = GalleryFragment.this.topicIds.get(position);
      vars.put("id", topicId);
      String strURL = UrlBuilder.buildUrl("http://203.0.113.10/er_tao/albumSmallImg.php", vars);
      // The tag records which URL this possibly recycled image view was last bound to, set before
      // the asynchronous load starts.
      viewHolder.imgTopic.setTag(strURL);
      GalleryFragment.this.imageLoader.get(strURL, new GalleryImageCallback(this, viewHolder), 0, 0,
          ImageView.ScaleType.CENTER_INSIDE);

      // An empty id skips the price block entirely, so a recycled cell keeps whatever price
      // visibility its previous binding left.
      if (!TextUtils.isEmpty(topicId)) {
        TopicItem topicItem = GalleryFragment.this.albumStore.getTopic(topicId);
        int priceType = topicItem.type;
        float discountPrice = topicItem.disPrice;
        float originalPrice = topicItem.oriPrice;

        // Prices above 10 are rounded to whole numbers, while smaller ones keep their fraction:
        // 12.4 becomes 12 and prints as "12.0", then "12" after the ".0" is stripped; 5.5 stays
        // and prints "5.5".
        discountPrice = discountPrice > 10.f ? Math.round(discountPrice) : discountPrice;
        originalPrice = originalPrice > 10.f ? Math.round(originalPrice) : originalPrice;

        // The strip is hidden when the type is -1 or when either price is below 0.01, which covers
        // zero and negative prices.
        if (priceType != -1
            && !(discountPrice < 0.01)
            && !(originalPrice < 0.01)) {
          viewHolder.lytPrice.setVisibility(View.VISIBLE);

          viewHolder.txtDisPrice.setText(GalleryFragment.this.getString(
              R.string.fragment_wallpaper_goods_price, GalleryFragment.this.priceFormat.format(discountPrice)
                  .replace(".0", "")));
          viewHolder.txtOriPrice.setText(GalleryFragment.this.getString(
              R.string.fragment_wallpaper_goods_price,
              GalleryFragment.this.priceFormat.format(originalPrice).replace(".0", "")));
          viewHolder.txtOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

          // Types other than 0 and 1 leave the label text as it was.
          if (priceType == 0) {
            viewHolder.txtLabel.setText(R.string.fragment_wallpaper_pirce_dis_label_suit);
          } else if (priceType == 1) {
            viewHolder.txtLabel.setText(R.string.fragment_wallpaper_pirce_dis_label_product);
          }
        } else {
          viewHolder.lytPrice.setVisibility(View.GONE);
        }

      }
    }

    public class ViewHolder extends BaseListAdapter.Holder {

      public final ImageView imgTopic;

      private final LinearLayout lytPrice;
      private final TextView txtLabel;
      private final TextView txtDisPrice;
      private final TextView txtOriPrice;

      public ViewHolder(final View itemView) {
        super(itemView);

        this.imgTopic = (ImageView) itemView.findViewById(R.id.img_topic);
        this.lytPrice = (LinearLayout) itemView.findViewById(R.id.lyt_price);
        this.txtLabel = (TextView) itemView.findViewById(R.id.txt_label);
        this.txtDisPrice = (TextView) itemView.findViewById(R.id.txt_dis_price);
        this.txtOriPrice = (TextView) itemView.findViewById(R.id.txt_ori_price);
      }

    }

  }

  /**
   * The same list instance is shared with the adapter, so it is cleared and refilled in place,
   * never replaced; notifyDataSetChanged must follow each change.
   */
  private List<String> topicIds;
  private SettingsPreferences settings;
  private BaseActivity activity;
  private TopicDb albumStore;
  private WallpaperStore topicStore;
  private ImageLoader imageLoader;
  private FragmentHandler handler;
  private DecimalFormat priceFormat;

  private TitleLayout titleLayout;
  private GridView topicGrid;
  private GalleryAdapter adapter;

  /**
   * Album id whose topics were loaded most recently; paging requests the album before it and
   * decrements this once that album is added from the database.
   */
  private int albumIndex;
  /**
   * Written by onScroll on every scroll and read by onScrollStateChanged to decide whether to
   * page.
   */
  private boolean atListEnd;

  @Override
  public final void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.activity = (BaseActivity) super.activity;
    this.settings = new SettingsPreferences(this.activity);
    this.albumStore = TopicDb.getInstance(this.activity);
    this.topicStore = WallpaperStore.getInstance(this.activity);

    this.handler = new FragmentHandler(this);
    // One decimal place is always printed, which is why callers strip a trailing ".0" afterwards.
    this.priceFormat = new DecimalFormat("###.0");
    this.imageLoader = new ImageLoader(ErtaoApp.getRequestQueue(), BitmapCache.getInstance());
    this.topicIds = new ArrayList<>();
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_gallery, container, false);
  }

  @Override
  public final void onViewCreated(final View view, final Bundle savedInstanceState) {
    // The status bar spacer is shown only on KitKat or later inside RecommendActivity; any other
    // case hides it.
    boolean shouldShowStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && this.activity instanceof RecommendActivity;
    view.findViewById(R.id.vew_status_bar).setVisibility(shouldShowStatusBar ? View.VISIBLE : View.GONE);

    this.titleLayout = (TitleLayout) view.findViewById(R.id.lyt_gallery_title);
    if (this.activity instanceof RecommendActivity) {
      this.titleLayout.setVisibility(View.VISIBLE);

      this.titleLayout.setTitleGravity(Gravity.CENTER);
      this.titleLayout.setTitle(R.string.fragment_gallery_title);

      // Button 1 is the only title button enabled here, and onTitleClick handles only that index.
      this.titleLayout.setButtonVisibility(1, View.VISIBLE);
      this.titleLayout.setOnTitleClickListener(1, this);
    } else if (this.activity instanceof MainActivity) {
      this.titleLayout.setVisibility(View.GONE);
    }

    this.topicGrid = (GridView) view.findViewById(R.id.grd_topics);
    this.adapter = new GalleryAdapter(this.activity, this.topicIds);
    this.topicGrid.setAdapter(this.adapter);
    this.topicGrid.setOnItemClickListener(this);
    this.topicGrid.setOnScrollListener(this);
  }

  @Override
  public final void onStart() {
    super.onStart();

    // The last id in the returned list becomes the album to show: for [3, 5, 8], albumIndex
    // becomes 8.
    List<Integer> indexes = this.albumStore.getAlbumIds();
    int count = indexes.size();

    if (!indexes.isEmpty()) {
      this.albumIndex = indexes.get(count - 1);

      // The list is emptied only when albums exist, so with no albums the grid keeps whatever it
      // showed before.
      if (this.topicIds != null && this.topicIds.size() > 0) {
        this.topicIds.clear();
      }

      Set<String> currTopicIds = this.albumStore.getTopicIds(this.albumIndex);

      this.topicIds.addAll(currTopicIds);
      this.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public final void onDestroy() {
    // The activity reference is dropped before super.onDestroy, so later callbacks see null
    // instead of the destroyed activity.
    this.activity = null;
    super.onDestroy();
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    String topicId = this.topicIds.get(position);

    if (this.activity instanceof RecommendActivity) {
      WallpaperStore store = this.topicStore;
      // Insert the chosen topic right after the current one.
      if (!store.topicIds.isEmpty() && !store.topicIds.contains(topicId)) {
        int currentIndex = store.topicIds.indexOf(store.settings.getCurrentTopicId());
        store.topicIds.add(currentIndex + 1, topicId);
      }
      this.settings.setCurrentTopicId(topicId);

      // The set returned by SharedPreferences must not be modified, so it is copied before the new
      // id is added.
      Set<String> availableTopicIds = this.settings.preferences.getStringSet("key_available_topic_ids", null);
      if (availableTopicIds == null) {
        availableTopicIds = new HashSet<>();
      } else {
        availableTopicIds = new HashSet<>(availableTopicIds);
      }
      availableTopicIds.add(topicId);
      SharedPreferences.Editor editor = this.settings.preferences.edit();
      editor.putStringSet("key_available_topic_ids", availableTopicIds);
      editor.apply();

      this.notifyListener(AppConstants.reasonTopicSelected, null);

      ReportDispatcher.report(this.activity, "click_topic", "umeng", null, "self", topicId);
    } else if (this.activity instanceof MainActivity) {
      // The counter stops at 6, so the guide check below can fire on at most one tap.
      if (this.settings.getTopicClick() < 6) {
        int clickCount = this.settings.getTopicClick();
        clickCount += 1;
        SharedPreferences.Editor editor = this.settings.preferences.edit();
        editor.putInt("topic_click", clickCount);
        editor.apply();

        if (clickCount == 6) {
          if (!this.settings.isKeyguardEnableGuideShowed(1)) {
            // The guide is marked shown before checking the keyguard state, so it counts as shown
            // even when the keyguard is already enabled and no dialog appears.
            this.settings.markKeyguardEnableGuideShowed(1);

            if (!this.settings.isKeyguardEnabled()) {
              CommonDialog dialog = CommonDialog.newInstance(1);
              dialog.titleTextRes = R.string.dialog_keyguard_enable_guide_title;
              dialog.titleGravity = Gravity.CENTER;
              dialog.customContentRes = R.layout.content_dialog_keyguard_enable_guide;
              // The positive button routes to onButtonClick with dialog id 1, while the negative
              // button only closes the dialog.
              dialog.setPositiveButton(R.string.dialog_keyguard_enable_guide_positive, this);
              dialog.setNegativeButton(R.string.dialog_keyguard_enable_guide_negative, null);
              dialog.show(this.getFragmentManager(), "dialog");

              ReportDispatcher.report(this.activity, "keyguard_enable_guide");
              this.settings.setKeyguardEnableLastShowedTime(System.currentTimeMillis());
            }
          }
        }
      }

      Map<String, String> vars = new HashMap<>();
      vars.put("id", topicId);

      Intent intent = new Intent(this.activity, ContainerActivity.class);
      intent.putExtra("fragment_class", WebFragment.class.getName());
      intent.putExtra("activity_title", this.getResources().getString(R.string.activity_container_title_choice));
      intent.putExtra("activity_title_gravity", Gravity.CENTER);
      intent.putExtra("translucent_status", true);
      intent.putExtra("translucent_navigation", true);
      String strURL = UrlBuilder.buildUrl("http://cdn.example/h5tao/choice.html", vars);
      intent.putExtra("data_web_link", strURL);
      // Together with CLEAR_TASK and NEW_TASK, the container starts as the root of a fresh task,
      // clearing any task it would join, and it stays out of the recents list.
      intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.startActivity(intent);

      ReportDispatcher.report(this.activity, "tab_topic_click", "umeng", null, "self", topicId);
    }
  }

  @Override
  public void onScrollStateChanged(final AbsListView view, final int scrollState) {
    // Paging happens only once scrolling stops with the last item visible, and a single idle event
    // pages at most one album.
    if (this.atListEnd) {
      if (scrollState == SCROLL_STATE_IDLE) {
        // Example: with albumIndex 8 this reads album 7; if album 7 has topics they are appended
        // and albumIndex becomes 7.
        Set<String> recommendTopicIds = this.albumStore.getTopicIds(this.albumIndex - 1);

        if (recommendTopicIds.size() > 0) {
          this.topicIds.addAll(recommendTopicIds);
          this.adapter.notifyDataSetChanged();
          this.albumIndex -= 1;
          return;
        }

        // Nothing cached for the previous album, so load it from the server.
        Map<String, String> vars = new HashMap<>();
        // The current albumIndex, not albumIndex - 1, is sent together with dir -1, and albumIndex
        // is left unchanged here.
        vars.put("id", "" + this.albumIndex);
        vars.put("dir", "-1");

        String url = UrlBuilder.buildUrl("http://203.0.113.10/er_tao/historyAlbumList.php", vars);
        ApiRequest request = new ApiRequest(url, new GalleryLoadCallback(this),
            new GalleryErrorCallback(this), (byte) 0);
        ErtaoApp.getRequestQueue().add(request);
      }

    }
  }

  @Override
  public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    // Example: with first visible item 10, 6 visible and 16 in total, 10 + 6 == 16 sets atListEnd.
    // An empty grid (0 + 0 == 0) also counts as at the end.
    this.atListEnd = firstVisibleItem + visibleItemCount == totalItemCount;

  }

  @Override
  public final boolean onTitleClick(final int button) {
    switch (button) {
      case 1:
        this.notifyListener(AppConstants.reasonCloseGallery, null);
        break;

      default:
        break;
    }

    return true;
  }

  @Override
  public final boolean onButtonClick(final CommonDialog dialog, final int button) {
    // Dialog id 1 is the keyguard guide created in onItemClick; only its button 3 triggers an
    // action, and every path returns true.
    switch (dialog.dialogId) {
      case 1:
        switch (button) {
          case 3:
            this.notifyListener(AppConstants.reasonEnableKeyguard, null);

            ReportDispatcher.report(this.activity, "keyguard_enable_click");

            return true;

          default:
            return true;
        }

      default:
        break;
    }

    return true;
  }

  /**
   * Static accessors expose private state to classes given a fragment, such as the request
   * callbacks; the returned list is the live one shared with the adapter.
   */
  public static List<String> getTopicIds(final GalleryFragment fragment) {
    return fragment.topicIds;
  }

  public static void setAlbumIndex(final GalleryFragment fragment, final int albumIndex) {
    fragment.albumIndex = albumIndex;
  }

  public static int getAlbumIndex(final GalleryFragment fragment) {
    return fragment.albumIndex;
  }

  public static TopicDb getAlbumStore(final GalleryFragment fragment) {
    return fragment.albumStore;
  }

  public static GalleryAdapter getAdapter(final GalleryFragment fragment) {
    return fragment.adapter;
  }

  public static String getLabel(final GalleryFragment fragment) {
    return fragment.className;
  }

}
