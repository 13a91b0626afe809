/*
 * Builds the app's file layout under the external files directory and the cache directory of the
 * AomaCommunity instance, and wipes those trees. The log, image and apk subdirectories and the
 * fixed files in them are created as File objects on first request and cached in static fields,
 * and each directory is made if it is missing. writeLog appends to log.txt and is the file sink
 * used by LogUtils. clean and cleanWithout walk both roots through deleteDir. Both roots are read
 * when the class loads, so AomaCommunity.getInstance() must already return the application by
 * then.
 */
package com.torronix.aomacommunity.framework.utility;

import com.torronix.aomacommunity.AomaCommunity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtils {
    private static final File FILE_ROOT = AomaCommunity.getInstance().getExternalFilesDir(null);
    private static final File CACHE_ROOT = AomaCommunity.getInstance().getCacheDir();
    private static File logPath = null;
    private static File logFile = null;
    private static File imagePath = null;
    private static File pictureFile = null;
    private static File qrCodeFile = null;
    private static File apkPath = null;
    private static File apkFile = null;

    public static File getFileRoot() {
        return FILE_ROOT;
    }

    public static File getCacheRoot() {
        return CACHE_ROOT;
    }

    /**
     * mkdir makes one level only, so the directory is created only if FILE_ROOT already exists;
     * the cached File is returned either way, and the image and apk getters below follow the same
     * rule.
     */
    public static File getLogPath() {
        if (null == logPath) {
            logPath = new File(FILE_ROOT, "log");
            if (!logPath.exists()) {
                logPath.mkdir();
            }
        }
        return logPath;
    }

    public static File getLogFile() {
        if (null == logFile) {
            logFile = new File(getLogPath(), "log.txt");
        }
        return logFile;
    }

    /**
     * Opens the file in append mode on every call and ends each entry with \r\n, the same
     * separator LogUtils splits messages on. The writer uses the platform default charset.
     */
    public static void writeLog(String text) {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(getLogFile(), true));
            writer.write(text);
            writer.write("\r\n");
            writer.flush();
            writer.close();
        } catch (IOException e) {
            // Failures are only logged and never rethrown, so a caller cannot tell whether the
            // entry was written.
            LogUtils.error(FileUtils.class, e.toString());
        }
    }

    public static File getImagePath() {
        if (null == imagePath) {
            imagePath = new File(FILE_ROOT, "image");
            if (!imagePath.exists()) {
                imagePath.mkdir();
            }
        }
        return imagePath;
    }

    public static File getPictureFile() {
        if (null == pictureFile) {
            pictureFile = new File(getImagePath(), "picture.jpg");
        }
        return pictureFile;
    }

    /**
     * Returns null when TextUtils.isEmpty reports the name empty, so callers must check the
     * result.
     */
    public static File getImageFileByName(String name) {
        if (!TextUtils.isEmpty(name)) {
            return new File(getImagePath(), name);
        }
        return null;
    }

    /**
     * Builds a new File from TextUtils.getNowSecond() on every call; unlike the fixed files, this
     * one is not cached.
     */
    public static File getImageFileByTime() {
        return new File(getImagePath(), "IMG_" + TextUtils.getNowSecond() + ".jpg");
    }

    public static File getImageFileByLauncher() {
        return new File(getImagePath(), "ad_launcher.jpg");
    }

    /**
     * index is used as given, so index 0 gives ad_banner_0.jpg.
     */
    public static File getImageFileByBanner(int index) {
        return new File(getImagePath(), "ad_banner_" + index + ".jpg");
    }

    public static File getQrCodeFile() {
        if (null == qrCodeFile) {
            qrCodeFile = new File(getImagePath(), "qr_code.jpg");
        }
        return qrCodeFile;
    }

    public static File getApkPath() {
        if (null == apkPath) {
            apkPath = new File(FILE_ROOT, "apk");
            if (!apkPath.exists()) {
                apkPath.mkdir();
            }
        }
        return apkPath;
    }

    public static File getApkFile() {
        if (null == apkFile) {
            apkFile = new File(getApkPath(), "AomaCommunity.apk");
        }
        return apkFile;
    }

    /**
     * Deletes nothing until getPictureFile has set the cached file.
     */
    public static void deletePictureFile() {
        if (null != pictureFile && pictureFile.exists()) {
            pictureFile.delete();
        }
    }

    /**
     * Empties both roots with no exceptions, whereas cleanWithout keeps the filtered paths under
     * FILE_ROOT but still empties all of CACHE_ROOT.
     */
    public static void clean() {
        deleteDir(FILE_ROOT, null);
        deleteDir(CACHE_ROOT, null);
    }

    public static void cleanWithout(File[] filters) {
        deleteDir(FILE_ROOT, filters);
        deleteDir(CACHE_ROOT, null);
    }

    /**
     * Deletes files recursively but leaves every directory in place, so the cached log, image and
     * apk paths stay valid. A filter match uses File.equals, which compares path strings, so a
     * filter must be spelled the same way as the path built from the root. A matched directory is
     * skipped together with all of its contents.
     */
    private static void deleteDir(File file, File[] filters) {
        if (null != filters) {
            for (int i = 0; i < filters.length; i++) {
                if (file.equals(filters[i])) {
                    LogUtils.warn(FileUtils.class, "[Skip]:" + file.getAbsolutePath());
                    return;
                }
            }
        }
        if (file.isDirectory()) {
            LogUtils.info(FileUtils.class, "[Enter]:" + file.getAbsolutePath());
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteDir(files[i], filters);
            }
        } else {
            LogUtils.info(FileUtils.class, "[Delete]:" + file.getAbsolutePath());
            file.delete();
        }
    }
}
