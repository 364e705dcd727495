/*
 * Test screen that lists either device identifiers or app configuration values as one text line
 * per entry. onCreate reads the showType extra, and setupRecycler sets the title and builds a
 * RequestParams for that type. InfoAdapter then copies its keys into a list and shows each row as
 * the key followed by its value. An unrecognised or missing showType leaves the default title and
 * an empty list.
 */
package com.smart.scan.homepage.test;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.base.actiivty.ImmersiveActivity;
import com.lib.base.ui.widget.TitleBar;
import com.smart.scan.R;
import com.usercenter2345.library1.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

import params.RequestParams;

import utils.AppContextProvider;

import service.ServiceLocator;

import app.init.AppConfig;
import appcontext.AppContextHolder;

public class DeviceDataActivity extends ImmersiveActivity {

    /**
     * Intent extra name whose value chooses what is listed. TestHelperActivity passes the literal
     * strings "showType", "deviceInfo" and "appInfo", which must keep matching these constants.
     */
    public static final String SHOW_TYPE = "showType";
    // 设备信息
    public static final String DEVICE_INFO = "deviceInfo";
    // App 信息
    public static final String APP_INFO = "appInfo";

    /**
     * Set in onCreate before setupRecycler runs, since both the title and the data depend on it.
     * Null when the extra is absent.
     */
    public String showType;

    /**
     * Any other showType, including null, leaves the title bar's text unchanged.
     */
    public final void setupTitle() {
        TitleBar titleBar = (TitleBar) findView(R.id.title);
        if (TextUtils.equals(showType, DEVICE_INFO)) {
            titleBar.setTitle("设备信息");
        } else if (TextUtils.equals(showType, APP_INFO)) {
            titleBar.setTitle("应用信息");
        }
    }

    /**
     * Collects build and service configuration into labelled entries. Each key already ends with
     * ": ", so it can be concatenated with its value for display.
     */
    public final RequestParams buildAppInfo() {
        RequestParams info = new RequestParams();

        // Package name, version names, version code, build id and build time are fixed literals,
        // not read from the installed package.
        info.addParam("包名: ", "com.scan.almighty");
        info.addParam("应用名: ", AppConfig.appNameRes);
        info.addParam("外部版本号: ", "1.3.0");
        info.addNumberParam("内部版本号: ", 10300);
        info.addParam("渠道: ", AppContextProvider.getChannel());
        info.addParam("包构建id: ", "000");
        info.addParam("包构建时间: ", "20241122_1520");

        // Section markers are keys with empty values, so no value is appended when they are shown.
        // The leading newline in each start key puts a blank line before the section.
        info.addParam("\n---------- 用户中心 start ----------", "");
        info.addParam("ACCOUNT_MID: ", AppConfig.accountMid);
        info.addParam("ACCOUNT_UCKEY: ", AppConfig.getUcKey());
        info.addParam("ACCOUNT_UCAES: ", AppConfig.getAesKey());
        info.addParam("ACCOUNT_UCAESIV: ", AppConfig.getAesIv());
        info.addParam("---------- 用户中心 end ----------", "");

        info.addParam("\n---------- 武林榜 start ----------", "");
        // Both values come from the manifest meta-data through the application context. The second
        // is read under WLB_APPKEY although it is labelled WLB_APP_KEY.
        info.addParam("WLB_PROJECT_NAME: ", PackageUtils.getMetaData(AppContextHolder.getContext(), "WLB_PROJECT_NAME"));
        info.addParam("WLB_APP_KEY: ", PackageUtils.getMetaData(AppContextHolder.getContext(), "WLB_APPKEY"));
        info.addParam("---------- 武林榜 end ----------", "");

        info.addParam("\n---------- 留言板 start ----------", "");
        info.addParam("FEEDBACK_APPID: ", AppConfig.feedbackAppId);
        info.addParam("FEEDBACK_KEY: ", AppConfig.feedbackKey);
        info.addParam("---------- 留言板 end ----------", "");

        info.addParam("\n---------- 升级 start ----------", "");
        info.addParam("UPGRADE_APP_KEY: ", AppConfig.upgradeAppKey);
        info.addParam("---------- 升级 end ----------", "");

        info.addParam("\n---------- 友盟 start ----------", "");
        info.addParam("UMENG_KEY: ", AppConfig.umengKey);
        info.addParam("UM_MESSAGE_SECRET: ", AppConfig.umengMessageSecret);
        info.addParam("---------- 友盟 end ----------", "");


        info.addParam("\n---------- 微信 start ----------", "");
        info.addParam("WX_APPID: ", AppConfig.wxAppId);
        info.addParam("---------- 微信 end ----------", "");

        info.addParam("\n---------- 高德 start ----------", "");
        info.addParam("GAODE_KEY: ", AppConfig.gaodeKey);
        info.addParam("---------- 高德 end ----------", "");

        return info;
    }

    /**
     * Dispatches on showType.
     */
    public final RequestParams buildInfo() {
        if (TextUtils.equals(showType, DEVICE_INFO)) {
            return buildDeviceInfo();
        } else if (TextUtils.equals(showType, APP_INFO)) {
            return buildAppInfo();
        }

        // Null is handled by InfoAdapter, which then shows no rows.
        return null;
    }

    /**
     * Lists the two identifiers returned by ServiceLocator.getDeviceIds(), looked up once per
     * line.
     */
    public final RequestParams buildDeviceInfo() {
        RequestParams info = new RequestParams();

        info.addParam("50oaid: ", ServiceLocator.getDeviceIds().getOaid());
        info.addParam("50uid: ", ServiceLocator.getDeviceIds().get50Uid());

        return info;
    }

    public final void setupRecycler() {
        // The title is set here, so setupRecycler needs showType to be assigned first.
        setupTitle();

        RecyclerView rv = (RecyclerView) findView(R.id.rv_info);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // The adapter receives the application context, which it also uses to inflate rows.
        InfoAdapter adapter = new InfoAdapter(getApplicationContext(), buildInfo());
        rv.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_data);

        // Read after setContentView because setupRecycler looks up views in this layout.
        showType = getIntent().getStringExtra(SHOW_TYPE);
        setupRecycler();
    }

    /**
     * Flattens a RequestParams into a list of its keys. Each row shows the key followed by that
     * key's value as text.
     */
    public static class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

        public Context context;
        public RequestParams info;
        /**
         * Snapshot of the keys taken in the constructor. Later changes to info are not reflected.
         */
        public List<String> items = new ArrayList<>();

        public InfoAdapter(Context context, RequestParams info) {
            this.context = context;
            this.info = info;

            // A null or empty info leaves items empty. getItemCount is then 0, so onBindViewHolder
            // never touches info.
            if (this.info != null && this.info.getKeys().size() > 0) {
                this.items.addAll(this.info.getKeys());
            }
        }

        @Override
        public void onBindViewHolder(@NonNull InfoViewHolder holder, int position) {
            String title = items.get(position);
            // Assumes every listed key has a value in info, since the keys came from the same
            // object.
            String value = this.info.getValue(title).getText();

            holder.titleView.setText(title);
            // Null or empty values, such as those of section markers, leave just the key.
            // Otherwise the value is appended to the same TextView.
            if (!TextUtils.isEmpty(value)) {
                holder.titleView.append(value);
            }
        }

        @NonNull
        @Override
        public InfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with parent but not attached, as RecyclerView requires.
            View view = LayoutInflater.from(this.context).inflate(R.layout.layout_func_line, parent, false);
            return new InfoViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Caches the single tv_title view that holds both key and value.
         */
        public class InfoViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;

            public InfoViewHolder(@NonNull View itemView) {
                super(itemView);

                this.titleView = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
