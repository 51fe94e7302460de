/*
 * Front page that teaches swipe gestures, draws the user toward the gallery button, and switches
 * wallpaper topics on vertical flings. Touches on the root view go through a GestureDetector,
 * whose fling callback moves the current topic in WallpaperStore and notifies the listener. Timed
 * hints run through FragmentHandler: onResume schedules the first swipe guide and the gallery
 * shake, the handler chains follow-up messages, and onPause removes the pending guide and shake
 * messages. The handler reaches directly into the fragment's views, prefs, handler and
 * galleryNotifyTime, so those fields are state the two classes share.
 */
package bz.kuba.meiliqingdan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import bz.kuba.common.base.BaseFragment;
import bz.kuba.meiliqingdan.R;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.lang.ref.WeakReference;

import unnamed.AppConstants;
import unnamed.ReportDispatcher;
import unnamed.SettingsPreferences;
import unnamed.WallpaperStore;

public class FrontFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener {

    public SettingsPreferences prefs;

    private GestureDetector gestureDetector;
    private WallpaperStore wallpaperStore;

    public FragmentHandler handler;

    public View guideView;
    private ShimmerFrameLayout leftShimmer;
    private ShimmerFrameLayout rightShimmer;

    private ImageButton galleryButton;

    private Animation shakeAnimation;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new SettingsPreferences(activity);
        gestureDetector = new GestureDetector(activity, this);
        wallpaperStore = WallpaperStore.getInstance(activity);
        // Created before any view exists; the messages that touch guideView and galleryButton are
        // only sent from onResume onward, after onViewCreated has set those fields.
        handler = new FragmentHandler(this);
        shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.fragment_front_imb_gallery_shake);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_front, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        guideView = view.findViewById(R.id.lyt_ertao_guide);

        galleryButton = (ImageButton) view.findViewById(R.id.imb_gallery);
        galleryButton.setOnClickListener(this);

        view.setOnTouchListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The guide overlay stays visible until the first-guide flag is set; the animated guide is
        // scheduled only when scrolling is enabled, and it starts one second after resuming.
        guideView.setVisibility(prefs.isErtaoFirstGuide() ? View.GONE : View.VISIBLE);
        if (prefs.isKeyguardScrollable()) {
            if (!prefs.isErtaoFirstGuide()) {
                handler.sendEmptyMessageDelayed(FragmentHandler.MSG_GUIDE_1, 1000);
            }
        }

        // Shake the gallery button until it is first used, then again once a day
        galleryNotifyTime = prefs.getGalleryNotifyTime();
        // A stored time of 0 means no click has yet stopped a running shake. Otherwise the gap
        // must exceed 86,400,000 ms, so a time stored at t and a resume at t + 23 h schedules
        // nothing.
        if (prefs.isSettingsShowed() && galleryNotifyTime == 0) {
            handler.sendEmptyMessageDelayed(FragmentHandler.MSG_GUIDE_GALLERY, 500);
        } else if ((galleryNotifyTime != 0) && ((System.currentTimeMillis() - galleryNotifyTime) > 24 * 3600 * 1000)) {
            handler.sendEmptyMessageDelayed(FragmentHandler.MSG_GUIDE_GALLERY, 500);
        }
    }

    @Override
    public final void onPause() {
        // The guide and shake messages stop while paused; onResume sends them again.
        handler.removeMessages(FragmentHandler.MSG_GUIDE_1);
        handler.removeMessages(FragmentHandler.MSG_GUIDE_GALLERY);
        super.onPause();
    }

    /**
     * Last stopped-shake time, read from prefs on each resume; while it is 0, the handler keeps
     * repeating the shake.
     */
    private long galleryNotifyTime;

    public static final class FragmentHandler extends Handler {

        public static final int MSG_GUIDE_1 = 1;
        public static final int MSG_GUIDE_2 = 2;
        public static final int MSG_GUIDE_HIDE_2 = 3;
        public static final int MSG_GUIDE_GALLERY = 4;

        /**
         * Held weakly so that queued delayed messages do not keep a discarded fragment alive; a
         * message arriving after the fragment is collected is dropped.
         */
        private WeakReference<FrontFragment> fragmentRef;
        private final String tag;

        FragmentHandler(FrontFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            // For this class the tag reads "FrontFragment$FragmentHandler"; a subclass puts its
            // own simple name first.
            tag = String.format("%1$s$%2$s", fragment.getClass().getSimpleName(), getClass().getSimpleName());
        }

        @Override
        public final void handleMessage(Message msg) {
            FrontFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_GUIDE_1: {
                        // Shows the right-hand swipe hint with a shimmer and asks the listener to
                        // disable left swipes while the guide is shown.
                        fragment.guideView.setVisibility(View.VISIBLE);
                        fragment.rightShimmer = (ShimmerFrameLayout) fragment.guideView.findViewById(R.id.shimmer_right);
                        fragment.rightShimmer.startShimmerAnimation();

                        fragment.notifyListener(AppConstants.reasonDisableLeftSwipe, null);
                        ReportDispatcher.report(fragment.activity, "keyguard_slide_rtl");
                        break;
                    }
                    case MSG_GUIDE_2: {
                        // msg.obj must be the View that contains the left stub. A ViewStub removes
                        // itself when inflated, so a later MSG_GUIDE_2 for the same view finds
                        // null and does nothing.
                        View parent = (View) msg.obj;
                        ViewStub stbLeft = (ViewStub) parent.findViewById(R.id.stb_left);
                        if (stbLeft != null) {
                            fragment.leftGuideView = stbLeft.inflate();
                            fragment.leftShimmer = (ShimmerFrameLayout) parent.findViewById(R.id.shimmer_left);
                            fragment.leftShimmer.startShimmerAnimation();

                            // Marks the guide as done in prefs and hides the left hint two seconds
                            // later through MSG_GUIDE_HIDE_2.
                            fragment.prefs.updateKeyguardFirstGuide();
                            ReportDispatcher.report(fragment.activity, "keyguard_slide_ltr");

                            fragment.handler.sendEmptyMessageDelayed(FragmentHandler.MSG_GUIDE_HIDE_2, 2000);
                        }
                        break;
                    }
                    case MSG_GUIDE_HIDE_2: {
                        fragment.hideLeftGuide();
                        break;
                    }
                    case MSG_GUIDE_GALLERY: {
                        fragment.galleryButton.startAnimation(fragment.shakeAnimation);
                        // While no click time is stored, the shake reschedules itself after the
                        // animation's length plus 500 ms; for example, a 400 ms shake repeats
                        // every 900 ms. With a stored time, it shakes once.
                        if (fragment.galleryNotifyTime == 0) {
                            fragment.handler.sendEmptyMessageDelayed(FragmentHandler.MSG_GUIDE_GALLERY, fragment.shakeAnimation.getDuration() + 500);
                        }
                        break;
                    }
                    default:

                        break;
                }
            }
        }
    }

    public final void hideLeftGuide() {
        if (leftGuideView != null) {
            leftGuideView.setVisibility(View.GONE);
        }
    }

    private View leftGuideView;

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true lets GestureDetector keep tracking the gesture, which is what allows
        // onFling to be reached.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int direction = -1;
        String topicId = wallpaperStore.settings.getCurrentTopicId();
        // A fling counts only above 200 px/s of vertical speed and 100 px of vertical travel. dy
        // is start minus end, so a swipe up from y=800 to y=600 gives dy=200 and selects the next
        // topic, while a swipe down selects the previous one.
        if (Math.abs(velocityY) > 200) {
            float dy = e1.getY() - e2.getY();
            if (Math.abs(dy) > 100) {
                if (dy > 0) {
                    direction = 1;
                    topicId = wallpaperStore.getNextTopicId();
                } else if (dy < 0) {
                    direction = -1;
                    topicId = wallpaperStore.getOffsetTopicId(wallpaperStore.settings.getCurrentTopicId(), -1);
                } else {
                    direction = 0;
                }
                // The topic is saved before the listener is notified, so it already reads the new
                // topic; "wallpaper" is 1 for next and -1 for previous.
                wallpaperStore.settings.setCurrentTopicId(topicId);
                Bundle args = new Bundle();
                args.putInt("wallpaper", direction);
                notifyListener(AppConstants.reasonSwitchWallpaper, args);
            }
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result decides whether the view keeps receiving the touch stream; because
        // onDown returns true, the down event is consumed.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imb_gallery: {
                ReportDispatcher.report(activity, "click_gallery");
                notifyListener(AppConstants.reasonOpenGallery, null);

                if (shakeAnimation != null) {
                    // Only a click after a shake has started stops the reminders: pending shakes
                    // are removed, the click time is stored so the next shake waits a day, and the
                    // running animation stops. A click before any shake records nothing.
                    if (shakeAnimation.hasStarted()) {
                        if (handler.hasMessages(FragmentHandler.MSG_GUIDE_GALLERY)) {
                            handler.removeMessages(FragmentHandler.MSG_GUIDE_GALLERY);
                        }
                        prefs.updateGalleryNotifyTime();
                        shakeAnimation.cancel();
                    }
                }

                break;
            }
            default:

                break;
        }
    }
}
