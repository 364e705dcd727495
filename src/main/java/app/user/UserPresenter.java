/*
 * Drives the user-center screen by pushing login, profile, VIP and banner state into an attached
 * IUserView, reading account state through the account service from ServiceLocator. attachView
 * stores the view and starts a mine-info request. A successful result is cached in MineInfoCache,
 * and a failure falls back to that cache. Every view update first checks that a view is still
 * attached, because responses can arrive after detachView clears it. refreshAll runs the name,
 * photo, VIP and settings refreshes in turn.
 */
package app.user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lib.account.data.UserInfoData;
import com.lib.base.callback.ICallback;
import com.lib.remote.RequestCallback;
import com.smart.scan.R;
import com.smart.scan.api.ScanRequests;
import com.smart.scan.api.bean.MineInfoData;
import com.smart.scan.homepage.user.ui.IUserView;

import service.ServiceLocator;

/**
 * 用户中心
 */

public class UserPresenter {
    public IUserView view;
    public String userName = "";

    public void attachView(IUserView view) {
        this.view = view;
        // A fresh request goes out on each attach, not only the first.
        fetchMineBanners();
    }
    public void detachView() {
        view = null;
    }

    private void fetchMineBanners() {
        ScanRequests.fetchMineInfo(new RequestCallback<MineInfoData>() {
            @Override
            public void onSuccess(@Nullable MineInfoData data) {
                // The response is saved before the view check, so it is cached even if the screen
                // has already detached.
                MineInfoCache.INSTANCE.save(data);
                if (hasView()) {
                    view.showBanners(data == null ? null : data.getBanners());
                }
            }

            @Override
            public void onFail(int code, @Nullable String message) {
                // 请求失败时使用缓存数据
                MineInfoData cache = MineInfoCache.INSTANCE.load();
                if (hasView()) {
                    view.showBanners(cache == null ? null : cache.getBanners());
                }
            }

            @Override
            public void onCompleted() {}
        });
    }

    public boolean hasView() {
        return view != null;
    }

    public void requireLogin() {
        if (!ServiceLocator.getAccountService().isLogin()) {
            // The login screen is opened only when the user is not already logged in.
            ServiceLocator.getAccountService().gotoLogin(null);
        }
    }

    public void fetchUserInfo() {
        ServiceLocator.getAccountService().getUserInfoFromServer(new ICallback<Object>() {
            @Override
            public void onResult(@androidx.annotation.Nullable Object uik) {
                // Any result that is not a UserInfoData, null included, is ignored.
                if (uik instanceof UserInfoData) {
                    UserInfoData data = (UserInfoData) uik;
                    if (view != null) {
                        view.updateInvite(data);
                    }
                }
            }
        });
    }

    public void setUserName(String name) {
        this.userName = name;
    }
    public String getUserName() {
        return userName;
    }
    public boolean isLoggedIn() {
        return ServiceLocator.getAccountService().isLogin();
    }

    public void refreshSettings() {
        if (!hasView()) {
            return;
        }
        // The setting item is shown with true on each call, whatever the login state.
        boolean isLogin = true;
        view.showSettingItem(isLogin);
    }

    public void refreshUserName() {
        if (!hasView()) {
            return;
        }
        boolean isLogin = ServiceLocator.getAccountService().isLogin();
        if (isLogin) {
            String nickname = ServiceLocator.getAccountService().getNickName();
            view.showUserName(nickname);
        } else {
            view.showUserName("登录/注册");
        }
    }

    public void refreshUserPhoto() {
        if (!hasView()) {
            return;
        }
        boolean isLogin = ServiceLocator.getAccountService().isLogin();
        if (isLogin) {
            String avatar = ServiceLocator.getAccountService().getAvatar();
            view.showUserPhoto(avatar);
        } else {
            view.showDefaultPhoto();
        }
    }

    public void refreshAll() {
        refreshUserName();
        refreshUserPhoto();
        refreshVipInfo();
        refreshSettings();
    }

    public void refreshVipInfo() {
        if (!hasView()) {
            return;
        }
        int vipStatus = ServiceLocator.getAccountService().getVipStatus();
        // Only status 1 takes the member branch; the label itself still follows isVip, so it can
        // be hidden even here.
        if (vipStatus == 1) {
            view.showVipLabel(ServiceLocator.getAccountService().isVip());
            String time = ServiceLocator.getAccountService().getVipEndDate();
            // 无到期时间视为永久会员
            if (TextUtils.isEmpty(time)) {
                view.showUserInfo(R.drawable.user_forever_vip_title, "永久VIP会员", "可终身享有产品功能", R.drawable.user_vip_button);
            } else {
                view.showUserInfo(R.drawable.user_normal_vip_title, "VIP会员", "到期时间：" + time, R.drawable.user_vip_button);
            }
        } else {
            // Any other status hides the label and shows the upsell card.
            view.showVipLabel(false);
            view.showUserInfo(R.drawable.user_common_title, "开通高级VIP会员", "解锁更多功能，尊享全部权益", R.drawable.user_common_button);
        }
    }
}
