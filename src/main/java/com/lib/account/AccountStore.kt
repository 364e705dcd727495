/*
 * Keeps the signed-in account's profile, session ticket and VIP fields in one named key-value
 * store, with typed getters and putters that all pass FILE_NAME. saveUserSession first writes the
 * profile through saveUserInfo, then stores the ticket and phone only when the User and the
 * profile agree on passid. saveUserInfo with null wipes every key through clearAll. A change of
 * passid drops the old ticket and phone before the new fields are written. The upgradeVip object
 * is kept as a JSON string, and login state comes from a non-empty ticket or a non-zero passid.
 */
package com.lib.account

import android.text.TextUtils
import com.lib.account.data.UpgradeVip
import com.lib.account.data.UserInfoData
import com.usercenter2345.library1.model.User
import jsonutil.JsonConverter
import utils.KeyValueStore

class AccountStore {

    companion object {

        const val KEY_TICKET = "ticket"
        const val KEY_DEVICE_UID = "deviceUid"
        const val KEY_USER_NO = "userNo"
        const val KEY_PHONE = "phone"
        const val KEY_PASSID = "passid"
        const val KEY_NICKNAME = "nickname"
        const val KEY_AVATAR = "avatar"
        const val KEY_VIP_STATUS = "vipStatus"
        const val KEY_IS_NEW = "isNew"
        const val KEY_IS_NEW_DEVICE = "isNewDevice"
        const val KEY_VIP_START_DATE = "vipStartDate"
        const val KEY_VIP_END_DATE = "vipEndDate"
        const val KEY_VIP_PLAN = "vipPlan"
        const val KEY_UPGRADE_VIP = "upgradeVip"
        const val KEY_IS_ADULT = "isAdult"

        // Id of the key-value store that holds the account data
        const val FILE_NAME = "account"

		fun getBoolean(key: String?, default: Boolean): Boolean {
			return KeyValueStore.getBoolean(FILE_NAME, key, default)
		}

		fun getInt(key: String?, default: Int): Int {
			return KeyValueStore.getInt(FILE_NAME, key, default)
		}

		fun getLong(key: String?, default: Long): Long {
			return KeyValueStore.getLong(FILE_NAME, key, default)
		}

        /**
         * A missing key reads back as the empty default passed here, never as null.
         */
        fun getString(key: String?): String {
            return KeyValueStore.getString(FILE_NAME, key, "")
        }

		operator fun contains(key: String?): Boolean {
			return KeyValueStore.contains(FILE_NAME, key)
		}

		/**
		 * Removes each account key one at a time, so a key added to the companion must also be
		 * listed here or it survives clearAll.
		 */
		fun clearAll() {
			remove(KEY_TICKET)
			remove(KEY_DEVICE_UID)
			remove(KEY_USER_NO)
			remove(KEY_PHONE)
			remove(KEY_PASSID)
			remove(KEY_NICKNAME)
			remove(KEY_AVATAR)
			remove(KEY_VIP_STATUS)
			remove(KEY_VIP_START_DATE)
			remove(KEY_VIP_END_DATE)
			remove(KEY_VIP_PLAN)
			remove(KEY_IS_NEW)
			remove(KEY_IS_NEW_DEVICE)
			remove(KEY_UPGRADE_VIP)
			remove(KEY_IS_ADULT)
		}

        fun getPassid(): Int {
            return getInt(KEY_PASSID, 0)
        }

        fun getVipStatus(): Int {
            return getInt(KEY_VIP_STATUS, 0)
        }

        fun isVip(): Boolean {
            return getVipStatus() == 1
        }

        /**
         * True for status 1 or 2, the union of isVip and isSvip; any other value, including the
         * default 0, gives false.
         */
        fun isVipActive(): Boolean {
            val vipStatus = getVipStatus()
            return vipStatus == 1 || vipStatus == 2
        }

        fun isSvip(): Boolean {
            return getVipStatus() == 2
        }

        /**
         * Either test is enough, so saveUserInfo alone, which writes passid but no ticket, already
         * makes this true when passid is non-zero.
         */
        fun isLoggedIn(): Boolean {
            return !TextUtils.isEmpty(getString(KEY_TICKET)) || getInt(KEY_PASSID, 0) != 0
        }

        fun hasPhoneBound(): Boolean {
            return !TextUtils.isEmpty(getString(KEY_PHONE))
        }

        fun getUpgradeVip(): UpgradeVip? {
            return JsonConverter.fromJson(getString(KEY_UPGRADE_VIP), UpgradeVip::class.java)
        }

		fun remove(key: String?) {
			KeyValueStore.remove(FILE_NAME, key)
		}

		/**
		 * A null value removes the key instead of storing JSON, so after a profile with no
		 * upgradeVip the key is absent.
		 */
		fun setUpgradeVip(vip: UpgradeVip?) {
			if (vip == null) {
				remove(KEY_UPGRADE_VIP)
			} else {
				putString(KEY_UPGRADE_VIP, JsonConverter.toJson(vip))
			}
		}

        fun saveUserSession(user: User?, ticket: String?, data: UserInfoData?) {
            // This runs first so that its passid comparison drops the previous account's ticket
            // before the new one is written below.
            saveUserInfo(data)
            // The profile is saved even when this check returns early; for example, user.passid 5
            // with data.passid 7 stores the profile of 7 but no ticket or phone.
            if (user == null || data == null || user.passid != data.passid) {
                return
            }
            // putString ignores null, so a null ticket leaves any ticket already stored for the
            // same passid in place.
            putString(KEY_TICKET, ticket)
            savePhone(user.phone)
        }

        fun saveUserInfo(data: UserInfoData?) {
            if (data == null) {
                clearAll()
                return
            }
            // Another account: drop the previous session's ticket and phone
            if (getPassid() != data.passid) {
                remove(KEY_TICKET)
                remove(KEY_PHONE)
            }
            // putString skips null fields, so a null value in data keeps the earlier stored value
            // for that key.
            putString(KEY_DEVICE_UID, data.uid)
            putString(KEY_USER_NO, data.userNo)
            putInt(KEY_PASSID, data.passid)
            putString(KEY_NICKNAME, data.nickname)
            putString(KEY_AVATAR, data.avatar)
            putInt(KEY_VIP_STATUS, data.vipStatus)
            putString(KEY_VIP_START_DATE, data.vipStartDate)
            putString(KEY_VIP_END_DATE, data.vipEndDate)
            putString(KEY_VIP_PLAN, data.vipPlan)
            putBoolean(KEY_IS_NEW, data.isNew)
            putBoolean(KEY_IS_NEW_DEVICE, data.isNewDevice)
            putBoolean(KEY_IS_ADULT, data.isAdult)
            setUpgradeVip(data.upgradeVip)
        }

        // An empty phone or "0" means no phone is bound
        fun savePhone(phone: String?) {
            if (TextUtils.isEmpty(phone) || "0" == phone) {
                remove(KEY_PHONE)
                return
            }
            putString(KEY_PHONE, phone)
        }

		fun putLong(key: String?, value: Long) {
			KeyValueStore.putLong(FILE_NAME, key, value)
		}

		fun putInt(key: String?, value: Int) {
			KeyValueStore.putInt(FILE_NAME, key, value)
		}

		/**
		 * Null is ignored rather than treated as a removal; callers clear a key with remove
		 * instead.
		 */
		fun putString(key: String?, value: String?) {
			if (value == null) {
				return
			}
			KeyValueStore.putString(FILE_NAME, key, value)
		}

		fun putBoolean(key: String?, value: Boolean) {
			KeyValueStore.putBoolean(FILE_NAME, key, value)
		}

    }

}
