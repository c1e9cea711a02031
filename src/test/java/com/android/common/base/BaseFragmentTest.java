/*
 * Drives BaseFragment and BaseActivity through Robolectric, using an empty activity subclass and a
 * fragment that records every onVisibleChanged value. The tests cover which thread
 * bindToLifecycleIo delivers items on, how the visibility hook reacts to resume, pause, show and
 * hide together, and that showFragment does not add a second fragment when given a new instance.
 */
package com.android.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.branotra.TestSupport;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    public static class PlainFragment extends BaseFragment {
        /**
         * Each onVisibleChanged argument, in call order.
         */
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
        // commitNow makes sure the fragment is attached when this method returns.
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
        // The item may arrive after subscribe returns, so the test waits for it before checking
        // the thread.
        TestSupport.waitFor(() -> thread.get() != null);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void visibilityHookFiresOnResumePauseAndShowHideWhileShown() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        PlainFragment fragment = addFragment(host.get());
        // Trace: adding to a resumed host gives true and hide gives false; pause and resume while
        // hidden add nothing; show gives true, pause gives false and resume gives true, which is
        // the expected list.
        host.get().getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        host.pause().resume();
        host.get().getSupportFragmentManager().beginTransaction().show(fragment).commitNow();
        host.pause().resume();
        assertEquals(Arrays.asList(true, false, true, false, true), fragment.visibility);
    }

    @Test
    public void showFragmentWithANewInstanceShowsTheOneAlreadyAdded() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.showFragment(android.R.id.content, new PlainFragment());
        host.getSupportFragmentManager().executePendingTransactions();
        // A second, different instance; only one fragment remaining afterwards shows it was not
        // added.
        host.showFragment(android.R.id.content, new PlainFragment());
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, host.getSupportFragmentManager().getFragments().size());
    }
}
