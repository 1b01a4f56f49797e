package unnamed;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Scales a loaded image down so that its longer side is at most the given size.
 */
public class ImageSizeProcessor implements BitmapProcessor {
    private final int size;

    public ImageSizeProcessor(int size) {
        this.size = size;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= size) {
            return bitmap;
        }
        float scale = (float) size / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
