/*
 * Builds paths under a "_Cache" directory on external storage, and also measures and deletes file
 * trees. MobileUtil.isSDCardExist decides which root applies. When it reports false, the
 * root-cache methods return null and getCurrentPath returns "", while the image and log methods
 * fall back to /data/data/<package>/_Cache. getCacheSize walks the external cache with getFileSize
 * and turns the byte total into text through formatFileSize. No method here creates the cache
 * directories it describes.
 */
package com.midero.ec.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtil {


    /**
     * The boolean from createNewFile is dropped, so an existing file is returned untouched. An
     * IOException, for example when the parent directory is missing, goes to the caller.
     */
    public static File creatSDFile(String fileName) throws IOException {
        File file = new File(fileName);
        file.createNewFile();
        return file;
    }

    /**
     * mkdir creates only the last path element and its result is ignored. The File is returned
     * even if the directory could not be made.
     */
    public static File creatSDDir(String dirName) {
        File dir = new File(dirName);
        dir.mkdir();
        return dir;
    }

    public static boolean isFileExist(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * Gives "<root>/_Cache/<path>/<fileName>", or "<root>/_Cache/<path>" when fileName is "". For
     * example, path "img" and fileName "a.png" give ".../_Cache/img/a.png". Without external
     * storage the result is "".
     */
    public static String getCurrentPath(String path, String fileName) {
        StringBuilder sb = new StringBuilder();
        if (MobileUtil.isSDCardExist()) {
            String cachePath = getRootCachePath();
            sb.append(cachePath).append(File.separator).append(path);
            if (!"".equals(fileName))
                sb.append(File.separator).append(fileName);
        }
        return sb.toString();
    }

    public static String getCacheSize() {
        String size = "0";
        if (MobileUtil.isSDCardExist()) {
            // If _Cache does not exist, getFileSize falls through to length(), which is 0 for a
            // missing file, so the text is "0.00M".
            File cache = new File(Environment.getExternalStorageDirectory() + File.separator + "_Cache");
            size = formatFileSize(getFileSize(cache));
        }
        return size;
    }

    /**
     * Returns null when no SD card is reported, so callers must check for null. The directory
     * itself is not created on disk.
     */
    public static File getRootCacheDir() {
        File cacheDir = null;

        if (MobileUtil.isSDCardExist()) {
            String rootPath = Environment.getExternalStorageDirectory() + File.separator + "_Cache";
            cacheDir = new File(rootPath);
        }
        return cacheDir;
    }

    public static String getRootCachePath() {
        String rootPath = null;
        File cacheDir = getRootCacheDir();
        if (cacheDir != null)
            rootPath = cacheDir.getPath();

        return rootPath;
    }


    /**
     * Unlike getRootCacheDir, this never returns null. Without an SD card it points into the app's
     * internal data directory, built from the package name.
     */
    public static File getImgCacheDir(Context context) {
        File cacheDir = null;
        if (MobileUtil.isSDCardExist()) {
            String imgCachePath = Environment.getExternalStorageDirectory() + File.separator + "_Cache" + File.separator
                    + "ImageCache";

            cacheDir = new File(imgCachePath);

        } else {
            String imgCachePath = File.separator + "data" + File.separator + "data" + File.separator
                    + context.getPackageName() + File.separator + "_Cache" + File.separator + "ImageCache";
            cacheDir = new File(imgCachePath);
        }
        return cacheDir;
    }

    public static String getImgCachePath(Context context) {
        String imgPath = null;
        File cacheDir = getImgCacheDir(context);
        // getImgCacheDir always returns a File, so a path comes back in both storage cases.
        if (cacheDir != null)
            imgPath = cacheDir.getPath();

        return imgPath;
    }

    /**
     * Same layout as getImgCacheDir, with "LogCache" as the last path element.
     */
    private static File getLogCacheDir(Context context) {
        File logDir = null;
        if (MobileUtil.isSDCardExist()) {
            String logDirPath = Environment.getExternalStorageDirectory() + File.separator + "_Cache" + File.separator
                    + "LogCache";
            logDir = new File(logDirPath);

        } else {
            String logDirPath = File.separator + "data" + File.separator + "data" + File.separator
                    + context.getPackageName() + File.separator + "_Cache" + File.separator + "LogCache";
            logDir = new File(logDirPath);
        }
        return logDir;
    }

    public static String getLogCachePath(Context context) {
        String logPath = null;
        File cacheDir = getLogCacheDir(context);
        if (cacheDir != null)
            logPath = cacheDir.getPath();

        return logPath;
    }

    /**
     * Recursively adds up the lengths of all plain files below f; directories themselves add
     * nothing. A plain file returns its own length.
     */
    public static long getFileSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File[] flist = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();

                }
            }

        } else {

            size = size + f.length();
        }
        return size;
    }

    /**
     * Picks the largest unit the size reaches and prints two decimals. For example, 500 gives
     * "500.00B" and 1536 gives 1536/1024 = 1.5, shown as "1.50KB". Zero is special-cased as
     * "0.00M".
     */
    private static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String fileSizeString = "";
        if (size == 0) {
            fileSizeString = "0.00M";
        } else if (size < 1024) {
            fileSizeString = df.format(size) + "B";
        } else if (size < Math.pow(1024, 2)) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < Math.pow(1024, 3)) {
            fileSizeString = df.format((double) size / Math.pow(1024, 2)) + "MB";
        } else {
            fileSizeString = df.format((double) size / Math.pow(1024, 3)) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Deletes children depth-first before their directory, because File.delete fails on a
     * non-empty directory. The delete results are ignored, so a failure passes without notice.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

}
