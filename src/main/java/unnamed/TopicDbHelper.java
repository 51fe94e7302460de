/*
 * Creates the topic.db schema at version 1: an albums table keyed by _id with a date, and a topics
 * table whose album_id refers to an album.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressWarnings("all")
public final class TopicDbHelper extends SQLiteOpenHelper {

    public TopicDbHelper(Context context) {
        super(context, "topic.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE albums"
                + "(_id INTEGER PRIMARY KEY,"
                + " date VARCHAR);");
        db.execSQL(" CREATE TABLE topics"
                + "(_id INTEGER PRIMARY KEY,"
                + " album_id INTEGER NOT NULL,"
                + " ori_price VARCHAR,"
                + " dis_price VARCHAR,"
                + " type INTEGER,"
                + " title VARCHAR, "
                + " FOREIGN KEY ( album_id ) REFERENCES albums ( _id ));");
    }

    /**
     * With no upgrade steps, raising the version number leaves the tables as they are.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected final void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
