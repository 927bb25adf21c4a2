/*
 * Stand-in for the EasyPreference library (com.iamhabib.easy_preference), which no registry serves:
 * with(context, name) reads and writes the app's SharedPreferences file of that name; add... calls
 * collect values on a Builder that save() commits.
 */
package com.iamhabib.easy_preference;

import android.content.Context;
import android.content.SharedPreferences;

public class EasyPreference {

    public static Builder with(Context context, String storeName) {
        return new Builder(context.getSharedPreferences(storeName, Context.MODE_PRIVATE));
    }

    public static class Builder {
        private final SharedPreferences preferences;
        private final SharedPreferences.Editor editor;

        Builder(SharedPreferences preferences) {
            this.preferences = preferences;
            this.editor = preferences.edit();
        }

        public Builder addString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public Builder addBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public Builder addInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public Builder addLong(String key, long value) {
            editor.putLong(key, value);
            return this;
        }

        public void save() {
            editor.commit();
        }

        public String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        public int getInt(String key, int defaultValue) {
            return preferences.getInt(key, defaultValue);
        }

        public long getLong(String key, long defaultValue) {
            return preferences.getLong(key, defaultValue);
        }
    }
}
