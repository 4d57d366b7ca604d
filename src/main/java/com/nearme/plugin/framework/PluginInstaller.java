/*
 * Picks the newest copy of a named plugin APK from three sources and installs it: the version
 * recorded as installed, a downloaded update file, and an APK bundled in the assets. ensurePlugin
 * compares their version numbers and hands the chosen file to installFromUpdate or
 * extractAssetPlugin. Both of those go through activatePlugin, which moves the file into the
 * install path, records the new version in PluginFrameworkVersionSpUtils and PathUtils, runs
 * extractNativeLibs and empties the optimized dex directory. isUpdateNotNewer compares the
 * versionCodes read from the APK files themselves, so a higher version number alone does not
 * replace an installed APK. Integer.MIN_VALUE stands for a version that is absent.
 */
package com.nearme.plugin.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.landarix.feiji.StringDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 插件安装管理
 */
@SuppressLint("NewApi")
public final class PluginInstaller {

    /**
     * 未安装成功
     */
    public static int RESULT_NONE = 0;

    /**
     * 已经是最新的了，不需要安装
     */
    public static int RESULT_UP_TO_DATE = 1;

    /**
     * 新安装的
     */
    public static int RESULT_INSTALLED = 2;

    /**
     * 安装插件，返回安装结果
     */
    public static synchronized int ensurePlugin(Context context, String pluginName, String assetName) {
        // Start time for the elapsed-time log written just before returning.
        long start = System.currentTimeMillis();

        // Stays RESULT_NONE when an install was attempted but neither helper reported success.
        int result = RESULT_NONE;

        Pattern p = PathUtils.createPluginPattern(pluginName);    // 定义匹配模式

        // 获取assets里的plugin
        String assetsPluginName = null;
        String assetsPluginVerStr = null;

        String[] apkNames = null;
        // A given asset name is checked by opening and closing it. If it cannot be opened,
        // apkNames goes back to null so the whole asset directory is listed instead.
        if (!TextUtils.isEmpty(assetName)){
            try {
                context.getAssets().open(getAssetPath(assetName)).close();
                apkNames = new String[1];
                apkNames[0] = assetName;
            }catch (IOException e){
                apkNames = null;
            }
        }

        if (apkNames == null){
            try {
                // Lists the same directory that getAssetPath prefixes. On IOException apkNames
                // stays null and no asset candidate is found.
                apkNames = context.getAssets().list(StringDecryptor.decrypt("BBoMEl9X"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        if (apkNames != null) {
            // The first file name matching the plugin pattern wins. Group 0 is the whole name,
            // used later to open the asset, and group 2 is the version text.
            for (String apkName : apkNames) {
                Matcher matcher = p.matcher(apkName);
                if (matcher.matches()) {
                    assetsPluginName = matcher.group(0);
                    assetsPluginVerStr = matcher.group(2);
                    break;
                }
            }
        }

        // 获取系统存储中插件的版本号
        int curInstalledPluginVer = PluginFrameworkVersionSpUtils.getInstance(context).getCurInstalledVersion(pluginName);

        // 获取assets中插件的版本号
        int assetsPluginVer = Integer.MIN_VALUE;
        if (assetsPluginVerStr != null) {
            // parseInt throws NumberFormatException if group 2 is not a plain integer; nothing
            // here catches it.
            assetsPluginVer = Integer.parseInt(assetsPluginVerStr);
        } else if (Integer.MIN_VALUE == curInstalledPluginVer) {// 不存在插件
            throw new RuntimeException(StringDecryptor.decrypt(""));
        }

        // 获取update更新的版本
        int updatePluginVer = PluginFrameworkVersionSpUtils.getInstance(context).getUpdateVersion(pluginName);
        // The update file path is built from the recorded update version. If that file is gone,
        // the version drops to MIN_VALUE so the update can never win the comparison below.
        String updatedPluginPath = PathUtils.getPluginUpdatePath(context, pluginName, updatePluginVer);
        if(!TextUtils.isEmpty(updatedPluginPath)){
            File updatedPluginFile = new File(updatedPluginPath);
            if(!updatedPluginFile.exists()){// 文件不存在的
                updatePluginVer = Integer.MIN_VALUE;
            }
        }

        // Set by the install helpers. True also means "candidate checked and found not newer",
        // which the check after the branch tells apart.
        boolean bInstalledPlugin = false;
        // An install happens only when a source is strictly newer than the installed version. For
        // example, installed 3, update 5, assets 4 takes the update branch. Installed 3, missing
        // update, assets 4 takes the assets branch. A tie between update and assets goes to
        // assets, because the inner test is a strict less-than.
        if (updatePluginVer > curInstalledPluginVer// 系统更新版本最新
                || assetsPluginVer > curInstalledPluginVer) {// plugin asset版本最新
            if (assetsPluginVer < updatePluginVer) {
                // [curInstalledPluginVer]->[updated版本]
                LogUtils.log(StringDecryptor.decrypt(""), new StringBuilder(StringDecryptor.decrypt("")).append(curInstalledPluginVer).append(StringDecryptor.decrypt("")).append(updatePluginVer).toString());
                bInstalledPlugin = installFromUpdate(context, pluginName, curInstalledPluginVer,
                        updatePluginVer);
            } else {
                // [curInstalledPluginVer]->[assets]
                LogUtils.log(StringDecryptor.decrypt(""), new StringBuilder(StringDecryptor.decrypt("")).append(curInstalledPluginVer).append(StringDecryptor.decrypt("")).append(assetsPluginVer).toString());
                if (TextUtils.isEmpty(assetsPluginName)) {
                    throw new RuntimeException(StringDecryptor.decrypt(""));
                }
                // assets中解压安装
                bInstalledPlugin = extractAssetPlugin(context, assetsPluginName,
                        pluginName, curInstalledPluginVer, assetsPluginVer);
            }
        } else {
            // 已是最新
            LogUtils.log(StringDecryptor.decrypt(""), new StringBuilder(StringDecryptor.decrypt("")).append(curInstalledPluginVer).toString());
            // Reached when neither source is above the installed version, including the case where
            // all three are equal.
            result = RESULT_UP_TO_DATE;
        }

        // The helpers return true without touching the stored version when the candidate APK's
        // versionCode is not higher. An unchanged stored version therefore means nothing was
        // replaced.
        if (bInstalledPlugin && curInstalledPluginVer == PluginFrameworkVersionSpUtils.getInstance(context).getCurInstalledVersion(pluginName)) {
            // 待装的apk不比已安装的新，未替换，已安装的保留
            result = RESULT_UP_TO_DATE;
        } else if (bInstalledPlugin) {
            result = RESULT_INSTALLED;
            // There is no old file to remove on a first install. Otherwise the path is rebuilt
            // from the old version number and that file is deleted.
            if (Integer.MIN_VALUE != curInstalledPluginVer) {
                try {
                    File old = new File(PathUtils.getPluginInstallPath(context, pluginName, curInstalledPluginVer));
                    old.delete();// 删除旧版本
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 计算安装时间
        long end = System.currentTimeMillis();
        // Logs the final result code and the elapsed milliseconds.
        LogUtils.log(StringDecryptor.decrypt(""), new StringBuilder(StringDecryptor.decrypt("")).append(result).append(StringDecryptor.decrypt("")).append(end - start).toString());

        return result;
    }

    private static String getAssetPath(String name) {
        // Same directory string as the listing in ensurePlugin, joined to the file name with the
        // platform separator.
        return StringDecryptor.decrypt("BBoMEl9X") + File.separator + name;
    }

    private static boolean installFromUpdate(Context context, String pluginName,
                                             int curInstalledPluginVer, int updatePluginVer) {
        // Returns false when the update file is missing or a path lookup throws IOException.
        // Returns true both after activation and when the update is not newer.
        boolean result = false;
        // 1. 判断该目录下的apk是否有效
        String updatePluginPath = PathUtils.getPluginUpdatePath(context, pluginName, updatePluginVer);
        if (new File(updatePluginPath).exists()) {
            try {
                // If either versionCode cannot be read, isUpdateNotNewer returns false, and the
                // update is activated anyway.
                if (isUpdateNotNewer(context,
                        PathUtils.getPluginInstallPath(context, pluginName, curInstalledPluginVer),
                        updatePluginPath)) {
                    // 不满足安装条件
                    // 不需要做任何处理，update保留着其实也没事
                    result = true;
                } else {
                    // 2. 将APK复制到安装目录，并删除原安装目录
                    result = activatePlugin(context,
                            PathUtils.getPluginInstallPath(context, pluginName, updatePluginVer),
                            updatePluginPath,
                            pluginName, updatePluginVer);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    private synchronized static boolean extractAssetPlugin(Context context, String assetsPluginName,
                                                           String pluginName, int curInstalledPluginVer, int assetsPluginVer) {
        // The asset is copied to a temp path first, because activatePlugin moves its source file
        // rather than reading from a stream.
        boolean result = false;
        InputStream is = null;
        try {
            // 1. 拷贝至temp目录
            is = context.getAssets().open(getAssetPath(assetsPluginName));
            String extractTmpFilePath = PathUtils.getPluginTempPath(context, pluginName, assetsPluginVer);
            // Removes any leftover temp file from an earlier attempt before copying over it.
            FileUtil.safelyDeleteFile(extractTmpFilePath);

            // 将plugin复制到目标路径
            result = FileUtil.copyFile(is, extractTmpFilePath);
            // When the copied APK is not newer than the installed one, result stays true and the
            // temp copy is left in place.
            if (result) {
                // 2. 判断该目录下的apk是否有效
                String curInstalledPluginPath = PathUtils.getPluginInstallPath(context, pluginName, curInstalledPluginVer);
                // When nothing is installed (MIN_VALUE), the versionCode comparison is skipped and
                // the asset is activated directly.
                if (Integer.MIN_VALUE == curInstalledPluginVer
                        || !isUpdateNotNewer(context, curInstalledPluginPath, extractTmpFilePath)) {
                    // 3. 将APK复制到安装目录，并删除原安装目录
                    result = activatePlugin(context,
                            PathUtils.getPluginInstallPath(context, pluginName, assetsPluginVer),
                            extractTmpFilePath,
                            pluginName,
                            assetsPluginVer);
                }
            }
        } catch (IOException ioex) {
            result = false;
            ioex.printStackTrace();
        } finally {
            // The asset stream is closed on every path, including when the copy fails.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 插件from目录文件拷贝到安装目录 to
     */
    private synchronized static boolean activatePlugin(Context context, String to, String from,
                                                       String pluginName, int pluginVer) {
        // The version records are written only after the file is in its install location, so a
        // failed move leaves the earlier records as they were.
        boolean result = false;
        try {
            File toFile = new File(to);
            // Clears whatever is already at the target, so the rename or copy starts from an empty
            // path.
            FileUtil.safelyDeleteFile(toFile);
            File fromFile = new File(from);
            if(fromFile.exists()){
                // Tries a rename first. If that fails, it falls back to a byte copy and deletes
                // the source only when the copy succeeded.
                result = fromFile.renameTo(toFile);
                if(!result){
                    result = FileUtil.copyFile(from, to);
                    if(result){
                        fromFile.delete();
                    }
                }
            }
            if (result) { // 复制到安装目录ok
                // Note: 更新插件配置文件，更新已安装插件的版本号
                PathUtils.updateVersionCache(pluginName, pluginVer);
                PluginFrameworkVersionSpUtils.getInstance(context).saveCurInstalledVersion(pluginName,
                        pluginVer);
                // The update version is set equal to the installed one. A later ensurePlugin then
                // sees no newer update unless a new one is recorded.
                PluginFrameworkVersionSpUtils.getInstance(context).saveUpdateVersion(pluginName, pluginVer);
                try {
                    // 将apk的lib拷贝到lib目录中
                    result = extractNativeLibs(to, PathUtils.getLibPath(context));
                    
                    // 清理dex缓存
                    String optimizedDexFilePath = PathUtils.getOptimizedDexPath(context);
                    File optimizedDexFile = new File(optimizedDexFilePath);
                    if (optimizedDexFile.exists()) {
                    	// listFiles returns null when the path is not a readable directory; the
                    	// loop then throws NullPointerException, which the handler below catches.
                    	File []files = optimizedDexFile.listFiles();
                    	for (File f : files) {
                    		FileUtil.safelyDeleteFile(f);
						}
                    }
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                } catch (Exception ieo) {
                    ieo.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * 将zip文件中当前CPU架构目录下的文件平铺存储到dest指定的目录下 /a/b/1 ==> destDir/1
     */
    private static boolean extractNativeLibs(String zipFilePath, String destPath) {
        // Two passes over the zip. The first picks the ABI folder name (family) and the second
        // copies the files under it.
        boolean result = false;

        long start = System.currentTimeMillis();

        // zip中子目录
        String family = null;

        // A trailing separator is needed because entry names are concatenated directly onto
        // destPath.
        if (!destPath.endsWith(File.separator)) {
            destPath = destPath + File.separator;
        }

        // 首先遍历所有的 entry，获得需要的 family
        boolean checkResult = false;
        {
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(zipFilePath);
                // 获得所有的 entry
                Enumeration<? extends ZipEntry> enumEntries = zipFile.entries();
                while (enumEntries.hasMoreElements()) {
                    ZipEntry e = enumEntries.nextElement();
                    String entryName = e.getName();
                    // Directory entries carry no data and are skipped in both passes.
                    if (entryName.endsWith(File.separator)) {
                        continue;
                    }
                    // Walks every path component of destPath plus the entry name, from the file
                    // upward, comparing each name with the device ABIs.
                    File zipEntryParentFile = new File(destPath + entryName);
                    while (null != zipEntryParentFile) {
                        // A CPU_ABI match ends the walk for this entry. Once family holds CPU_ABI,
                        // the later branches no longer apply because they require family to be
                        // null.
                        if (zipEntryParentFile.getName().equals(Build.CPU_ABI)) {
                            family = Build.CPU_ABI;// 优先使用CPU_ABI
                            break;
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1
                                && zipEntryParentFile.getName().equals(Build.CPU_ABI2)
                                && null == family) {
                            family = Build.CPU_ABI2;// CPU_ABI的备选项
                        } else if ((Build.CPU_ABI.equals(StringDecryptor.decrypt(""))
                                && null == family
                                && (zipEntryParentFile.getName().equals(StringDecryptor.decrypt("")) || zipEntryParentFile.getName().equals(StringDecryptor.decrypt(""))))) {
                            // Fallback folder name used when CPU_ABI equals one specific value and
                            // no other match has been found.
                            family = zipEntryParentFile.getName();
                        }
                        zipEntryParentFile = zipEntryParentFile.getParentFile();
                    }
                }
                // Set only when the whole scan finished without an IOException.
                checkResult = true;
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        // When no folder matches the device, nothing is copied and the scan result is returned. An
        // APK without native libraries therefore counts as success.
        if (!checkResult || null == family) {
            // 没有需要拷贝的lib时以遍历结果为准
            result = checkResult;
        } else {
            String zipName = null;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(zipFilePath);
                // 获得所有的 entry
                byte[] readContent = new byte[4096];
                int readCount = 0;
                boolean copyResult = true;
                Enumeration<? extends ZipEntry> enumEntries = zipFile.entries();
                while (enumEntries.hasMoreElements()) {
                    ZipEntry e = enumEntries.nextElement();
                    String entryName = e.getName();
                    if (entryName.endsWith(File.separator)) {
                        continue;
                    }

                    File entryPathFile = new File(destPath + entryName);
                    zipName = entryName;
                    // Flattens the entry to its bare file name, so lib/<abi>/libx.so is written as
                    // destPath/libx.so.
                    int parentNameIdx = zipName.lastIndexOf(File.separator);
                    if (-1 != parentNameIdx) {
                        zipName = zipName.substring(parentNameIdx + 1);
                    }

                    // Entries in different matching folders that share a file name go to the same
                    // output file, and the later one overwrites the earlier.
                    File outputFile = new File(destPath + zipName);

                    boolean hasResult = false;
                    // Same upward walk as the first pass. An entry is copied only if some
                    // component of its path equals family.
                    while (null != entryPathFile) {
                        if (entryPathFile.getName().equals(family)) {
                            hasResult = true;
                            break;
                        }
                        entryPathFile = entryPathFile.getParentFile();
                    }
                    if (hasResult) {
                        // Creates destPath if it does not exist yet.
                        outputFile.getParentFile().mkdirs();

                        FileOutputStream osFile = null;
                        InputStream isFile = null;
                        try {
                            isFile = zipFile.getInputStream(e);

                            osFile = new FileOutputStream(outputFile);
                            while ((readCount = isFile.read(readContent)) > 0) {
                                osFile.write(readContent, 0, readCount);
                            }
                        } catch (IOException ex) {
                            copyResult = false;
                            ex.printStackTrace();
                            // The first entry that fails to copy stops the loop, and the method
                            // returns false.
                            break;
                        } finally {
                            if (null != osFile) {
                                try {
                                    osFile.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            if (null != isFile) {
                                try {
                                    isFile.close();
                                } catch (IOException ex2) {
                                    ex2.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // Reached only when opening and enumerating the zip did not throw.
                result = copyResult;
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (null != zipFile) {
                    try {
                        zipFile.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        long end = System.currentTimeMillis();
        // Logs how long the extraction took in milliseconds.
        LogUtils.log(StringDecryptor.decrypt(""), new StringBuilder(StringDecryptor.decrypt("")).append(end - start).toString());

        return result;
    }

    /**
     * 两个版本号都获取成功且更新包版本不高于当前版本时返回true
     */
    private static boolean isUpdateNotNewer(Context context, String currentPluginPath,
                                            String updatePluginPath) {
        // For example, current 10 and update 10 gives true, so nothing is installed. Current 10
        // and update 11 gives false. An unreadable update (-1) also gives false, so callers go
        // ahead and install it.
        int currentVer = ApkFileParser.getVersionCode(context, currentPluginPath);
        int updateVer = ApkFileParser.getVersionCode(context, updatePluginPath);
        return -1 != currentVer && -1 != updateVer && updateVer <= currentVer;
    }
}
