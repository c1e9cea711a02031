/*
 * Routes onBind to onBindWithFlags with a startId of 0, so subclasses supply their binder through
 * that method.
 */
package com.android.common.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public abstract class BaseService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return onBindWithFlags(intent, 0);
    }

    public abstract IBinder onBindWithFlags(
            Intent intent, int startId);

}
