package com.melsalin.mp3downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app from its manifest, taps each bottom tab and saves the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void bottomTabsOpenTheirPages() throws Exception {
        startApp();
        assertTrue(activity.getApplication() instanceof MyApplication);
        // No track yet: the player panel is hidden.
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, ((SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout)).getPanelState());

        ViewPager pager = activity.findViewById(R.id.viewpager);
        int[] tabs = {R.id.ll_bottom_music, R.id.ll_bottom_radio, R.id.ll_bottom_search,
                R.id.ll_bottom_download, R.id.ll_bottom_more};
        int[] labels = {R.id.txt_bottom_music, R.id.txt_bottom_radio, R.id.txt_bottom_search,
                R.id.txt_bottom_download, R.id.txt_bottom_more};
        int[] icons = {R.id.ic_bottom_music, R.id.ic_bottom_radio, R.id.ic_bottom_search,
                R.id.ic_bottom_download, R.id.ic_bottom_more};
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < labels.length; j++) {
                assertEquals(i == j, ((TextView) activity.findViewById(labels[j])).isSelected());
                int tint = ((PorterDuffColorFilter) ((ImageView) activity.findViewById(icons[j])).getColorFilter()).getColor();
                assertEquals(i == j, tint == 0xFFF24F69);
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
