package dialog;

import android.content.Context;
import android.content.Intent;

import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.manager.UpgradeManager;
import com.jaltetor.upgradecore.ui.DialogAppInstallForUpdateActivity;
import com.jaltetor.upgradecore.update.CallBackHelper;

/**
 * The upgrade SDK's follow-up prompts, shown in DialogAppInstallForUpdateActivity.
 */
public final class DialogHelper {

    /**
     * Off Wi-Fi: asks whether to download over the mobile network.
     */
    public static void showNonWifiDialog(Context context, UnityUpdateResponse response) {
        start(context, response, DialogAppInstallForUpdateActivity.TYPE_NON_WIFI);
    }

    /**
     * The package is downloaded: the update dialog again, now offering the ready package.
     */
    public static void showDownloadDialog(Context context, UnityUpdateResponse response, int type) {
        if (!UpgradeManager.isStaticDownLoadUpgradeDialogShowSwitch()) {
            CallBackHelper.onFinishUpgrade();
            return;
        }
        response.setTagApkReady(true);
        start(context, response, type);
    }

    private static void start(Context context, UnityUpdateResponse response, int type) {
        Intent intent = new Intent(context, DialogAppInstallForUpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("unityUpdateResponse", response);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
