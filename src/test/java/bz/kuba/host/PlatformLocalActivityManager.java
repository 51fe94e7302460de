/*
 * Replaces LocalActivityManager under Robolectric with one that builds each child activity through
 * an ActivityController and moves it through a small lifecycle state machine. startActivity stops
 * the previously current child, creates the requested child the first time its id is seen, and
 * resumes it. The group's dispatch calls then move the current child to resumed or paused, and
 * every child to stopped or destroyed, through moveTo. children and states share the same ids and
 * are filled together.
 */
package bz.kuba.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host: as on the platform, an activity group starts its child activities (each once, by id), their
 * parent being the group and their windows the group's content; the current child follows the
 * group's resume and pause, and every child its stop and destroy.
 */
@Implements(LocalActivityManager.class)
public class PlatformLocalActivityManager {

    /**
     * A newly created child is recorded as PAUSED, because it has been started but not yet
     * resumed.
     */
    private static final int RESUMED = 1, PAUSED = 2, STOPPED = 3;

    private Activity parent;
    /**
     * Insertion order makes dispatchStop and dispatchDestroy visit children in the order they were
     * first started.
     */
    private final Map<String, ActivityController<? extends Activity>> children = new LinkedHashMap<>();
    private final Map<String, Integer> states = new HashMap<>();
    private String currentId;

    @Implementation
    protected void __constructor__(Activity parent, boolean singleMode) {
        this.parent = parent;
    }

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        // Calling again with the current id skips the stop, and moveTo then does nothing if the
        // child is already resumed.
        if (currentId != null && !currentId.equals(id)) {
            moveTo(currentId, STOPPED);
        }
        ActivityController<? extends Activity> child = children.get(id);
        if (child == null) {
            // The intent must name an explicit component, and its class must be an Activity
            // subclass.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            child = Robolectric.buildActivity(type, intent);
            child.create();
            // The parent is set both on the framework field and on the shadow, so the child sees
            // the host as its parent in framework code and in Robolectric.
            ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
            Shadows.shadowOf(child.get()).setParent(parent);
            child.start().postCreate(null);
            children.put(id, child);
            states.put(id, PAUSED);
        }
        currentId = id;
        moveTo(id, RESUMED);
        return child.get().getWindow();
    }

    /**
     * Runs only the lifecycle steps that lie between the recorded state and the target. For
     * example, STOPPED to RESUMED runs restart and then resume, RESUMED to STOPPED runs pause and
     * then stop, and PAUSED to STOPPED runs only stop. The id must already be in states, because
     * its value is unboxed.
     */
    private void moveTo(String id, int state) {
        ActivityController<? extends Activity> child = children.get(id);
        int now = states.get(id);
        if (now == state) {
            return;
        }
        if (state == RESUMED) {
            if (now == STOPPED) {
                child.restart();
            }
            child.resume();
        } else {
            if (now == RESUMED) {
                child.pause();
            }
            if (state == STOPPED) {
                child.stop();
            }
        }
        states.put(id, state);
    }

    /**
     * Children are created in startActivity, so nothing happens here, and saveInstanceState keeps
     * no child state.
     */
    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        if (currentId != null) {
            moveTo(currentId, RESUMED);
        }
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (currentId != null) {
            moveTo(currentId, PAUSED);
        }
    }

    @Implementation
    protected void dispatchStop() {
        for (String id : children.keySet()) {
            moveTo(id, STOPPED);
        }
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // Stopping first takes each child through pause and stop before it is destroyed.
        dispatchStop();
        for (ActivityController<? extends Activity> child : children.values()) {
            child.destroy();
        }
        children.clear();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> child = children.get(id);
        return child == null ? null : child.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return getActivity(currentId);
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }
}
