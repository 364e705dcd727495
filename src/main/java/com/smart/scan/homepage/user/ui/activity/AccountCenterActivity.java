/*
 * Shows the account screen with a title, then the user number after its label and, on the next
 * line, the phone. Both values come from the "account" store, and each falls back to empty text.
 */
package com.smart.scan.homepage.user.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.base.ui.widget.TitleBar;
import com.smart.scan.R;

import utils.KeyValueStore;

public class AccountCenterActivity extends ImmersiveActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout DataShowActivity uses, which is why the title and tv_data ids
        // resolve here.
        setContentView(R.layout.activity_data_show);
        ((TitleBar) findViewById(R.id.title)).setTitle(getString(R.string.docs_account_center));
        ((TextView) findViewById(R.id.tv_data)).setText(getString(R.string.tip_user_no)
                + KeyValueStore.getString("account", "userNo", "") + "\n"
                + KeyValueStore.getString("account", "phone", ""));
    }
}
