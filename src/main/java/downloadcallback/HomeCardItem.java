package downloadcallback;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * A package download's callback: progress, then onFinish with the file, or onError.
 */
public abstract class HomeCardItem {
    public abstract void onFileDownloaded(File file, Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(Object result, Progress progress);

    public void onProgress(Progress progress) {
    }
}
