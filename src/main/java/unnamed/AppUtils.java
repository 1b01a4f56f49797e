/*
 * Collects stateless static helpers used across the app: device setup and the download folder, a
 * play request broadcast carrying the track list and start position, stream-address building,
 * sharing and opening links, image loading and a software blur, connectivity and screen checks,
 * and small formatting and drawing helpers. No method keeps state between calls. blur works on a
 * scaled copy and runs boxBlur four times, passing the pixels back and forth between two buffers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.melsalin.mp3downloads.model.TrackObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Static helpers shared by the screens, the player and the download code.
 */
public class AppUtils {

    /**
     * Registers the device and makes the download folder that MainActivity writes into.
     */
    public static void initialize(Activity activity) {
        DeviceRegistration.register(activity);
        // The folder sits at the root of external storage, and mkdirs also creates any missing
        // parent directories.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/MusicMp3/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Asks MainActivity to play the list from the given position.
     */
    public static void playTrack(Context context, int position, ArrayList<TrackObject> tracks) {
        // The action string and the two extra keys are all the receiver has to match on, so they
        // must stay the same as the ones it reads.
        Intent intent = new Intent("a.intent.item.clickplay");
        intent.putParcelableArrayListExtra("KEY_LIST_TRACKS", tracks);
        intent.putExtra("KEY_POSITION", position);
        context.sendBroadcast(intent);
    }

    /**
     * The track address with the client key as its client_id parameter.
     */
    public static String getStreamUrl(String url, String apiKey) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Picks the separator from whether a query string is already present. For example,
        // "a/stream" becomes "a/stream?client_id=" plus the encoded key, and "a/stream?x=1"
        // becomes "a/stream?x=1&client_id=" plus the key. An empty or null url comes back
        // unchanged.
        return url + (url.contains("?") ? "&" : "?") + "client_id=" + encodeQuery(apiKey);
    }

    public static void share(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        Intent chooser = Intent.createChooser(intent, "Share");
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android refuses the start.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static String formatImageUrl(String url) {
        return url == null ? "" : url;
    }

    /**
     * Loads an image synchronously through the image loader; null when it cannot be had.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return ImageLoader.getInstance().loadImageSync(url);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static boolean isTabletDevice(Context context) {
        // Masks out the screen size class and counts both large and xlarge screens as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(Context context, int dp) {
        // Example: at density 2.0, 8 dp gives 16 px. At density 1.5, 3 dp gives 4.5, which rounds
        // to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String formatNumber(int number) {
        // Groups digits by the default locale, so 1234567 becomes "1,234,567" under an English
        // locale.
        return NumberFormat.getInstance().format(number);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String encodeQuery(String text) {
        try {
            // Form-encodes the text, so a space becomes "+" and "&" becomes "%26". If encoding
            // throws, the raw text is returned instead.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static void tintEditText(EditText editText, int color) {
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
    }

    /**
     * A rounded shape filled with the first colour and outlined with the second.
     */
    public static Drawable createBackgroundDrawable(int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius and stroke width are raw pixels, not dp, so the shape looks smaller on denser
        // screens.
        drawable.setCornerRadius(8f);
        drawable.setColor(fillColor);
        drawable.setStroke(2, strokeColor);
        return drawable;
    }

    /**
     * A box blur of the given radius over a copy scaled by the given factor: two horizontal and
     * vertical passes, which come close to a gaussian blur.
     */
    public static Bitmap blur(Context context, Bitmap image, float scale, int radius) {
        if (image == null) {
            return null;
        }
        // Clamping to 1 keeps a very small scale from asking for a zero-sized bitmap, which cannot
        // be created. The copy is made mutable ARGB_8888 so that setPixels can write back into it.
        int width = Math.max(1, Math.round(image.getWidth() * scale));
        int height = Math.max(1, Math.round(image.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(image, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each round blurs the rows from pixels into buffer, then the columns from buffer back
        // into pixels, so the result always ends up in pixels. For rows, the call passes step 1
        // and lineStep width; for columns it swaps them.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, radius, 1, width);
            boxBlur(buffer, pixels, height, width, radius, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction. Lines start
     * lineStep apart in the array, and pixels within a line are step apart.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clamped at both ends, so edge pixels average fewer neighbours.
                // With radius 2 and i = 0, k runs from 0 to 2 and n is 3. The cost per pixel grows
                // with 2 * radius + 1.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha from sign-extending. Each channel sum stays
                    // far below int overflow, since each term is at most 255.
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
