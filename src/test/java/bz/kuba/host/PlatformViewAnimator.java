package bz.kuba.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host: the platform's ViewAnimator (the shown child is the only visible one, and a switcher's
 * next view is the hidden one) in place of Robolectric's index-only stand-in.
 */
@Implements(ViewAnimator.class)
public class PlatformViewAnimator extends ShadowViewGroup {
}
