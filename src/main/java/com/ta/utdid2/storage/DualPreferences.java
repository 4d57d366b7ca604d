package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.landarix.feiji.StringDecryptor;
import com.ta.utdid2.util.StringUtils;

import java.io.File;
import java.util.Map;

/**
 * Keeps a SharedPreferences file and a copy of it on external storage in step.
 */
public class DualPreferences {
   private String prefsName = "";
   private String dirName = "";
   private SharedPreferences prefs = null;
   private Store fileStore = null;
   private SharedPreferences.Editor prefsEditor = null;
   private Store.Editor fileEditor = null;
   private Context mContext = null;
   private FileStoreFactory fileStoreFactory = null;
   private boolean preferLocal = false;

   // stored from the constructor, never read
   private boolean optionFlag = false;
   private boolean externalMounted = false;
   private boolean externalWritable = false;

   public DualPreferences(Context context, String dirName, String prefsName, boolean optionFlag, boolean preferLocal) {
      this.optionFlag = optionFlag;
      this.preferLocal = preferLocal;
      this.prefsName = prefsName;
      this.dirName = dirName;
      this.mContext = context;
      long localTime = 0L;
      if (context != null) {
         this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
         localTime = this.prefs.getLong(StringDecryptor.decrypt("AQIdHFJmSkNRBkU="), 0L);
      }

      String state = null;
      try {
         state = Environment.getExternalStorageState();
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (!StringUtils.isEmpty(state)) {
         if (state.equals(StringDecryptor.decrypt("GRkMG0JcXQ=="))) {
            this.externalWritable = true;
            this.externalMounted = true;
         } else if (state.equals(StringDecryptor.decrypt("GRkMG0JcXWhCBA=="))) {
            this.externalMounted = true;
            this.externalWritable = false;
         } else {
            this.externalWritable = false;
            this.externalMounted = false;
         }
      } else {
         this.externalWritable = false;
         this.externalMounted = false;
      }

      long storeTime = 0L;
      sync:
      if ((this.externalMounted || this.externalWritable) && context != null && !StringUtils.isEmpty(dirName)) {
         this.fileStoreFactory = this.createFileStoreFactory(dirName);
         if (this.fileStoreFactory != null) {
            try {
               this.fileStore = this.fileStoreFactory.getStore(prefsName, 0);
               storeTime = this.fileStore.getLong(StringDecryptor.decrypt("AQIdHFJmSkNRBkU="), 0L);
            } catch (Exception e) {
               break sync;
            }

            try {
               if (!preferLocal) {
                  // the copy with the larger stamp overwrites the other one
                  if (localTime > storeTime) {
                     this.copyPrefsToStore(this.prefs, this.fileStore);
                     this.fileStore = this.fileStoreFactory.getStore(prefsName, 0);
                  } else if (localTime < storeTime) {
                     this.copyStoreToPrefs(this.fileStore, this.prefs);
                     this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                  } else if (localTime == storeTime) {
                     this.copyPrefsToStore(this.prefs, this.fileStore);
                     this.fileStore = this.fileStoreFactory.getStore(prefsName, 0);
                  }
                  break sync;
               }

               localTime = this.prefs.getLong(StringDecryptor.decrypt("AQIdHFJmSkNRBkU="), 0L);
               storeTime = this.fileStore.getLong(StringDecryptor.decrypt("AQIdHFJmSkNRBkU="), 0L);
            } catch (Exception e) {
               break sync;
            }

            try {
               // the copy with the smaller non-zero stamp overwrites the other one
               if (localTime < storeTime && localTime > 0L) {
                  this.copyPrefsToStore(this.prefs, this.fileStore);
                  this.fileStore = this.fileStoreFactory.getStore(prefsName, 0);
               } else if (localTime > storeTime && storeTime > 0L) {
                  this.copyStoreToPrefs(this.fileStore, this.prefs);
                  this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
               } else if (localTime == 0L && storeTime > 0L) {
                  this.copyStoreToPrefs(this.fileStore, this.prefs);
                  this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
               } else if (storeTime == 0L && localTime > 0L) {
                  this.copyPrefsToStore(this.prefs, this.fileStore);
                  this.fileStore = this.fileStoreFactory.getStore(prefsName, 0);
               } else if (localTime == storeTime) {
                  this.copyPrefsToStore(this.prefs, this.fileStore);
                  this.fileStore = this.fileStoreFactory.getStore(prefsName, 0);
               }
            } catch (Exception e) {
               // keep whatever state was reached
            }
         }
      }

      if (localTime != storeTime || localTime == 0L && storeTime == 0L) {
         long now = System.currentTimeMillis();
         if (!this.preferLocal || this.preferLocal && localTime == 0L && storeTime == 0L) {
            if (this.prefs != null) {
               SharedPreferences.Editor editor = this.prefs.edit();
               editor.putLong(StringDecryptor.decrypt("AQIdHFJmSkNRBkU="), now);
               editor.commit();
            }

            try {
               if (this.fileStore != null) {
                  Store.Editor storeEditor = this.fileStore.edit();
                  storeEditor.putLong(StringDecryptor.decrypt("AQIdHFJmSkNRBkU="), now);
                  storeEditor.commit();
               }
            } catch (Exception e) {
               // the external copy is optional
            }
         }
      }

   }

   private FileStoreFactory createFileStoreFactory(String dirName) {
      File dir = this.getStoreDir(dirName);
      if (dir != null) {
         this.fileStoreFactory = new FileStoreFactory(dir.getAbsolutePath());
         return this.fileStoreFactory;
      }

      return null;
   }

   private File getStoreDir(String dirName) {
      File externalDir = Environment.getExternalStorageDirectory();
      if (externalDir != null) {
         File dir = new File(String.format(StringDecryptor.decrypt("UQVcBhNK"), externalDir.getAbsolutePath(),
               File.separator, dirName));
         if (!dir.exists()) {
            dir.mkdirs();
         }
         return dir;
      }

      return null;
   }

   private void copyPrefsToStore(SharedPreferences source, Store target) {
      if (source != null && target != null) {
         Store.Editor editor = target.edit();
         if (editor != null) {
            editor.clear();

            for (Map.Entry entry : source.getAll().entrySet()) {
               String key = (String) entry.getKey();
               Object value = entry.getValue();
               if (value instanceof String) {
                  editor.putString(key, (String) value);
               } else if (value instanceof Integer) {
                  editor.putInt(key, (Integer) value);
               } else if (value instanceof Long) {
                  editor.putLong(key, (Long) value);
               } else if (value instanceof Float) {
                  editor.putFloat(key, (Float) value);
               } else if (value instanceof Boolean) {
                  editor.putBoolean(key, (Boolean) value);
               }
            }

            editor.commit();
         }
      }

   }

   private void copyStoreToPrefs(Store source, SharedPreferences target) {
      if (source != null && target != null) {
         SharedPreferences.Editor editor = target.edit();
         if (editor != null) {
            editor.clear();

            for (Map.Entry entry : source.getAll().entrySet()) {
               String key = (String) entry.getKey();
               Object value = entry.getValue();
               if (value instanceof String) {
                  editor.putString(key, (String) value);
               } else if (value instanceof Integer) {
                  editor.putInt(key, (Integer) value);
               } else if (value instanceof Long) {
                  editor.putLong(key, (Long) value);
               } else if (value instanceof Float) {
                  editor.putFloat(key, (Float) value);
               } else if (value instanceof Boolean) {
                  editor.putBoolean(key, (Boolean) value);
               }
            }

            editor.commit();
         }
      }

   }

   private boolean commitIfMissing() {
      Store store = this.fileStore;
      if (store != null) {
         boolean exists = store.fileExists();
         if (!exists) {
            this.commit();
         }
         return exists;
      }

      return false;
   }

   private void prepareEditors() {
      if (this.prefsEditor == null && this.prefs != null) {
         this.prefsEditor = this.prefs.edit();
      }

      if (this.externalWritable && this.fileEditor == null && this.fileStore != null) {
         this.fileEditor = this.fileStore.edit();
      }

      this.commitIfMissing();
   }

   public boolean commit() {
      long now = System.currentTimeMillis();
      boolean result = true;
      if (this.prefsEditor != null) {
         if (!this.preferLocal && this.prefs != null) {
            this.prefsEditor.putLong(StringDecryptor.decrypt("AQIdHFJmSkNRBkU="), now);
         }

         result = this.prefsEditor.commit();
      }

      if (this.prefs != null && this.mContext != null) {
         this.prefs = this.mContext.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
      }

      String state = null;
      try {
         state = Environment.getExternalStorageState();
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (!StringUtils.isEmpty(state)) {
         if (state.equals(StringDecryptor.decrypt("GRkMG0JcXQ=="))) {
            if (this.fileStore == null) {
               FileStoreFactory factory = this.createFileStoreFactory(this.dirName);
               if (factory != null) {
                  this.fileStore = factory.getStore(this.prefsName, 0);
                  if (!this.preferLocal) {
                     this.copyPrefsToStore(this.prefs, this.fileStore);
                  } else {
                     this.copyStoreToPrefs(this.fileStore, this.prefs);
                  }

                  this.fileEditor = this.fileStore.edit();
               }
            } else if (this.fileEditor != null && !this.fileEditor.commit()) {
               result = false;
            }
         }

         if (state.equals(StringDecryptor.decrypt("GRkMG0JcXQ==")) || state.equals(StringDecryptor.decrypt("GRkMG0JcXWhCBA==")) && this.fileStore != null) {
            try {
               if (this.fileStoreFactory != null) {
                  this.fileStore = this.fileStoreFactory.getStore(this.prefsName, 0);
               }
            } catch (Exception e) {
               // keep the previous store
            }
         }
      }

      return result;
   }

   public String getString(String key) {
      this.commitIfMissing();
      if (this.prefs != null) {
         String value = this.prefs.getString(key, "");
         if (!StringUtils.isEmpty(value)) {
            return value;
         }
      }

      if (this.fileStore != null) {
         return this.fileStore.getString(key, "");
      }

      return "";
   }

   public void putString(String key, String value) {
      if (!StringUtils.isEmpty(key) && !key.equals(StringDecryptor.decrypt("AQIdHFJmSkNRBkU="))) {
         this.prepareEditors();
         if (this.prefsEditor != null) {
            this.prefsEditor.putString(key, value);
         }

         if (this.fileEditor != null) {
            this.fileEditor.putString(key, value);
         }

      }
   }

   public void remove(String key) {
      if (!StringUtils.isEmpty(key) && !key.equals(StringDecryptor.decrypt("AQIdHFJmSkNRBkU="))) {
         this.prepareEditors();
         if (this.prefsEditor != null) {
            this.prefsEditor.remove(key);
         }

         if (this.fileEditor != null) {
            this.fileEditor.remove(key);
         }

      }
   }
}
