package com.melsalin.mp3downloads;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.os.Looper;

import com.melsalin.mp3downloads.player.PlayerServives;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.DatabaseManager;

/**
 * Starts the app the way the system does: MyApplication from the manifest, the real
 * PlayerServives handed to MainActivity's bindService, then MainActivity with its fragments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected PlayerServives service;
    protected MainActivity activity;

    /**
     * App classes keep static state across tests in one JVM: DatabaseManager's handle on an
     * earlier test's database file and MainActivity's download thread and flag.
     */
    @Before
    public void resetStaticState() {
        SQLiteDatabase stale = DatabaseManager.getDatabase(RuntimeEnvironment.getApplication());
        if (stale != null) stale.close();
        MainActivity.downloadThread = null;
        MainActivity.isDownloading = false;
    }

    protected MainActivity startApp() {
        service = Robolectric.buildService(PlayerServives.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerServives.class),
                service.onBind(new Intent()));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the player panel's slide animation run to its end. */
    protected static void settle(SlidingUpPanelLayout panel) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            panel.computeScroll();
        }
    }

    /** Runs the main looper until the condition holds, for work that background threads post. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
