package com.melsalin.mp3downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melsalin.mp3downloads.player.PlayerServives;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app from its manifest, taps each bottom tab and saves the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void bottomTabsOpenTheirPages() throws Exception {
        PlayerServives service = Robolectric.buildService(PlayerServives.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerServives.class),
                service.onBind(new Intent()));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getApplication() instanceof MyApplication);

        ViewPager pager = activity.findViewById(R.id.viewpager);
        int[] tabs = {R.id.ll_bottom_music, R.id.ll_bottom_radio, R.id.ll_bottom_search,
                R.id.ll_bottom_download, R.id.ll_bottom_more};
        int[] labels = {R.id.txt_bottom_music, R.id.txt_bottom_radio, R.id.txt_bottom_search,
                R.id.txt_bottom_download, R.id.txt_bottom_more};
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < labels.length; j++) {
                assertEquals(i == j, ((TextView) activity.findViewById(labels[j])).isSelected());
            }
        }

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
