/*
 * Keeps the user's session in a private SharedPreferences file, with each value under its own key:
 * a JSON profile, an id, an email, an auth token, an offline flag and a shop string. Each setter
 * writes with apply(), and each getter reads the file again. The profile is the exception: it is
 * parsed with Gson and cached in a static field that all instances share. setUser refreshes that
 * cache, and logOut clears it along with every key.
 */
package com.quatero.koss.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quatero.koss.data.models.User;

public class UserSession {

    /**
     * Used only to open the preferences file, and kept for the object's lifetime.
     */
    private Context context;

    private static final String USER_PREFERENCES_NAME = "com.ipcera.koss.user.session";
    private static final String USER_INFOS_KEY = "user_infos";
    private static final String USER_ID_KEY = "user_id";
    private static final String USER_TOKEN_KEY = "user_token";
    private static final String USER_EMAIL_KEY = "user_email";
    private static final String USER_OFFLINE = "user_offline";
    private static final String USER_SHOP = "user_shop";
    /**
     * Static, so the parsed profile is shared by every UserSession instance. Null means it has not
     * been parsed yet or the user logged out.
     */
    private static User userObject = null;
    /**
     * Constructor
     * @param context the active context
     */
    UserSession(Context context){
        this.context = context;

    }

    /**
     * Get the user's shared preferences
     * @return the user's shared preferences
     */
    private SharedPreferences getSharedPreferences(){
        return this.context.getSharedPreferences(USER_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private User getUser() {
        if (userObject != null) {
            return userObject;
        } else {
            // With no stored profile, the "{}" fallback gives a User with Gson's default field
            // values rather than null, and that empty object is cached as well.
            userObject = new Gson().fromJson(getSharedPreferences().getString(USER_INFOS_KEY, "{}"), User.class);
            return userObject;
        }
    }

    public void setUser(String userString) {
        // apply() updates the in-memory preferences at once, so the read on the next line already
        // sees userString before the disk write finishes.
        getSharedPreferences().edit().putString(USER_INFOS_KEY, userString).apply();
        userObject = new Gson().fromJson(getSharedPreferences().getString(USER_INFOS_KEY, "{}"), User.class);
    }

    public User getUserObject() {
        return getUser();
    }

    public String getUserString() {
        // Unlike getUserObject, this returns null when no profile has been stored.
        return getSharedPreferences().getString(USER_INFOS_KEY, null);
    }

    public void setUserId(String userId) {
        getSharedPreferences().edit().putString(USER_ID_KEY, userId).apply();
    }

    public int getUserId() {
        // the id is stored as a string by setUserId
        String userId = getSharedPreferences().getString(USER_ID_KEY, null);
        if (userId == null) {
            return -1;
        }
        try {
            // For example, a stored "42" returns 42. "abc", or a number beyond int range, throws
            // NumberFormatException and returns -1, the same as no stored id.
            return Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setEmail(String email) {
        getSharedPreferences().edit().putString(USER_EMAIL_KEY, email).apply();
    }

    public String getEmail() {
        return getSharedPreferences().getString(USER_EMAIL_KEY, null);
    }

    public void setUserToken(String token) {
        getSharedPreferences().edit().putString(USER_TOKEN_KEY, token).apply();
    }

    public String getToken(){
        return getSharedPreferences().getString(USER_TOKEN_KEY, null);
    }

    public void setUserOffline(boolean userOffline){
        getSharedPreferences().edit().putBoolean(USER_OFFLINE, userOffline).apply();
    }

    public boolean getUserOffline(){
        // Defaults to true, so a session with no stored flag counts as offline.
        return getSharedPreferences().getBoolean(USER_OFFLINE, true);
    }

    public void setItemsShop(String itemsShop){
        getSharedPreferences().edit().putString(USER_SHOP, itemsShop).apply();
    }

    public String getItemsShop(){
        return getSharedPreferences().getString(USER_SHOP,null);
    }

    public void resetItemsShop(){
        getSharedPreferences().edit().remove(USER_SHOP).apply();
    }

    public void logOut(){
        // All six keys are removed through one editor, so they are cleared together in a single
        // commit.
        getSharedPreferences()
                .edit()
                .remove(USER_INFOS_KEY)
                .remove(USER_TOKEN_KEY)
                .remove(USER_ID_KEY)
                .remove(USER_EMAIL_KEY)
                .remove(USER_OFFLINE)
                .remove(USER_SHOP)
                .apply();

        // Clearing the static cache makes the next getUserObject re-read the file and return an
        // empty default User.
        userObject = null;
    }
}
