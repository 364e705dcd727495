package com.smart.scan.vip;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lib.service.data.WebConfig;
import com.lib.webbridge.h5.BridgeWebActivity;

import appcontext.AppContextHolder;

/** The VIP centre: the server's VIP page in the app's web screen (buying happens on that page, not here). */
@Route(path = "/vip/activity/main")
public class VipActivity extends BridgeWebActivity {

    public static void launch(String url, WebConfig config) {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context, VipActivity.class);
        putPage(intent, url, config);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
