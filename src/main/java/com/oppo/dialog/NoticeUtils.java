package com.oppo.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.landarix.feiji.StringDecryptor;

public class NoticeUtils {
    public static boolean isSkip(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecryptor.decrypt("GhkNHFVcZkdCDlND"), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(StringDecryptor.decrypt("Bx0QBWlXVkNZCFA="), false);
    }

    public static void saveSkip(Context context, boolean skip) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(StringDecryptor.decrypt("GhkNHFVcZkdCDlND"), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(StringDecryptor.decrypt("Bx0QBWlXVkNZCFA="), skip);
        edit.commit();
    }
    public static void showNotce(Activity activity){
        if (isSkip(activity)){
            return;
        }
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.show();
    }
}
