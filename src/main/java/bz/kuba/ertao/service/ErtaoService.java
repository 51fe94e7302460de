/*
 * Keeps a lock-screen image supplied from a remote album service, on top of KeyguardService's
 * screen-event handling. On create and on each screen-on it queues an album-list request. On
 * screen-off it either copies an already chosen topic image into the lock image file or requests
 * an image for a randomly chosen topic not yet shown. Topic ids already shown are kept in the
 * preference set "key_used_topic_ids". pendingTopicId holds a chosen topic until the next
 * screen-off. All requests go to the app-wide Volley queue, with this service as their error
 * listener.
 */
package bz.kuba.ertao.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.text.TextUtils;

import bz.kuba.common.base.BaseReceiver;
import bz.kuba.keyguard.KeyguardApp;
import bz.kuba.keyguard.service.KeyguardService;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.AlbumImageListener;
import unnamed.AlbumListListener;
import unnamed.ApiRequest;
import unnamed.ByteArrayRequest;
import unnamed.ErtaoFiles;
import unnamed.FileCopier;
import unnamed.ReportDispatcher;
import unnamed.UrlBuilder;

public class ErtaoService extends KeyguardService implements Response.ErrorListener {

    private PowerManager powerManager;
    /**
     * Topic whose image is applied at the next screen-off instead of fetching a new one.
     * applyTopic clears it whether the copy happens or the path is rejected.
     */
    private String pendingTopicId;


    // Accessors used by the album request listeners

    public static void requestRandomImage(ErtaoService service) {
        service.loadRandomImage();
    }


    public static void applyDownloadedTopic(ErtaoService service, String topicId) {
        service.applyTopic(topicId);
    }


    public static PowerManager getPowerManager(ErtaoService service) {
        return service.powerManager;
    }


    public static String setPendingTopicId(ErtaoService service, String topicId) {
        service.pendingTopicId = topicId;
        return topicId;
    }


    //BEGIN LIFE CYCLE METHODS

    @Override
    public void onCreate() {
        super.onCreate();
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        loadAlbumList();
    }


    @Override
    public final void onReceive(BaseReceiver baseReceiver, Intent intent) {
        super.onReceive(baseReceiver, intent);
        switch (intent.getAction()) {
            case Intent.ACTION_SCREEN_ON:
                // Update album list every time on screen
                loadAlbumList();

                // The ready flag follows whether a lock image file exists on disk right now, not
                // whether the last copy worked.
                settings.setLockImageReady(ErtaoFiles.lockImageFile.exists());
                if (settings.isKeyguardEnabled()) {
                    ReportDispatcher.report(this, "show_wallpaper", String.valueOf(settings.isLockImageReady()));
                }
                break;

            case Intent.ACTION_SCREEN_OFF:
                if (TextUtils.isEmpty(pendingTopicId)) {
                    loadRandomImage();
                } else {
                    applyTopic(pendingTopicId);
                }
                break;
        }
    }

    //END LIFE CYCLE METHOD


    private void loadAlbumList() {
        ApiRequest request = new ApiRequest(UrlBuilder.buildUrl("http://203.0.113.10/er_tao/albumList.php"), new AlbumListListener(this), this, (byte) 0);
        KeyguardApp.getRequestQueue().add(request);
    }


    private void loadRandomImage() {
        // Filter used topic
        Set<String> candidateTopics = new HashSet<>();
        candidateTopics.addAll(settings.getAvailableTopicIds());
        // The set returned by getStringSet must not be modified by callers, so a copy of it is
        // taken too.
        Set<String> usedTopic = new HashSet<>(settings.preferences.getStringSet("key_used_topic_ids", Collections.<String>emptySet()));
        candidateTopics.removeAll(usedTopic);

        // Nothing is requested when there are no available topics and none recorded as used.
        // Example: available {a,b,c} and used {a} give candidates {b,c}. Available {a,b} and used
        // {a,b} give none, so the used set is reset below and both become candidates again.
        if (candidateTopics.size() != 0 || usedTopic.size() != 0) {
            // Reset used topic if all used
            if (candidateTopics.size() == 0 && usedTopic.size() > 0) {
                // After a reset the candidates come from the used set, not from the available ids.
                candidateTopics.addAll(usedTopic);
                usedTopic.clear();
                settings.preferences.edit().putStringSet("key_used_topic_ids", usedTopic).apply();
            }

            // Pick one topic
            String[] candidate = new String[candidateTopics.size()];
            candidateTopics.toArray(candidate);
            // Math.random() is in [0,1), so the index is in 0..length-1. With 3 candidates, 0.7
            // gives 2.1, which truncates to 2.
            int i = (int) (Math.random() * candidate.length);
            String topicId = candidate[i];

            // Load random image
            Map<String, String> map = new HashMap<>();
            map.put("id", topicId);
            String url = UrlBuilder.buildUrl("http://203.0.113.10/er_tao/albumImg.php", map);
            ByteArrayRequest request = new ByteArrayRequest(url, new AlbumImageListener(this, topicId), this);
            KeyguardApp.getRequestQueue().add(request);
        }
    }


    @Override
    public final void onErrorResponse(VolleyError error) {
        // Request errors are ignored
    }


    private void applyTopic(String topicId) {
        // The topic id becomes part of a file name, so the resolved path is checked to stay inside
        // the topic directory before anything is copied.
        File topicImageFile = new File(ErtaoFiles.topicDir, String.format(ErtaoFiles.topicImageNameFormat, topicId));
        if (!isInsideDir(new File(ErtaoFiles.topicDir), topicImageFile)) {
            // A rejected id is dropped, so the next screen-off falls back to requesting a random
            // image.
            pendingTopicId = null;
            return;
        }
        FileCopier.copy(topicImageFile, ErtaoFiles.lockImageFile);

        // Add topic to used topic set
        // A null default tells "never stored" apart from "stored empty".
        Set<String> usedTopic = settings.preferences.getStringSet("key_used_topic_ids", null);
        if (usedTopic == null) {
            usedTopic = new HashSet<>();
        } else {
            // A changed copy is stored, as the editor ignores the same set put back.
            usedTopic = new HashSet<>(usedTopic);
        }
        usedTopic.add(topicId);
        SharedPreferences.Editor usedEditor = settings.preferences.edit();
        usedEditor.putStringSet("key_used_topic_ids", usedTopic);
        usedEditor.apply();

        // Save current topic id
        SharedPreferences.Editor editor = settings.preferences.edit();
        editor.putString("key_current_topic_id", topicId);
        editor.apply();

        settings.setLockImageReady(true);

        // Clear pending topic id
        pendingTopicId = null;
    }


    /**
     * Compares canonical paths, which resolve "..", symbolic links and relative segments. The
     * separator is appended so that a sibling such as "/x/topics2/a" does not match the directory
     * "/x/topics". The directory itself also fails, because its path lacks the trailing separator.
     * If either path cannot be resolved, the file counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

}
