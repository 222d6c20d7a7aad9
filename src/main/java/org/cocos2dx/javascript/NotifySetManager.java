/*
 * Keeps a set of notification id strings under one SharedPreferences key. Adding and removing both
 * copy the stored set, change the copy, and write it back with apply, which updates memory at once
 * and writes to disk in the background.
 */
package org.cocos2dx.javascript;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class NotifySetManager {

    private final static String PREF_NAME = "notifySet";
    private final static String TAG = "NotifySetManager";

    private SharedPreferences pref;

    NotifySetManager(SharedPreferences pref) {
        this.pref = pref;
    }

    /**
     * Add an item to list
     * @param notifyID a string, it would be an ID corresponding to a notify
     */
    public void addNotify(String notifyID) {
        // Copy the stored set; the instance returned by SharedPreferences must not be modified
        Set<String> notifySet = new HashSet<String>(pref.getStringSet(PREF_NAME, new HashSet<String>()));
        // Adding an id that is already stored leaves the set unchanged but still rewrites it.
        notifySet.add(notifyID);

        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(PREF_NAME, notifySet);
        editor.apply();

        Log.d(TAG, "List item saved: " + notifyID);
    }

    /**
     * Returns true only if the id was present and removed. A missing id returns false and writes
     * nothing.
     */
    public boolean removeNotify(String notifyID) {
        boolean result = true;
        Set<String> notifySet = new HashSet<String>(pref.getStringSet(PREF_NAME, new HashSet<String>()));

        if (notifySet.contains(notifyID)) {
            notifySet.remove(notifyID);
            SharedPreferences.Editor editor = pref.edit();
            editor.putStringSet(PREF_NAME, notifySet);
            editor.apply();

            Log.d(TAG, "List item removed: " + notifyID);
        } else {
            result = false;
        }

        return result;
    }

    public Set<String> getSet() {
        // Returns the preferences' own set, or a fresh empty one, without copying it, so callers
        // must not modify it.
        return pref.getStringSet(PREF_NAME, new HashSet<String>());
    }

    public void clear() {
        Log.d(TAG, "All saved items cleared.");
        SharedPreferences.Editor editor = pref.edit();
        // Removing the key makes later reads fall back to the empty default set.
        editor.remove(PREF_NAME);
        editor.apply();
    }
}
