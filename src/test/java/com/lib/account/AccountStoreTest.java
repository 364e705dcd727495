/*
 * Saves sign-in sessions through AccountStore's companion and reads back the flags derived from
 * them. A session whose user id differs from the profile's passid leaves the phone unbound and the
 * ticket empty. A matching session signs in with the profile's nickname and no VIP flags. Saving
 * null user info then signs out again.
 */
package com.lib.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lib.account.data.UserInfoData;
import com.usercenter2345.library1.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    /**
     * Builds a profile with the given passid and a fixed nickname; its VIP status stays unset,
     * which is why both VIP checks are false.
     */
    private static UserInfoData profile(int passid) {
        UserInfoData data = new UserInfoData();
        data.setPassid(passid);
        data.setNickname("小明");
        return data;
    }

    @Test
    public void sessionOfTheSignedInUserIsKeptUnpaidUntilSignOut() {
        // the sign-in's user differs from the profile: the profile is stored, not the ticket or phone
        AccountStore.Companion.saveUserSession(new User(5, "13800000000"), "ticket-5", profile(7));
        assertFalse(AccountStore.Companion.hasPhoneBound());
        // A key that was never stored reads back as the empty string.
        assertEquals("", AccountStore.Companion.getString(AccountStore.KEY_TICKET));

        AccountStore.Companion.saveUserSession(new User(7, "13800000000"), "ticket-7", profile(7));
        assertTrue(AccountStore.Companion.isLoggedIn());
        assertTrue(AccountStore.Companion.hasPhoneBound());
        assertEquals("小明", AccountStore.Companion.getString(AccountStore.KEY_NICKNAME));
        assertFalse(AccountStore.Companion.isVip());
        assertFalse(AccountStore.Companion.isVipActive());

        AccountStore.Companion.saveUserInfo(null);
        assertFalse(AccountStore.Companion.isLoggedIn());
    }
}
