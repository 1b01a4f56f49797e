package com.melsalin.mp3downloads;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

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

    /** Each download broadcast redraws the list's rows. */
    protected void assertDownloadBroadcastsRedraw(RecyclerView list) {
        final int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        for (String action : new String[]{"action.intent.track.current.play",
                "action.INTENT_LOAD_STATUS_SAVE_FILE", "action.INTENT_SAVE_SUCCESSED"}) {
            int before = changes[0];
            activity.sendBroadcast(new Intent(action));
            idle();
            assertTrue(action, changes[0] > before);
        }
    }

    /** A row that showed a cover, bound again to its item that has no image, shows no cover. */
    protected static void assertRebindDropsCover(RecyclerView list, int position, int imageId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        ImageView image = holder.itemView.findViewById(imageId);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        list.getAdapter().onBindViewHolder(holder, position);
        assertNull(image.getDrawable());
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
