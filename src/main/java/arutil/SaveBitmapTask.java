package arutil;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lib.hwar.HwArActivity;
import com.lib.main_service.IMainService;

import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import armask.MaskBitmapGenerator;

/**
 * Turns the pixels read from the measuring view into a bitmap off the GL thread, then hands it to the main
 * service on the main thread (the same path as the ARCore screen's screenshot).
 */
public class SaveBitmapTask {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final HwArActivity activity;
    public final int[] pixels;
    public final int width;
    public final int height;
    public final String paramsJson;

    public SaveBitmapTask(HwArActivity activity, int[] pixels, int width, int height, String paramsJson) {
        this.activity = activity;
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        this.paramsJson = paramsJson;
    }

    public void execute() {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Optional<Bitmap> bitmap = new MaskBitmapGenerator(activity).createMaskBitmap(pixels, width, height);
            main.post(() -> {
                if (bitmap.isPresent() && !activity.isDestroyed()) {
                    IMainService.opt().onArMeasureScreenShot(activity, bitmap.get(), paramsJson);
                }
            });
        });
    }
}
