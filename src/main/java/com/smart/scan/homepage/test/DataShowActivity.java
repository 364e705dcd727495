package com.smart.scan.homepage.test;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.base.ui.widget.TitleBar;
import com.smart.scan.R;

import utils.KeyValueStore;

/**
 * Debug screen: shows the remote home config as the app last stored it (the JSON text HomeDataCache keeps).
 */
public class DataShowActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_show);
        ((TitleBar) findViewById(R.id.title)).setTitle("远程配置");
        String data = KeyValueStore.getString("home", "key_home_info_entity", "");
        ((TextView) findViewById(R.id.tv_data)).setText(data.isEmpty() ? "无" : data);
    }
}
