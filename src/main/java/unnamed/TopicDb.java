/*
 * Holds one process-wide writable SQLite connection to the topic database and turns albums and
 * their TopicItem rows into table rows and back. GalleryLoadCallback deletes an album and then
 * inserts it with its topics, while readers fetch album ids, topic ids per album or one topic by
 * id. The database is opened in the constructor, so the first getInstance call does disk work.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("all")
public class TopicDb {

    private static volatile TopicDb instance;

    public static TopicDb getInstance(Context context) {
        // Double-checked lazy init; the field is volatile, so the unlocked first read never sees a
        // half-built instance.
        if (instance == null) {
            synchronized (TopicDb.class) {
                if (instance == null) instance = new TopicDb(context);
            }
        }
        return instance;
    }

    protected TopicDbHelper dbHelper;

    protected SQLiteDatabase database;

    private TopicDb(Context context) {
        // The application context is used instead of the caller's, so the singleton does not keep
        // an Activity alive.
        dbHelper = new TopicDbHelper(context.getApplicationContext());
        database = dbHelper.getWritableDatabase();
    }

    public final void insertAlbum(int id, String date) {
        final ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("date", date);
        // insert reports a conflict, such as an existing _id, through its return value, which is
        // not checked here.
        database.insert("albums", null, values);
    }

    public final void insertTopics(int albumId, TopicItem[] topics) {
        // All rows commit together at endTransaction; an insert that throws is skipped by the
        // inner catch, and the loop goes on with the rest.
        database.beginTransaction();
        try {
            for (TopicItem topic : topics) {
                try {
                    final ContentValues values = new ContentValues();
                    values.put("album_id", albumId);
                    values.put("_id", topic.topicId);
                    values.put("dis_price", topic.disPrice);
                    values.put("ori_price", topic.oriPrice);
                    values.put("type", topic.type);
                    values.put("title", topic.title);
                    database.insert("topics", null, values);
                } catch (Exception ignored) {
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            database.endTransaction();
        }
    }

    public final List<Integer> getAlbumIds() {
        // An empty table gives an empty list.
        final Cursor cursor = database.rawQuery(" SELECT _id FROM albums", null);
        final List<Integer> ids = new ArrayList<>();
        final int position = cursor.getColumnIndex("_id");
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(position));
        }
        try {
            cursor.close();
        } catch (Exception ignored) {
        }
        return ids;
    }

    public final Set<String> getTopicIds(int albumId) {
        final Cursor cursor = database.rawQuery(" SELECT _id FROM topics WHERE album_id = " + albumId, null);
        // LinkedHashSet keeps cursor order and drops repeated ids.
        final Set<String> ids = new LinkedHashSet<>();
        final int position = cursor.getColumnIndex("_id");
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(position));
        }
        try {
            cursor.close();
        } catch (Exception ignored) {
        }
        return ids;
    }

    public final TopicItem getTopic(String topicId) {
        final Cursor cursor = database.rawQuery("SELECT * FROM topics WHERE _id=?", new String[]{String.valueOf(topicId)});
        final TopicItem topic = new TopicItem();
        // A missing id leaves the returned TopicItem with default fields, null strings and zero
        // numbers; the item itself is never null.
        if (cursor.moveToFirst()) {
            topic.topicId = cursor.getString(cursor.getColumnIndex("_id"));
            topic.disPrice = cursor.getFloat(cursor.getColumnIndex("dis_price"));
            topic.oriPrice = cursor.getFloat(cursor.getColumnIndex("ori_price"));
            topic.type = cursor.getInt(cursor.getColumnIndex("type"));
            topic.title = cursor.getString(cursor.getColumnIndex("title"));
        }
        try {
            cursor.close();
        } catch (Exception ignored) {
        }
        return topic;
    }

    public final void deleteAlbum(int id) {
        // Removes the album row and then its topics by album_id, after which the same id can be
        // inserted again.
        database.execSQL(" DELETE FROM albums WHERE _id = " + id);
        database.execSQL(" DELETE FROM topics WHERE album_id = " + id);
    }

}
