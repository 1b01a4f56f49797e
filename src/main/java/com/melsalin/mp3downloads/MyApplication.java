package com.melsalin.mp3downloads;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import unnamed.AppInitializer;
import unnamed.FileNameGenerator;
import unnamed.ImageConfig;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.ImageScaleType;
import unnamed.ImageSizeProcessor;

/**
 * The multidex support is installed by super.attachBaseContext, so classes from secondary dex
 * files are only reachable after that call.
 */
public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        //init image loader
        ImageOptions options = new ImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .postProcessor(new ImageSizeProcessor(300))
                .build();

        ImageConfig config = new ImageConfig.Builder(getApplicationContext())
                .options(options)
                .fileNameGenerator(new FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024) // 100 Mb
                .threadPoolSize(4)
                .build();
        // The loader must be initialised before any screen asks it for an image.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // This runs before onCreate, with the base context already attached by the super call
        // above.
        AppInitializer.init(MyApplication.this);
    }
}
