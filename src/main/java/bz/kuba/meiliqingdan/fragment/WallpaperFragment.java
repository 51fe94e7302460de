/*
 * Shows the current topic's wallpaper together with its price and title. loadWallpaper picks the
 * cover, the thumbnail or an error image, based on bit flags from WallpaperStore. When the better
 * image is still missing, it starts WallpaperHandler polling every 50 ms; once that image exists
 * and the fragment is ready, the handler calls switchWallpaper, which reloads both the price and
 * the image. The current topic id is read fresh from the store's settings on every pass, so the
 * screen follows whatever topic is current at that moment.
 */
package bz.kuba.meiliqingdan.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.meiliqingdan.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import unnamed.AppConstants;
import unnamed.ReportDispatcher;
import unnamed.SettingsPreferences;
import unnamed.TopicDb;
import unnamed.TopicItem;
import unnamed.WallpaperStore;
import unnamed.WallpaperViewFactory;

public class WallpaperFragment extends BaseFragment implements ViewSwitcher.ViewFactory {
    
    private WallpaperStore store;
    private TopicDb topicDb;
    /**
     * Package-private; loadWallpaper writes the keyguard-scrollable flag through it.
     */
    SettingsPreferences prefs;
    public WallpaperHandler handler;
    public ImageSwitcher wallpaperSwitcher;
    private ViewSwitcher priceSwitcher;
    private TextView descriptionView;
    private DecimalFormat priceFormat;
    public Animation slideUpIn;
    public Animation slideUpOut;
    public Animation slideDownIn;
    public Animation slideDownOut;
    /**
     * The fade pair is applied only by switchWallpaper(true).
     */
    private Animation fadeIn;
    private Animation fadeOut;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = WallpaperStore.getInstance(activity);
        topicDb = TopicDb.getInstance(activity);
        // The handler holds only a weak reference to this fragment, so pending delayed messages do
        // not keep the fragment alive.
        handler = new WallpaperHandler(this);
        prefs = new SettingsPreferences(activity);
        // Keeps one decimal, e.g. 12.5 becomes "12.5", 3 becomes "3.0" and 0.5 becomes "0.5";
        // updatePrice then removes ".0".
        priceFormat = new DecimalFormat("##0.0");
        slideUpIn = AnimationUtils.loadAnimation(activity, R.anim.transit_fragment_enter_slide_up);
        slideUpOut = AnimationUtils.loadAnimation(activity, R.anim.transit_fragment_exit_slide_up);
        slideDownIn = AnimationUtils.loadAnimation(activity, R.anim.transit_fragment_enter_slide_down);
        slideDownOut = AnimationUtils.loadAnimation(activity, R.anim.transit_fragment_exit_slide_down);
        fadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wallpaperSwitcher = (ImageSwitcher) view.findViewById(R.id.isw_wallpaper);
        // ViewSwitcher.setFactory calls makeView to build both child image views.
        wallpaperSwitcher.setFactory(this);
        priceSwitcher = (ViewSwitcher) view.findViewById(R.id.vsw_price);
        descriptionView = (TextView) view.findViewById(R.id.txt_description);
        // updatePrice expects each view from this factory to contain txt_dis_label, txt_dis_value
        // and txt_ori_value.
        priceSwitcher.setFactory(new WallpaperViewFactory(this));
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        // Every start reloads with a fade, so returning to the screen picks up a topic that
        // changed in the meantime.
        switchWallpaper(true);
    }
    
    @Override
    public View makeView() {
        ImageView imageView = new ImageView(activity);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to fill the switcher, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
    
    /**
     * fade=true cross-fades to the new image; false swaps it in place, used when a cover
     * replaces the thumbnail of the same wallpaper.
     */
    public final void switchWallpaper(boolean fade) {
        if (fade) {
            wallpaperSwitcher.setInAnimation(fadeIn);
            wallpaperSwitcher.setOutAnimation(fadeOut);
        } else {
            wallpaperSwitcher.setInAnimation(null);
            wallpaperSwitcher.setOutAnimation(null);
        }
        updatePrice();
        loadWallpaper();
    }
    
    public final void loadWallpaper() {
        // Stops any pending cover or thumbnail poll so an earlier wallpaper's loop cannot switch
        // this one.
        handler.removeMessages(1);
        handler.removeMessages(2);
        final String id = store.settings.getCurrentTopicId();
        // For example, status 3 or 2 shows the cover, status 1 shows the thumbnail, and status 0
        // shows the error image.
        final int status = WallpaperStore.getStatus(id);
        // bit 2: cover is available, bit 1: thumbnail is available
        final boolean covered = (status & 2) == 2;
        final boolean thumbed = (status & 1) == 1;
        if (covered) {
            Bitmap bitmap;
            if (TextUtils.isEmpty(id)) {
                // With no topic id, a 1x1 opaque black pixel stands in for the cover; FIT_XY
                // stretches it into a black screen.
                bitmap = Bitmap.createBitmap(new int[]{0xFF000000}, 1, 1, Bitmap.Config.ARGB_8888);
            } else {
                bitmap = store.loadBitmap(new File(AppConstants.coversDir, String.format(
                        AppConstants.filenamePattern, id)).getAbsolutePath());
            }
            wallpaperSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
            // activity can be null when a delayed handler message lands after detachment, so the
            // report is skipped in that case.
            if (activity != null) {
                ReportDispatcher.report(activity, "show_wallpaper", "self", id, "umeng", "");
            }
        } else if (thumbed) {
            wallpaperSwitcher.setImageDrawable(new BitmapDrawable(store.loadBitmap(new File(AppConstants.thumbsDir, String.format(
                    AppConstants.filenamePattern, id)).getAbsolutePath())));
            // Only the thumbnail is shown, so message 1 polls for the cover, which then replaces
            // the thumbnail without a fade.
            store.markLoaded(id);
            handler.sendEmptyMessage(1);
        } else {
            wallpaperSwitcher.setImageResource(R.drawable.fragment_wallpaper_error);
            // Message 2 polls for the thumbnail, and the image is switched in with a fade once it
            // exists.
            store.markFailed(id);
            handler.sendEmptyMessage(2);
        }
        // The keyguard counts as scrollable only when a real image is shown; the error image gives
        // false.
        prefs.setKeyguardScrollable(covered || thumbed);
        notifyListener(AppConstants.reasonUpdateRightSwipe, null);
    }
    
    public final void updatePrice() {
        String id = store.settings.getCurrentTopicId();
        // With an empty id, nothing is updated and the previous price and title stay on screen.
        if (!TextUtils.isEmpty(id)) {
            TopicItem topic = topicDb.getTopic(id);
            int priceType = topic.type;
            float priceValue = topic.disPrice;
            float marketValue = topic.oriPrice;
            // Prices above 10 are rounded to whole numbers, e.g. 12.6 becomes 13, shown as "13";
            // 9.5 stays as it is and is shown as "9.5".
            priceValue = priceValue > 10 ? Math.round(priceValue) : priceValue;
            marketValue = marketValue > 10 ? Math.round(marketValue) : marketValue;
            // The values go into the hidden next view; they appear only when showNext flips to it
            // at the end.
            View priceView = priceSwitcher.getNextView();
            TextView priceDisLabel = (TextView) priceView.findViewById(R.id.txt_dis_label);
            TextView priceDisValue = (TextView) priceView.findViewById(R.id.txt_dis_value);
            TextView priceOriValue = (TextView) priceView.findViewById(R.id.txt_ori_value);
            // The price block is hidden for type -1 or when either price is below 0.01, for
            // example a zero price.
            if (priceType == -1 || priceValue < 0.01 || marketValue < 0.01) {
                priceSwitcher.setVisibility(View.GONE);
            } else {
                priceSwitcher.setVisibility(View.VISIBLE);
                priceDisValue.setText(getString(R.string.fragment_wallpaper_goods_price, priceFormat.format(priceValue).replace(".0", "")));
                priceOriValue.setText(getString(R.string.fragment_wallpaper_goods_price, priceFormat.format(marketValue)
                        .replace(".0", "")));
                // Strikes through the original price. Each of the two alternating views gets the
                // flag the first time it is filled.
                priceOriValue.getPaint().setFlags(priceOriValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // Types other than 0 and 1 leave whatever label the reused view already had.
                if (priceType == 0) {
                    priceDisLabel.setText(R.string.fragment_wallpaper_pirce_dis_label_suit);
                } else if (priceType == 1) {
                    priceDisLabel.setText(R.string.fragment_wallpaper_pirce_dis_label_product);
                }
            }
            if (TextUtils.isEmpty(topic.title)) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(topic.title);
            }
            // Flips even when the price block is hidden, so the two views keep alternating in
            // step.
            priceSwitcher.showNext();
        }
    }
    
    /**
     * Static and holding a weak reference, so queued messages are dropped once the fragment has
     * been collected.
     */
    static final class WallpaperHandler extends Handler {
        private final String tag;
        private WeakReference<WallpaperFragment> fragmentRef;
        
        WallpaperHandler(WallpaperFragment fragment) {
            // The tag has the form "WallpaperFragment$WallpaperHandler".
            tag = String.format("%1$s$%2$s", fragment.getClass().getSimpleName(), getClass().getSimpleName());
            fragmentRef = new WeakReference<WallpaperFragment>(fragment);
        }
        
        @Override
        public final void handleMessage(Message message) {
            WallpaperFragment fragment = fragmentRef.get();
            if (fragment != null) {
                String id = fragment.store.settings.getCurrentTopicId();
                switch (message.what) {
                case 1:
                    // wait until the cover is available
                    if ((WallpaperStore.getStatus(id) & 2) == 2
                            && fragment.isFragmentReady()) {
                        fragment.switchWallpaper(false);
                    } else {
                        // Polling goes on every 50 ms until both conditions hold; only
                        // loadWallpaper removing messages 1 and 2, or the fragment being
                        // collected, stops it earlier.
                        fragment.handler.sendEmptyMessageDelayed(1, 50);
                    }
                    break;
                case 2:
                    // wait until the thumbnail is available
                    if ((WallpaperStore.getStatus(id) & 1) == 1
                            && fragment.isFragmentReady()) {
                        // A fade is used here because the error image is being replaced by a
                        // different image.
                        fragment.switchWallpaper(true);
                    } else {
                        fragment.handler.sendEmptyMessageDelayed(2, 50);
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Exposes the private price switcher to other classes.
     */
    public static ViewSwitcher getPriceSwitcher(WallpaperFragment wallpaperFragment) {
        return wallpaperFragment.priceSwitcher;
    }
    
}
