package com.android.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.branotra.TestSupport;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    public static class HostActivity extends BaseActivity {
    }

    public static class TargetActivity extends BaseActivity {
    }

    public static class PlainFragment extends BaseFragment {
        final List<Boolean> visibility = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initView() {
        }

        @Override
        public void onVisibleChanged(boolean visible) {
            visibility.add(visible);
        }
    }

    private PlainFragment addFragment(HostActivity host) {
        PlainFragment fragment = new PlainFragment();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void bindToLifecycleIoDeliversOnMainThread() {
        PlainFragment fragment = addFragment(Robolectric.buildActivity(HostActivity.class).setup().get());
        final AtomicReference<Thread> thread = new AtomicReference<>();
        Observable.just(1).compose(fragment.<Integer>bindToLifecycleIo(FragmentEvent.DESTROY))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer value) {
                        thread.set(Thread.currentThread());
                    }
                });
        TestSupport.waitFor(() -> thread.get() != null);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void startHelpersArePlainStartsThatKeepTheHost() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        PlainFragment fragment = addFragment(host);
        fragment.startActivityWithExtras(TargetActivity.class, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TargetActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getFlags());
        assertFalse(host.isFinishing());
    }

    @Test
    public void visibilityHookFiresOnFirstResumeAndOnShowHide() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        PlainFragment fragment = addFragment(host);
        host.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        assertEquals(Arrays.asList(true, false, true), fragment.visibility);
    }
}
