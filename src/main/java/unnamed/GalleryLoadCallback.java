/*
 * Volley success listener that maps the album JSON to an Album, adds its topic ids to the gallery
 * fragment, replaces the stored copy of that album in the fragment's store and then refreshes the
 * adapter.
 */
package unnamed;

import bz.kuba.meiliqingdan.fragment.GalleryFragment;

import com.android.volley.Response;

import org.json.JSONObject;

@SuppressWarnings("all")
public final class GalleryLoadCallback implements Response.Listener {

    final GalleryFragment fragment;

    public GalleryLoadCallback(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(Object param) {
        final JSONObject object = (JSONObject) param;
        final JsonParser parser = new JsonParser();
        final Album album = parser.fromJson(object.toString(), Album.class);
        TopicItem[] topics = album.topics;
        int length = topics.length;
        // An album with no topics changes nothing: no ids are added, nothing is written and the
        // adapter is not refreshed.
        if (length == 0) return;
        for (int i = 0; i < length; i++) {
            GalleryFragment.getTopicIds(fragment).add(topics[i].topicId);
        }
        GalleryFragment.setAlbumIndex(fragment, album.topicAlbumId);
        // Album and topic _id columns are primary keys, so a stored album is first deleted
        // together with its topics; without this, the inserts below would clash with the old rows.
        if (GalleryFragment.getAlbumStore(fragment).getAlbumIds().contains(GalleryFragment.getAlbumIndex(fragment))) {
            GalleryFragment.getAlbumStore(fragment).deleteAlbum(GalleryFragment.getAlbumIndex(fragment));
        }
        GalleryFragment.getAlbumStore(fragment).insertAlbum(GalleryFragment.getAlbumIndex(fragment), album.date);
        GalleryFragment.getAlbumStore(fragment).insertTopics(GalleryFragment.getAlbumIndex(fragment), topics);
        GalleryFragment.getAdapter(fragment).notifyDataSetChanged();
    }
}
