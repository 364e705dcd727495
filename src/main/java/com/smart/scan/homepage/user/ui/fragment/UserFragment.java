/*
 * Builds the user's "mine" page: it inflates the layout, looks up its rows, hides some of them
 * from cached settings (charge mode, notice text, upgrade flag) and routes taps to login, web
 * pages, dialogs, the settings screen and upgrade checks. A UserPresenter is created in onCreate
 * and attached with this fragment as its IUserView, so the presenter can call the show* methods.
 * refreshAll is requested when the view is created and on each LoginEvent. Lifecycle order
 * matters: onCreateView inflates the layout and runs initViews, onViewCreated refreshes and then
 * binds listeners, and onDestroy detaches the presenter and unregisters from the bus.
 */
package com.smart.scan.homepage.user.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lib.account.data.UserInfoData;
import com.lib.service.data.WebConfig;
import com.lib.service.data.WlbEvent;
import com.smart.scan.R;
import com.smart.scan.homepage.home.bean.BannersInfoEntity;
import com.smart.scan.homepage.test.TestHelperActivity;
import com.smart.scan.homepage.user.ui.IUserView;
import com.smart.scan.homepage.user.ui.activity.SettingActivity;
import com.smart.scan.permission.PermissionUtil;
import com.smart.scan.upgrade.UpgradeSdkHelper;
import com.smart.scan.widget.OneButtonDialog;

import java.util.List;

import util.ClickGuard;
import util.DisplayUtils;

import core.BusHelper;
import service.ServiceLocator;

import event.LoginEvent;

import links.VipLinks;

import app.home.HomeDataCache;

import app.user.UserPresenter;

import app.navigation.AppNavigatorKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends Fragment implements IUserView, View.OnClickListener {

    /**
     * Created in onCreate and attached to this fragment. It is asked to refreshAll on view
     * creation and on each LoginEvent, and is detached in onDestroy.
     */
    public UserPresenter presenter;

    public TextView tvUserName;
    public ViewGroup rlUseRemind;
    public ImageView ivUserPhoto;
    public View placeholderView;
    public View infoTileView;

    public ImageView ivInfoButton;
    public TextView tvInfoTime;

    public ViewGroup rlMiddlePrimaryVip;
    public ViewGroup rlAgreement;
    public ViewGroup rlPrivacy;
    public ViewGroup rlTeenager;
    public ViewGroup rlCustomerService;
    public ViewGroup rlSetting;
    public ViewGroup rlUpgrade;
    public ViewGroup rlToolsEntrance;
    public ImageView ivCallCenter;
    public ImageView ivVipLabel;

    /**
     * Inflated layout root. It is null before onCreateView, which is why initViews returns early
     * without it.
     */
    public View rootView;

    /**
     * 初始化view
     */
    public final void initViews() {

        // Without a root none of the lookups can run, and bindClickListeners would then
        // dereference null fields.
        if (rootView == null) {
            return;
        }

        placeholderView = rootView.findViewById(R.id.placeholder);
        if (placeholderView != null) {
            // The placeholder is only ever switched to visible here, never hidden, so otherwise
            // its layout default applies.
            if (DisplayUtils.needStatusBarPlaceholder(getActivity())) {
                placeholderView.setVisibility(View.VISIBLE);
            }
        }

        tvUserName = rootView.findViewById(R.id.tv_user_name);
        ivUserPhoto = rootView.findViewById(R.id.iv_user_photo);
        rlMiddlePrimaryVip = rootView.findViewById(R.id.rl_middle_primary_vip);
        rlAgreement = rootView.findViewById(R.id.rl_agreement);
        rlPrivacy = rootView.findViewById(R.id.rl_privacy);
        rlUseRemind = rootView.findViewById(R.id.rl_use_remind);
        rlTeenager = rootView.findViewById(R.id.rl_teenager);
        rlCustomerService = rootView.findViewById(R.id.rl_customer_service);
        rlSetting = rootView.findViewById(R.id.rl_setting);
        rlUpgrade = rootView.findViewById(R.id.rl_upgrade);
        rlToolsEntrance = rootView.findViewById(R.id.rl_tools_entrance);
        ivCallCenter = rootView.findViewById(R.id.iv_call_center);
        ivVipLabel = rootView.findViewById(R.id.iv_vip_label);

        infoTileView = rootView.findViewById(R.id.iv_info_tile);
        tvInfoTime = rootView.findViewById(R.id.tv_info_time);
        ivInfoButton = rootView.findViewById(R.id.iv_info_button);

        // In charge mode the VIP entry row is hidden, but its click listener is still attached
        // later.
        if (HomeDataCache.isChargeMode()) {
            rlMiddlePrimaryVip.setVisibility(View.GONE);
        }

        // The reminder row appears only when the cached notice has text, checked once when the
        // views are set up.
        String notice = HomeDataCache.getNotice();
        if (TextUtils.isEmpty(notice)) {
            rlUseRemind.setVisibility(View.GONE);
        } else {
            rlUseRemind.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定点击监听事件
     */
    public final void bindClickListeners() {
        // Must run after initViews has filled these fields; onViewCreated calls it after
        // refreshUpgradeEntry.
        tvUserName.setOnClickListener(this);
        ivUserPhoto.setOnClickListener(this);
        // The VIP row uses the static handler instead of onClick, so it bypasses the fast-click
        // guard.
        rlMiddlePrimaryVip.setOnClickListener(UserFragment::onVipClick);
        rlAgreement.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlUseRemind.setOnClickListener(this);
        rlTeenager.setOnClickListener(this);
        rlCustomerService.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        rlUpgrade.setOnClickListener(this);

        // The tools entrance is hidden here, so its listener only fires if something makes the row
        // visible again.
        rlToolsEntrance.setVisibility(View.GONE);
        rlToolsEntrance.setOnClickListener(this);
        ivCallCenter.setOnClickListener(this);
    }

    public static void onVipClick(View view) {
        // Logs the click first, then opens the VIP page with the "mine" source and null for the
        // other two arguments.
        ServiceLocator.getEventTracker().sendEvent(
                new WlbEvent.Builder("click")
                        .page("vip")
                        .action("mine")
                        .build());
        AppNavigatorKt.openVipWithStats(null, "mine", null);
    }

    /**
     * 刷新用户数据并更新 "检查更新" 菜单项
     */
    public final void refreshUpgradeEntry() {
        // Asks the presenter for fresh user data, then shows or hides the upgrade row from the
        // upgrade helper's current flag.
        presenter.refreshAll();
        if (UpgradeSdkHelper.isUpgradeHidden()) {
            rlUpgrade.setVisibility(View.GONE);
        } else {
            rlUpgrade.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showUserName(String name) {
        tvUserName.setText(name);
    }

    @Override
    public void showUserPhoto(String photo) {
        // Glide shows the default avatar while the URL loads; showDefaultPhoto sets the same
        // drawable directly.
        Glide.with(getContext()).load(photo)
                .placeholder(R.drawable.user_photo_default)
                .into(ivUserPhoto);
    }

    @Override
    public void showDefaultPhoto() {
        ivUserPhoto.setImageResource(R.drawable.user_photo_default);
    }

    @Override
    public void showVipLabel(boolean show) {
        ivVipLabel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSettingItem(boolean show) {
        rlSetting.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateInvite(UserInfoData userInfo) {
    }

    @Override
    public void showUserInfo(int ivInfoResId, String infoText, String infoTime, int ivButtonResId) {
        // The tile's runtime type decides which argument is used. An ImageView takes the resource
        // id and ignores the text, a TextView takes the text and ignores the id, and any other
        // view takes neither.
        if (infoTileView instanceof ImageView) {
            ((ImageView) infoTileView).setImageResource(ivInfoResId);
        } else if (infoTileView instanceof TextView) {
            ((TextView) infoTileView).setText(infoText);
        }
        tvInfoTime.setText(infoTime);
        ivInfoButton.setImageResource(ivButtonResId);
    }

    @Override
    public void showBanners(@Nullable List<BannersInfoEntity> bannersList) {

    }

    @Override
    public void onClick(View view) {
        // Taps that the guard reports as too fast are ignored for every id handled below.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // Ids without a matching case fall through and have no effect.
        switch(view.getId()) {
            case R.id.rl_tools_entrance:
                TestHelperActivity.start(getActivity());
                break;
            case R.id.iv_call_center:
                String url = VipLinks.getCustomerServiceUrl();
                // The customer-service page keeps the status bar non-immersive, passes
                // adjustResize through the extras and uses an opaque background.
                WebConfig config = new WebConfig()
                        .immersiveStatusBar(false)
                        .extras("adjustResize", "1")
                        .statusBarFontDark(true)
                        .bgTransparent(false);
                AppNavigatorKt.openH5(url, config);
                ServiceLocator.getEventTracker().sendEvent(
                        new WlbEvent.Builder("click")
                                .page("customericon")
                                .action("mine")
                                .build());
                break;
            case R.id.iv_user_photo:
            case R.id.tv_user_name:         //用户名、ic_user_photo 跳转至登录
                // Tapping the name or the photo asks the presenter to require login, then logs a
                // login click.
                presenter.requireLogin();
                ServiceLocator.getEventTracker().sendEvent(
                        new WlbEvent.Builder("click")
                                .page("login")
                                .action("mine")
                                .build());
                break;
            case R.id.rl_use_remind:             //使用提醒
                // Falls back to the built-in reminder string when the cached notice is empty, for
                // example when the notice was cleared after initViews showed the row.
                String remind = HomeDataCache.getNotice();
                if (TextUtils.isEmpty(remind)) {
                    remind = getString(R.string.tip_use_remind);
                }
                // Not cancelable, so the dialog is closed through its OK button.
                OneButtonDialog.create(getActivity())
                        .title(R.string.hint)
                        .message(remind)
                        .cancelable(false)
                        .positiveButton(R.string.ok)
                        .show();
                break;

            case R.id.rl_setting:                //设置
                Intent intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
                ServiceLocator.getEventTracker().sendEvent(
                        new WlbEvent.Builder("click")
                                .page("setting")
                                .action("mine")
                                .build());
                break;
            case R.id.rl_agreement:             //服务协议
                PermissionUtil.openUserAgreement();
                break;
            case R.id.rl_privacy:             //隐私政策
                PermissionUtil.openUserSecret();
                break;
            case R.id.rl_customer_service:       //客服与帮助
                // The tip is formatted with the cached QQ value. The user number is appended on a
                // new line only when the login service returns a non-empty one.
                String tip = getString(R.string.tip_customer_service, HomeDataCache.getQq());
                String no = ServiceLocator.getLoginService().getUserNo();
                if (!TextUtils.isEmpty(no)) {
                    tip = tip + "\n" + getString(R.string.tip_user_no) + no;
                }
                OneButtonDialog.create(getActivity())
                        .message(tip)
                        .cancelable(true)
                        .positiveButton(R.string.ok)
                        .show();
                ServiceLocator.getEventTracker().sendEvent(
                        new WlbEvent.Builder("click")
                                .page("customer")
                                .action("mine")
                                .build());
                break;

            case R.id.rl_upgrade:
                UpgradeSdkHelper.getInstance().checkUpgrade();
                break;

            case R.id.rl_teenager:             //青少年
                PermissionUtil.openYouthPrivacy();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists, so it is ready when onViewCreated calls
        // refreshUpgradeEntry.
        presenter = new UserPresenter();
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager adds the view itself.
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        initViews();
        // Registered once the views exist, so a LoginEvent arriving afterwards can trigger a
        // refresh.
        BusHelper.register(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshUpgradeEntry();
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's link to this fragment and stops LoginEvent delivery.
        presenter.detachView();
        BusHelper.unregister(this);
    }

    /**
     * Delivered on the main thread, so the presenter refresh and any resulting view updates run on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSignInEvent(LoginEvent event) {
        presenter.refreshAll();
    }
}
