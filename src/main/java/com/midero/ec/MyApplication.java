/*
 * Sets up process-wide state when the Android application starts: onCreate stores this object in a
 * static field, configures the global ImageLoader with memory and disc caches, then starts JPush.
 * The static fields holderId and auth_http_error, and the menus list reached through getInstance,
 * are shared across the app. initImageLoader must run before any image is displayed through
 * ImageLoader, which is why onCreate calls it before the push setup.
 */
package com.midero.ec;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.midero.ec.bean.dto.AppMenuMsg;
import com.midero.ec.utils.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Set in onCreate to the application object the system created.
     */
    private static MyApplication instance;

    /**
     * Starts empty, so code that reads it before it is assigned gets an empty string, not null.
     */
    public static String holderId = "";

    public static boolean auth_http_error = false;

    public List<AppMenuMsg.AppMenu> menus;

    /**
     * Returns the object onCreate stored, so the result reflects the running application only once
     * onCreate has executed.
     */
    public static MyApplication getInstance() {
        if (instance == null)
            instance = new MyApplication();
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the image loader and push setup, so anything they trigger can already
        // reach getInstance.
        instance = this;
        initImageLoader(getApplicationContext());
        JPushInterface.init(this);
    }

    /**
     * Initializes ImageLoader with a custom configuration.
     *
     * @param context context used for the cache path and downloader
     */
    public void initImageLoader(Context context) {
        // The disc cache directory comes from FileUtil; UnlimitedDiscCache below writes image
        // files there, named by the MD5 of each image URI.
        File file = new File(FileUtil.getImgCachePath(context));
        // Worked sizes: thread priority NORM_PRIORITY - 1 = 4; three download threads; LRU memory
        // cache of 5 * 1024 * 1024 = 5,242,880 bytes; decoded images capped at 480 x 800 for
        // memory; disc limits of 50 * 1024 * 1024 = 52,428,800 bytes and 500 files; tasks run
        // first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCacheExtraOptions(480, 800)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(3)
                .memoryCacheSize(5 * 1024 * 1024)
                .memoryCache(
                        new LruMemoryCache(5 * 1024 * 1024))
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(500)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .discCache(new UnlimitedDiscCache(file))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        // Initialize ImageLoader with
        // configuration.
        ImageLoader.getInstance().init(config);
    }

}
