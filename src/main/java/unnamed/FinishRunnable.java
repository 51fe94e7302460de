/*
 * Lets finishing a RecommendActivity be handed around as a Runnable; run() calls finish() on the
 * stored activity.
 */
package unnamed;

import bz.kuba.meiliqingdan.activity.RecommendActivity;

public final class FinishRunnable implements Runnable {
    final RecommendActivity activity;

    public FinishRunnable(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
