/*
 * Streams an HTTP download on a ThreadPool thread into <target>.tmp, and renames it to the final
 * name only after the whole body was written. The OkHttp call is registered with ThreadUtils while
 * it runs and removed on both outcomes. The callback gets onProgress per chunk, then onFinish or
 * onError.
 */
package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.http.HttpManager;
import com.jaltetor.commonlib.utils.ThreadPool;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import downloadcallback.HomeCardItem;
import downloadtask.ThreadUtils;
import okhttp3.Call;
import okhttp3.Response;
import updatestore.UpdateInitializer;

/**
 * Downloads a package into the upgrade folder, named by its MD5 (.apk full, .patch diff), off the
 * calling thread; the callback gets progress, then onFinish(file) or onError.
 */
final class UpdateNetHelper {

    static void downloadFull(String url, String md5, HomeCardItem callback) {
        download(url, new File(UpdateInitializer.getDownloadDir(), md5 + ".apk"), callback);
    }

    static void downloadDiff(String url, String md5, HomeCardItem callback) {
        download(url, new File(UpdateInitializer.getDownloadDir(), md5 + ".patch"), callback);
    }

    private static void download(final String url, final File target, final HomeCardItem callback) {
        ThreadPool.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                Progress progress = new Progress();
                Call call = HttpManager.newDownloadCall(url);
                ThreadUtils.getInstance().add(call);
                File tmp = new File(target.getPath() + ".tmp");
                try (Response response = call.execute()) {
                    // A non-success status or an empty body becomes an IOException, so it takes
                    // the same cleanup path as a broken stream.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // contentLength is -1 when the server sends no length, and then no
                            // progress is reported; for example, 4096 of 8192 bytes gives a
                            // fraction of 0.5.
                            if (total > 0) {
                                progress.fraction = (float) done / total;
                                callback.onProgress(progress);
                            }
                        }
                    }
                    // This reads as (exists && !delete) || !renameTo: an old target that cannot be
                    // deleted fails before the rename is tried, and otherwise the rename itself
                    // must succeed.
                    if (target.exists() && !target.delete() || !tmp.renameTo(target)) {
                        throw new IOException("cannot move " + tmp);
                    }
                    progress.fraction = 1f;
                } catch (IOException e) {
                    // The partial temp file is dropped, so a retry starts from scratch.
                    tmp.delete();
                    ThreadUtils.getInstance().remove(call);
                    callback.onError(progress);
                    return;
                }
                ThreadUtils.getInstance().remove(call);
                callback.onFinish(target, progress);
            }
        });
    }
}
