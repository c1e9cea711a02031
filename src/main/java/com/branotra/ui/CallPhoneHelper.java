/*
 * Static helpers that keep small pieces of user state in AppPrefs: a login check based on the
 * stored token, an age check for timestamps, and two stored counters that can be bumped, reset or
 * reduced. callPhone first asks for the CALL_PHONE permission and dials only once it is granted.
 * Once the call is placed, it tells the server about it on a background thread, unless the stored
 * user is the one being called.
 */
package com.branotra.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.android.common.base.BaseActivity;
import com.android.common.utils.PermissionUtils;
import com.android.common.utils.PhoneUtils;
import com.branotra.AppPrefs;
import com.branotra.net.HelpApiManager;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class CallPhoneHelper {
    /**
     * 用户是否登录
     * @return boolean
     */
    public static boolean isLoggedIn() {
        // Both a null and an empty token count as logged out.
        return !TextUtils.isEmpty(AppPrefs.getToken());
    }

    /**
     * 时间是否过期
     * @param time time
     * @return boolean
     */
    public static boolean isExpired(long time) {
        // A time in the future gives a negative difference, so it never counts as expired.
        long value = System.currentTimeMillis() - time;
        // The limit is 3888000000 ms, which is 45 days; an age of exactly that many milliseconds
        // already counts as expired.
        return value >= 3888000000L;
    }

    /**
     * 更新计数：加一或清零
     * @param increase boolean
     */
    public static int updateCount(boolean increase) {
        if (increase) {
            int count = AppPrefs.getMineMsg() + 1;
            AppPrefs.setMineMsg(count);
        } else {
            AppPrefs.setMineMsg(0);
        }

        // The value is read back from AppPrefs after the write, so the caller gets what was
        // actually stored.
        return AppPrefs.getMineMsg();
    }

    /**
     * 扣减数量，最小为0
     */
    public static int deductQuota(int count) {
        // Example: 3 stored and count 5 gives -2, which is saved as 0; a negative count raises the
        // stored value instead.
        int temp = AppPrefs.getSortMsg() - count;
        AppPrefs.setSortMsg(temp < 0 ? 0 : temp);

        return AppPrefs.getSortMsg();
    }

    @SuppressLint("CheckResult")
    public static void callPhone(final BaseActivity activity, final String phone, final int helpId, final int userId) {
        PermissionUtils.getInstance().request(activity, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // When the permission is denied nothing happens: there is no call, no
                        // server request and no message.
                        if (granted) {
                            PhoneUtils.callPhone(phone);

                            // The stored id is a string, while the callee's id is an int, so it is
                            // parsed before comparing; with no stored id the server is always
                            // told.
                            String currentId = AppPrefs.getUserId();

                            // 拨打的不是本人时通知服务端
                            if (TextUtils.isEmpty(currentId) || (Integer.parseInt(currentId) != userId)) HelpApiManager.getInstance().getHelpService()
                                    .beClled(helpId)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe(response -> {
                                    }, throwable -> {
                                    });
                        }
                    }
                },
                Manifest.permission.CALL_PHONE
        );
    }
}
