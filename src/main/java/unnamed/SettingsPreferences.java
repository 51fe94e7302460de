/*
 * Typed getters and setters over the SharedPreferences inherited from GoogleIdStore. Most getters
 * fall back to a default read from app resources when the key is unset, while isLockImageReady
 * uses a fixed false. Each setter opens its own editor and calls apply(), which updates memory at
 * once and writes to disk in the background, so a read right after a set already sees the new
 * value.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import bz.kuba.meiliqingdan.R;

import java.util.Collections;
import java.util.Set;

@SuppressWarnings("all")
public final class SettingsPreferences extends GoogleIdStore {

    public SettingsPreferences(Context context) {
        super(context);
    }

    public final Set<String> getAvailableTopicIds() {
        // The framework's returned set must not be modified; copy it before changing it.
        return preferences.getStringSet("key_available_topic_ids", Collections.<String>emptySet());
    }

    public final void setCurrentTopicId(String id) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key_current_topic_id", id);
        editor.apply();
    }

    public final String getCurrentTopicId() {
        // Empty string when never set.
        return preferences.getString("key_current_topic_id", "");
    }

    public final boolean isAppFirstLaunchGuide() {
        // setGuideShown writes true to this same key.
        return preferences.getBoolean("key_app_first_launch_guide", resources.getBoolean(R.bool.key_app_first_launch_guide));
    }

    public final boolean isErtaoFirstGuide() {
        return preferences.getBoolean("key_ertao_first_guide", resources.getBoolean(R.bool.key_ertao_first_guide));
    }

    public final boolean isKeyguardEnabled() {
        return preferences.getBoolean("key_keyguard_enabled", resources.getBoolean(R.bool.key_keyguard_enabled));
    }

    public final void setKeyguardScrollable(boolean b) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_keyguard_scrollable", b);
        editor.apply();
    }

    public final boolean isKeyguardScrollable() {
        return preferences.getBoolean("key_keyguard_scrollable", resources.getBoolean(R.bool.key_keyguard_scrollable));
    }

    public final boolean isMenuQqGroupNews() {
        return preferences.getBoolean("key_menu_qqgroup_news", resources.getBoolean(R.bool.key_menu_qqgroup_news));
    }

    public final boolean isFirstUnlockGuide() {
        return preferences.getBoolean("key_first_unlock_guide", resources.getBoolean(R.bool.key_first_unlock_guide));
    }

    public final ComponentName getDefaultLauncher() {
        // unflattenFromString needs a package/class string with a slash, so an unset key yields
        // null.
        return ComponentName.unflattenFromString(preferences.getString("key_default_launcher", ""));
    }

    public final void markSettingsShowed() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_settings_showed", true);
        editor.apply();
    }

    public final boolean isSettingsShowed() {
        return preferences.getBoolean("key_settings_showed", resources.getBoolean(R.bool.key_settings_showed));
    }

    public final void markSettingsNotifyDialogShowed() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_settings_notify_dialog_showed", true);
        editor.apply();
    }

    public final boolean isSettingsNotifyDialogShowed() {
        return preferences.getBoolean("key_settings_notify_dialog_showed", resources.getBoolean(R.bool.key_settings_notify_dialog_showed));
    }

    public final void setKeyguardEnableLastShowedTime(long time) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("key_keyguard_enable_last_showed_time", time);
        editor.apply();
    }

    /**
     * Each index gets its own key, for example 2 gives key_keyguard_enable_guide_showed2, while
     * all indexes share one resource default.
     */
    public final void markKeyguardEnableGuideShowed(int index) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_keyguard_enable_guide_showed" + index, true);
        editor.apply();
    }

    public final boolean isKeyguardEnableGuideShowed(int index) {
        return preferences.getBoolean("key_keyguard_enable_guide_showed" + index, resources.getBoolean(R.bool.key_keyguard_enable_guide_showed));
    }

    public final int getTopicClick() {
        // The stored key is topic_click, without the key_ prefix of its resource name; renaming it
        // would stop reading values already saved.
        return preferences.getInt("topic_click", resources.getInteger(R.integer.key_topic_click));
    }

    public final long getGalleryNotifyTime() {
        return preferences.getLong("key_gallery_notify_time", resources.getLong(R.string.key_gallery_notify_time));
    }

    public final void updateGalleryNotifyTime() {
        final SharedPreferences.Editor editor = preferences.edit();
        // Stores the current time in epoch milliseconds, which getGalleryNotifyTime then returns.
        editor.putLong("key_gallery_notify_time", System.currentTimeMillis());
        editor.apply();
    }

    public final void updateKeyguardFirstGuide() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_keyguard_first_guide", true);
        editor.apply();
    }

    public final void setKeyguardEnabled(boolean enabled) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_keyguard_enabled", enabled);
        editor.apply();
    }

    public final boolean hasPassword() {
        // Both null and empty count as no password, and the stored default is empty.
        return !TextUtils.isEmpty(getPassword());
    }

    public final String getPassword() {
        return preferences.getString("key_password", "");
    }

    public final void setPassword(String password) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key_password", password);
        editor.apply();
    }

    public final void setPasswordEnabled(boolean enabled) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_password_enabled", enabled);
        editor.apply();
    }

    public final void setGuideShown() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_app_first_launch_guide", true);
        editor.apply();
    }

    public final void setLockImageReady(boolean ready) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_lock_image_ready", ready);
        editor.apply();
    }

    public final boolean isLockImageReady() {
        return preferences.getBoolean("key_lock_image_ready", false);
    }
}
