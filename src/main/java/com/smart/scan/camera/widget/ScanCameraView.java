package com.smart.scan.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.cameraview.CameraView;
import com.lib.bizcommon.bean.FeatureEntryData;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 扫描相机：拍到的照片存成文件后交给裁边页面（/ar/activity/crop），是否自动裁边由顶部开关决定。
 */
public class ScanCameraView extends CameraView {
    private FeatureEntryData type;
    private boolean autoCrop;

    public ScanCameraView(Context context) {
        this(context, null);
    }

    public ScanCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCallback(new Callback() {
            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                openCrop(data);
            }
        });
    }

    public void setType(FeatureEntryData type) {
        this.type = type;
    }

    public void setAutoCrop(boolean autoCrop) {
        this.autoCrop = autoCrop;
    }

    public boolean getCropOption() {
        return autoCrop;
    }

    public void turnOnFlash() {
        setFlash(FLASH_TORCH);
    }

    public void turnOffFlash() {
        setFlash(FLASH_OFF);
    }

    public void release() {
        stop();
    }

    private void openCrop(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return;
        }
        File file = new File(getContext().getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            saved = false;
        } finally {
            bitmap.recycle();
        }
        if (!saved) {
            file.delete();
            Toast.makeText(getContext(), "照片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ARouter.getInstance().build("/ar/activity/crop")
                .withString("uri", Uri.fromFile(file).toString())
                .withParcelable("featureData", type)
                .withBoolean("extra_auto", autoCrop)
                .navigation(getContext());
    }
}
