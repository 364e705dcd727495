/*
 * Measures ambient sound level by recording microphone audio into a cache file and sampling its
 * peak amplitude. onCreate finds the views, creates the output file, then requests audio
 * permission, and that callback starts the recorder. While the volatile recording flag is set, a
 * background loop polls the amplitude every 200 ms, converts it to decibels and posts the value to
 * the main thread for display. onDestroy clears the flag, releases the recorder and deletes the
 * file.
 */
package com.smart.scan.tools.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.base.ui.widget.TitleBar;
import com.smart.scan.R;
import com.smart.scan.permission.PermissionUtil;

import java.io.File;
import java.util.List;

import executor.TaskExecutor;

import com.lib.base.util.FileUtils;
import util.StatusBarUtils;

import app.permission.listener.MultiPermissionListener;

import appcontext.AppContextHolder;

/**
 * 噪音检测
 */
@Route(path = "/ar/activity/noise", name = "噪音测量页面")
public class NoiseCalcActivity extends ImmersiveActivity {
    public static final String AUDIO_CACHE_DIR = "audio_cache";
    public static final String NOISE_FILE_NAME = "noise.amr";
    public MediaRecorder recorder;
    public File outputFile;
    /**
     * Volatile because the main thread writes it and the polling thread reads it; the loop ends
     * once it becomes false.
     */
    public volatile boolean recording = false;
    public TextView dbView;
    public TextView descView;

    /**
     * Starting an activity from the application context rather than an Activity requires
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launch() {
        Intent intent = new Intent(AppContextHolder.getContext(), NoiseCalcActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        immersiveStatusBar = false;
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, true);
        setContentView(R.layout.activity_noise_calc);
        initViews();
        // Resolves to the cache directory plus audio_cache/noise.amr, the single file every
        // recording overwrites.
        outputFile = FileUtils.createFile(getCacheDir() + File.separator + AUDIO_CACHE_DIR + File.separator, NOISE_FILE_NAME);
        requestPermissionAndRecord();
    }

    /**
     * Strictly above 70 gets the warning text, so exactly 70 still reads as normal.
     */
    public final String getNoiseDescription(int decibel) {
        if (decibel > 70) {
            return "噪音较大，建议远离";
        } else {
            return "环境正常";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRecording();
    }

    public final void startRecording() {
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. If any step throws, recording stays false and the polling loop exits at once.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Polls the amplitude in the background and posts the decibel value to the main thread
        TaskExecutor.execute(() -> {
            while (recording) {
                try {
                    int maxAmplitude = recorder.getMaxAmplitude();
                    // A zero reading is skipped because log10(0) is negative infinity.
                    if (maxAmplitude > 0 && maxAmplitude < 1000000) {
                        // An amplitude of 1000 gives 20 × 3 = 60 dB; 10000 gives 80 dB, which
                        // exceeds the warning threshold.
                        float db = 20 * (float) Math.log10((double) maxAmplitude);
                        TaskExecutor.runOnMain(() -> showDecibel((int) db));
                    }
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void initViews() {
        TitleBar titleBar = (TitleBar) findView(R.id.title_bar);
        StatusBarUtils.setupTitleBar(titleBar);
        dbView = (TextView) findView(R.id.tv_db);
        descView = (TextView) findView(R.id.tv_db_desc);
    }

    public final void requestPermissionAndRecord() {
        PermissionUtil.showAudioRationale(this, new MultiPermissionListener() {
            @Override
            public void onResult(List<String> granted, List<String> deniedForever) {
            }

            @Override
            public void onRationale(List<String> rationale) {
                // Recording is started from the rationale callback; onResult does nothing.
                startRecording();
            }
        });
    }

    public final void stopRecording() {
        try {
            // The flag is cleared before the recorder is released so the polling loop stops.
            recording = false;
            recorder.reset();
            recorder.release();
            outputFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showDecibel(int decibel) {
        dbView.setText(decibel + "分贝");
        descView.setText(getNoiseDescription(decibel));
    }
}
