package com.ta.utdid2.storage;

import com.landarix.feiji.StringDecryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public class FileStoreFactory {
   private static final Object sLock = new Object();
   private final Object directoryLock;
   private HashMap<File, FileStore> stores;
   private File directory;

   public FileStoreFactory(String path) {
      this.directoryLock = new Object();
      this.stores = new HashMap<>();
      if (path != null && path.length() > 0) {
         this.directory = new File(path);
      } else {
         throw new RuntimeException(StringDecryptor.decrypt(""));
      }
   }

   private File getDirectory() {
      synchronized (this.directoryLock) {
         return this.directory;
      }
   }

   private static File getBackupFile(File file) {
      return new File(new StringBuilder(String.valueOf(file.getPath())).append(StringDecryptor.decrypt("WhQYHg==")).toString());
   }

   private File resolveFile(File dir, String name) {
      if (name.indexOf(File.separatorChar) >= 0) {
         throw new IllegalArgumentException(new StringBuilder(StringDecryptor.decrypt("")).append(name)
               .append(StringDecryptor.decrypt("")).toString());
      }

      return new File(dir, name);
   }

   private File getStoreFile(String name) {
      return this.resolveFile(this.getDirectory(), new StringBuilder(String.valueOf(name)).append(StringDecryptor.decrypt("Wg4UGQ==")).toString());
   }

   public Store getStore(String name, int mode) {
      File file = this.getStoreFile(name);
      FileStore store;
      synchronized (sLock) {
         store = this.stores.get(file);
         if (store != null && !store.isWritten()) {
            return store;
         }
      }

      File backup = getBackupFile(file);
      if (backup.exists()) {
         file.delete();
         backup.renameTo(file);
      }

      HashMap map = null;
      FileInputStream stream = null;
      if (file.exists() && file.canRead()) {
         try {
            stream = new FileInputStream(file);
            map = XmlUtils.readMap(stream);
            stream.close();
         } catch (XmlPullParserException e) {
            // the file is read once more as raw text; the text is not used
            try {
               stream.close();
               stream = new FileInputStream(file);
               byte[] bytes = new byte[stream.available()];
               stream.read(bytes);
               new String(bytes, 0, bytes.length, StringDecryptor.decrypt(""));
            } catch (IOException e1) {
               e1.printStackTrace();
            } finally {
               if (stream != null) {
                  try {
                     stream.close();
                  } catch (Throwable ignored) {
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (stream != null) {
               try {
                  stream.close();
               } catch (Throwable ignored) {
               }
            }
         }
      }

      synchronized (sLock) {
         if (store != null) {
            store.setValues(map);
         } else {
            store = this.stores.get(file);
            if (store == null) {
               store = new FileStore(file, mode, map);
               this.stores.put(file, store);
            }
         }
      }

      return store;
   }

   static final class FileStore implements Store {
      private static final Object sStoreLock = new Object();
      // set after a successful write, so the next getStore reloads the file
      private boolean written = false;
      private final File file;
      private final File backupFile;
      private final int mode;
      private Map values;
      private WeakHashMap<Store.OnChangeListener, Object> listeners;

      FileStore(File file, int mode, Map values) {
         this.file = file;
         this.backupFile = FileStoreFactory.getBackupFile(file);
         this.mode = mode;
         this.values = values == null ? new HashMap<>() : values;
         this.listeners = new WeakHashMap<>();
      }

      private FileOutputStream openOutputStream(File target) {
         FileOutputStream stream;
         try {
            stream = new FileOutputStream(target);
         } catch (FileNotFoundException e) {
            if (!target.getParentFile().mkdir()) {
               return null;
            }

            stream = null;
            try {
               stream = new FileOutputStream(target);
            } catch (FileNotFoundException e1) {
               // stays null
            }
         }

         return stream;
      }

      private boolean writeToFile() {
         if (this.file.exists()) {
            if (!this.backupFile.exists()) {
               if (!this.file.renameTo(this.backupFile)) {
                  return false;
               }
            } else {
               this.file.delete();
            }
         }

         FileOutputStream stream = null;
         try {
            stream = this.openOutputStream(this.file);
            if (stream == null) {
               return false;
            }

            XmlUtils.writeMap(this.values, stream);
            stream.close();
            this.backupFile.delete();
            return true;
         } catch (IOException e) {
            try {
               stream.close();
            } catch (Throwable ignored) {
            }
            if (this.file.exists()) {
               this.file.delete();
            }
            return false;
         }
      }

      @Override
      public final Store.Editor edit() {
         return new FileStoreEditor();
      }

      public final void setValues(Map values) {
         if (values != null) {
            synchronized (this) {
               this.values = values;
            }
         }

      }

      public final void setWritten(boolean written) {
         synchronized (this) {
            this.written = written;
         }
      }

      @Override
      public final boolean fileExists() {
         File current = this.file;
         return current != null && new File(current.getAbsolutePath()).exists();
      }

      public final boolean isWritten() {
         synchronized (this) {
            return this.written;
         }
      }

      @Override
      public final Map<String, ?> getAll() {
         synchronized (this) {
            return new HashMap<>(this.values);
         }
      }

      @Override
      public final long getLong(String key, long defaultValue) {
         synchronized (this) {
            Long value = (Long) this.values.get(key);
            if (value != null) {
               defaultValue = value;
            }
            return defaultValue;
         }
      }

      @Override
      public final String getString(String key, String defaultValue) {
         synchronized (this) {
            String value = (String) this.values.get(key);
            if (value == null) {
               value = defaultValue;
            }
            return value;
         }
      }

      public final class FileStoreEditor implements Store.Editor {
         private final Map<String, Object> pendingChanges = new HashMap<>();
         private boolean clearRequested = false;

         // the editor itself marks a removed key
         @Override
         public final Store.Editor remove(String key) {
            synchronized (this) {
               this.pendingChanges.put(key, this);
               return this;
            }
         }

         @Override
         public final Store.Editor putFloat(String key, float value) {
            synchronized (this) {
               this.pendingChanges.put(key, value);
               return this;
            }
         }

         @Override
         public final Store.Editor putInt(String key, int value) {
            synchronized (this) {
               this.pendingChanges.put(key, value);
               return this;
            }
         }

         @Override
         public final Store.Editor putLong(String key, long value) {
            synchronized (this) {
               this.pendingChanges.put(key, value);
               return this;
            }
         }

         @Override
         public final Store.Editor putString(String key, String value) {
            synchronized (this) {
               this.pendingChanges.put(key, value);
               return this;
            }
         }

         @Override
         public final Store.Editor putBoolean(String key, boolean value) {
            synchronized (this) {
               this.pendingChanges.put(key, value);
               return this;
            }
         }

         @Override
         public final Store.Editor clear() {
            synchronized (this) {
               this.clearRequested = true;
               return this;
            }
         }

         @Override
         public final boolean commit() {
            boolean hasListeners;
            List<String> changedKeys;
            Set<Store.OnChangeListener> listenersCopy;
            boolean success;
            synchronized (FileStoreFactory.sLock) {
               hasListeners = FileStore.this.listeners.size() > 0;
               changedKeys = null;
               if (hasListeners) {
                  changedKeys = new ArrayList<>();
                  listenersCopy = new HashSet<>(FileStore.this.listeners.keySet());
               } else {
                  listenersCopy = null;
               }

               synchronized (this) {
                  synchronized (FileStore.this) {
                     if (this.clearRequested) {
                        FileStore.this.values.clear();
                        this.clearRequested = false;
                     }

                     for (Map.Entry<String, Object> entry : this.pendingChanges.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();
                        if (value == this) {
                           FileStore.this.values.remove(key);
                        } else {
                           FileStore.this.values.put(key, value);
                        }

                        if (hasListeners) {
                           changedKeys.add(key);
                        }
                     }
                  }

                  this.pendingChanges.clear();
               }

               success = FileStore.this.writeToFile();
               if (success) {
                  FileStore.this.setWritten(true);
               }
            }

            if (hasListeners) {
               for (int i = changedKeys.size() - 1; i >= 0; i--) {
                  String key = changedKeys.get(i);
                  for (Store.OnChangeListener listener : listenersCopy) {
                     if (listener != null) {
                        listener.onChanged(FileStore.this, key);
                     }
                  }
               }
            }

            return success;
         }
      }
   }
}
