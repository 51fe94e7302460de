/*
 * Holds one parsed album: its numeric id, its date text and its array of topics, each field filled
 * from the JSON key named in its annotation.
 */
package unnamed;

import java.util.Arrays;

@SuppressWarnings("all")
public class Album {

    @JsonField(name = "id")
    public int topicAlbumId;

    @JsonField(name = "date")
    public String date;

    @JsonField(name = "data")
    public TopicItem[] topics;

    @Override
    public String toString() {
        return "Album{id=" + topicAlbumId +  ",date='" + date + '\'' + ", data=" + Arrays.toString(topics) + '}';
    }
}
