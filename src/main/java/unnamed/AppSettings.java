/*
 * Stores the app's settings and counters in one private SharedPreferences file named
 * "MySharedPreferences". Each getter reads one key and returns a fixed default when the key is
 * absent, so the first read works before any write. Most setters use apply(), which updates memory
 * at once and writes to disk later. The playing, sleep, random and repeat setters use commit(),
 * which writes before returning. The color theme is the one value stored as JSON, and it falls
 * back to ThemeDefaults when none is stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

public class AppSettings{

    /**
     * These two key names are public and non-final, unlike the private ones below, so other code
     * can read them and can also reassign them, which would move where this instance reads and
     * writes.
     */
    public String timeSleepKey = "timeSleep";
    public String enableSleepKey = "enableSleep";
    private String countPlaylistIdKey = "countPlaylistId";
    private String countBookmarkKey = "countBookmark";
    private String countHistoryKey = "countHistory";
    private String isRandomKey = "isRandom";
    private String isRepeatKey = "isRepeat";
    private String saveStatusKey = "saveStatus";
    private String playingKey = "playing";
    private String fbIntKey = "fbint";
    private String fbBanKey = "fbban";
    private String showBannerKey = "showBanner";
    private String showHomeIntersKey = "showHomeInters";
    //Key đếm số lần hiển thị intertial khi download
    private String showIntersDownedKey = "showIntersDowned";
    //Key lưu số lần phải hiển thi couting để sau đó được reset
    private String numberShowIntersDownedKey = "numbershowIntersDowned";
    //key duy trì số lần show intertial trong player
    private String showIntersPlayerKey = "showIntersPlayer";
    //key bật tắt chức năng search
    private String showOptionSearchKey = "KEY_SHOW_OPTION_SEARCH";
    private String countAdsDownKey = "countAdsDown";
    private String countAdsPlayerKey = "countAdsPlayer";
    private String jamendoApiKeyKey = "jame_api_key";
    private SharedPreferences preferences;

    public AppSettings(Context context) {
        // Android hands out one shared instance per preferences name, so every AppSettings created
        // with any Context sees the same values, including apply() writes not yet on disk.
        this.preferences = context.getSharedPreferences("MySharedPreferences", Context.MODE_PRIVATE);
    }

    public void setAdsDownCount(int value) {
        preferences.edit().putInt(countAdsDownKey, value).apply();
    }

    public int getAdsDownCount() {
        // A download ad counter that has never been set reads as 0, while the player ad counter
        // below starts at 1.
        return preferences.getInt(countAdsDownKey, 0);
    }

    public void setAdsPlayerCount(int value) {
        preferences.edit().putInt(countAdsPlayerKey, value).apply();
    }

    public int getAdsPlayerCount() {
        return preferences.getInt(countAdsPlayerKey, 1);
    }

    public int getIntersPlayerCount() {
        // The interstitial counters and thresholds in this block default to 2 until a value is
        // stored.
        return preferences.getInt(showIntersPlayerKey, 2);
    }

    public void setIntersPlayerCount(int value) {
        preferences.edit().putInt(showIntersPlayerKey, value).apply();
    }

    public int getShowOptionSearch() {
        // An int flag rather than a boolean, defaulting to 1 when unset.
        return preferences.getInt(showOptionSearchKey, 1);
    }
    public void setShowOptionSearch(int value) {
        preferences.edit().putInt(showOptionSearchKey, value).apply();
    }

    public int getIntersDownedCount() {
        return preferences.getInt(showIntersDownedKey, 2);
    }

    public void setIntersDownedCount(int value) {
        preferences.edit().putInt(showIntersDownedKey, value).apply();
    }

    public int getNumberShowIntersDowned() {
        return preferences.getInt(numberShowIntersDownedKey, 2);
    }

    public void setNumberShowIntersDowned(int numberShowIntersDowned) {
        preferences.edit().putInt(numberShowIntersDownedKey, numberShowIntersDowned).apply();
    }

    public void setShowHomeInters(int value) {
        preferences.edit().putInt(showHomeIntersKey, value).apply();
    }

    public int getShowHomeInters() {
        return preferences.getInt(showHomeIntersKey, 2);
    }

    public void setFbInt(String value) {
        preferences.edit().putString(fbIntKey, value).apply();
    }

    public String getFbInt() {
        // Until a setter stores a real value, the literal default string itself is returned to
        // callers.
        return preferences.getString(fbIntKey, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
    }

    public void setFbBan(String value) {
        preferences.edit().putString(fbBanKey, value).apply();
    }

    public String getFbBan() {
        return preferences.getString(fbBanKey, "YOUR_FB_BANNER_PLACEMENT_ID");
    }

    public void setShowBanner(int value) {
        preferences.edit().putInt(showBannerKey, value).apply();
    }

    public int getShowBanner() {
        return preferences.getInt(showBannerKey, 0);
    }

    public ColorTheme getColorTheme() {
        // This key is a literal with no field or setter in this class. Gson throws on malformed
        // JSON here rather than falling back.
        String json = preferences.getString("colorStore", null);
        // Both null (key missing) and an empty string take the default-theme branch.
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, ColorTheme.class);
        } else {
            return ThemeDefaults.createDefaultColorTheme();
        }
    }

    public int getPlaylistIdCount() {
        // Id counters start at 1. PlaylistDialogs uses the current value as the next playlist id
        // and stores value + 1 afterwards.
        return preferences.getInt(countPlaylistIdKey, 1);
    }

    public void setPlaylistIdCount(int value) {
        preferences.edit().putInt(countPlaylistIdKey, value).apply();
    }

    public int getBookmarkCount() {
        // addToFavorites stores this value on the track as its favorite number before incrementing
        // the counter.
        return preferences.getInt(countBookmarkKey, 1);
    }

    public void setBookmarkCount(int value) {
        preferences.edit().putInt(countBookmarkKey, value).apply();
    }

    public int getHistoryCount() {
        return preferences.getInt(countHistoryKey, 1);
    }

    public void setHistoryCount(int value) {
        preferences.edit().putInt(countHistoryKey, value).apply();
    }

    public int getSaveStatus() {
        // Read-only here: this class defines no setter for saveStatus, so this returns 1 unless
        // other code writes the key.
        return preferences.getInt(saveStatusKey, 1);
    }

    public void setPlaying(int value) {
        // commit() blocks until written and returns a success flag that is ignored here.
        preferences.edit().putInt(playingKey, value).commit();
    }

    public int getPlaying() {
        return preferences.getInt(playingKey, 0);
    }

    public int getTimeSleep() {
        // No setter exists in this class; the public timeSleepKey lets other code write this
        // value, and 30 is returned until it does.
        return preferences.getInt(timeSleepKey, 30);
    }

    public boolean isSleepEnabled() {
        return preferences.getBoolean(enableSleepKey, false);
    }

    public void setSleepEnabled(boolean value) {
        preferences.edit().putBoolean(enableSleepKey, value).commit();
    }

    public void setRandom(boolean value) {
        preferences.edit().putBoolean(isRandomKey, value).commit();
    }

    public boolean isRandom() {
        // Shuffle is a boolean while repeat below is an int, defaulting to 0.
        return preferences.getBoolean(isRandomKey, false);
    }

    public void setRepeat(int value) {
        preferences.edit().putInt(isRepeatKey, value).commit();
    }

    public int getRepeat() {
        return preferences.getInt(isRepeatKey, 0);
    }

    public String getJamendoApiKey() {
        // The stored value, or this placeholder, passes through DeviceRegistration.decodeBase64
        // and trim. setJamendoApiKey stores its argument unchanged, so it must already be in the
        // form decodeBase64 expects.
        return DeviceRegistration.decodeBase64(preferences.getString(jamendoApiKeyKey, "YOUR_JAMENDO_CLIENT_ID")).trim();
    }

    public void setJamendoApiKey(String value) {
        // Stored exactly as given; only the getter decodes.
        preferences.edit().putString(jamendoApiKeyKey, value).apply();
    }
}
