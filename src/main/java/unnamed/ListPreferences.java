package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The goods list's state: the search key and the day's page index and page count (-1: unknown).
 */
public final class ListPreferences {

    public final SharedPreferences prefs;

    public ListPreferences(Context context) {
        // The same default preferences file the rest of the process uses, GoogleIdStore's
        // included.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** The search key, or null when none is set. */
    public String getKey() {
        // The preference key is key_goods_search_key.
        return prefs.getString("key_goods_search_key", null);
    }

    /** Today, as yyyyMMdd. */
    public String getToday() {
        // Locale.US keeps the eight digits ASCII whatever the device's locale. The device's time
        // zone decides the day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public int getPageIndex() {
        // Stays -1 until a page index has been stored.
        return prefs.getInt("key_goods_page_index", -1);
    }

    public void setPageIndex(int index) {
        prefs.edit().putInt("key_goods_page_index", index).apply();
    }

    public int getPageCount() {
        return prefs.getInt("key_goods_page_count", -1);
    }

    public void setPageCount(int count) {
        prefs.edit().putInt("key_goods_page_count", count).apply();
    }
}
