package com.ta.utdid2.storage;

import java.util.Map;

/**
 * A key-value store kept in a file, read and written like SharedPreferences.
 */
public interface Store {
   long getLong(String key, long defaultValue);

   String getString(String key, String defaultValue);

   Map<String, ?> getAll();

   Editor edit();

   boolean fileExists();

   interface Editor {
      Editor putString(String key, String value);

      Editor putInt(String key, int value);

      Editor putLong(String key, long value);

      Editor putFloat(String key, float value);

      Editor putBoolean(String key, boolean value);

      Editor remove(String key);

      Editor clear();

      boolean commit();
   }

   interface OnChangeListener {
      void onChanged(Store store, String key);
   }
}
