package com.nearme.plugin.framework;

import android.content.Context;
import android.content.pm.PackageInfo;

final class ApkFileParser {
    // the archive's versionCode, -1 when it can't be read
    static int getVersionCode(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return info == null ? -1 : info.versionCode;
    }
}
