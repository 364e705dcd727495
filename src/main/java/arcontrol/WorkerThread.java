package arcontrol;

import android.os.Handler;
import android.os.HandlerThread;

import com.lib.hwar.mode.MeasureMode;

/**
 * Background thread of the measuring screen: measuring modes post their slower work (the captured frame bytes)
 * here instead of holding up the GL thread.
 */
public class WorkerThread extends HandlerThread {
    public Handler handler;
    public volatile MeasureMode measureMode;

    public WorkerThread() {
        super("ArMeasureWorker");
    }

    @Override
    protected void onLooperPrepared() {
        handler = new Handler(getLooper());
    }

    public void setMeasureMode(MeasureMode measureMode) {
        this.measureMode = measureMode;
    }

    /**
     * Returns false when the thread has not started yet or has been released.
     */
    public boolean post(Runnable job) {
        Handler h = handler;
        return h != null && h.post(job);
    }

    public void release() {
        measureMode = null;
        quitSafely();
    }
}
