package com.android.common.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.common.annotation.ActivityOption;
import com.branotra.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a reqLogin screen opens only with the log-in state AppPrefs holds (HelpApplication's checker). */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    @ActivityOption(reqLogin = true)
    public static class MembersOnlyActivity extends BaseActivity {
    }

    public static class HostActivity extends BaseActivity {
    }

    @Test
    public void loginOnlyScreenOpensOnlyWhenLoggedIn() {
        BaseActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        AppPrefs.setToken(null);
        host.openActivity(MembersOnlyActivity.class);
        assertFalse(started(host, MembersOnlyActivity.class));

        AppPrefs.setToken("token-1");
        host.openActivity(MembersOnlyActivity.class);
        assertTrue(started(host, MembersOnlyActivity.class));
    }

    private static boolean started(BaseActivity host, Class<?> target) {
        boolean found = false;
        Intent intent;
        while ((intent = shadowOf(host).getNextStartedActivity()) != null) {
            found |= intent.getComponent() != null
                    && target.getName().equals(intent.getComponent().getClassName());
        }
        return found;
    }
}
