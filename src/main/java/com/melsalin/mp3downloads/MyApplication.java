/*
 * Sets up process-wide state when the app starts. attachBaseContext runs AppInitializer with this
 * application before onCreate. onCreate then configures the shared Universal Image Loader
 * singleton, so every later ImageLoader.getInstance() caller gets memory and disk caching, exact
 * scaling and an ImageSizeProcessor built with 300.
 */
package com.melsalin.mp3downloads;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import unnamed.AppInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import unnamed.ImageSizeProcessor;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        //init image loader
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .postProcessor(new ImageSizeProcessor(300))
                .build();

        // Disk cache files are named by the hash code of the image URI. The cap is 100 * 1024 *
        // 1024 = 104,857,600 bytes, and four threads load images in parallel.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .threadPoolSize(4)
                .build();
        // The singleton refuses to load images until init has run, so this must stay in onCreate
        // ahead of any screen that displays images.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // attachBaseContext runs before onCreate, so AppInitializer is set up before the image
        // loader. super comes first so the base context, and MultiDexApplication's secondary dex
        // loading, exist when init runs.
        AppInitializer.init(MyApplication.this);
    }
}
