package unnamed;

import android.widget.ImageView;

import bz.kuba.meiliqingdan.dialog.LoadingDialog;

/**
 * Steps a level-list drawable through 30-degree frames while the dialog is shown.
 */
@SuppressWarnings("all")
public final class LoadingAnimator implements Runnable {

    final LoadingDialog dialog;

    final ImageView imageView;

    int angle;

    long lastTime;

    public LoadingAnimator(LoadingDialog dialog, ImageView imageView) {
        this.dialog = dialog;
        this.imageView = imageView;
        lastTime = System.currentTimeMillis();
        angle = 0;
    }

    @Override
    public final void run() {
        // advance 30 degrees roughly every 80 ms
        final long thisTime = System.currentTimeMillis();
        // lastTime is when this frame was due; a frame that runs 15 ms late waits 65 ms for the
        // next, and one 95 ms late gives -15, which is clamped to 0 so the next frame runs at once.
        final long delay = Math.max(0, 80 - (thisTime - lastTime));
        imageView.setImageLevel(angle);
        // Levels go 0, 30 … 330, then wrap back to 0.
        angle = (angle + 30) % 360;
        // Once the dialog is gone no new post is made, which ends the loop.
        if (dialog.isVisible()) {
            imageView.postDelayed(this, delay);
        }
        lastTime = thisTime + delay;
    }
}
