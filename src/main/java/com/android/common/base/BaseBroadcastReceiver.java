/*
 * Forwards every broadcast to handleReceive with a startId of 0, so subclasses implement that
 * instead of onReceive.
 */
package com.android.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 封装BroadcastReceiver类：<br>
 * 属性：继承自BroadcastReceiver. <br>
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        handleReceive(context, intent, 0);
    }

    public abstract void handleReceive(Context context, Intent intent, int startId);
}
