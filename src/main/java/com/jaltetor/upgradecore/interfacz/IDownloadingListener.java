package com.jaltetor.upgradecore.interfacz;

/**
 * The download progress screen, driven by DownloadEngine.
 */
public interface IDownloadingListener {
    void closeDownloadingDialog();

    void setProgress(int percent);
}
