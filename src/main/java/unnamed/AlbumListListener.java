/*
 * Parses an album response, stores the ids of its topics as the set the lock screen draws from,
 * then asks the service for a random image. A missing or empty topic list leaves the stored set
 * unchanged and requests nothing.
 */
package unnamed;

import android.content.SharedPreferences;

import bz.kuba.ertao.service.ErtaoService;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The newest album: its topics become the ones the lock screen picks from, and a picture of one
 * is fetched.
 */
public final class AlbumListListener implements Response.Listener<JSONObject> {

    final ErtaoService service;

    public AlbumListListener(ErtaoService service) {
        this.service = service;
    }

    @Override
    public void onResponse(JSONObject object) {
        Album album = new JsonParser().fromJson(object.toString(), Album.class);
        if (album.topics == null || album.topics.length == 0) return;
        // A HashSet drops repeated ids; for example, topics a, b, a store {a, b}.
        Set<String> ids = new HashSet<>();
        for (TopicItem topic : album.topics) {
            ids.add(topic.topicId);
        }
        SharedPreferences.Editor editor = service.settings.preferences.edit();
        // Replaces the previous set entirely rather than merging into it.
        editor.putStringSet("key_available_topic_ids", ids);
        editor.apply();
        // apply updates the in-memory preferences at once, so the request already sees the new
        // set.
        ErtaoService.requestRandomImage(service);
    }
}
