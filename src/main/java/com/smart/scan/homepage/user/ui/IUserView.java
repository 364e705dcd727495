/*
 * Interface through which a view receives user-page state: the user's name, a photo or the default
 * photo, VIP label and settings-row visibility, invite data, an info row of icon, text, time and
 * button, and a nullable banner list.
 */
package com.smart.scan.homepage.user.ui;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.lib.account.data.UserInfoData;
import com.smart.scan.homepage.home.bean.BannersInfoEntity;

import java.util.List;

public interface IUserView {

    void showUserName(String name);

    void showUserPhoto(String url);

    void showDefaultPhoto();

    void showVipLabel(boolean show);

    void showSettingItem(boolean show);

    void updateInvite(UserInfoData userInfo);

    void showUserInfo(@DrawableRes int ivInfoResId, String infoText, String infoTime, @DrawableRes int ivButtonResId);

    void showBanners(@Nullable List<BannersInfoEntity> bannersList);
}
