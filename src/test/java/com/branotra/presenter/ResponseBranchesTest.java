/*
 * Checks that a network failure reaches the view through a real CityPresenter. Its callback gets
 * false and no bean, and a timeout toast is shown. CityScreen records what showResult receives.
 * setUp and tearDown point the client at the test server, so the dead URL set by the test does not
 * carry over.
 */
package com.branotra.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.common.base.BaseActivity;
import com.branotra.TestSupport;
import com.branotra.bean.CityBean;
import com.branotra.mvp.contract.CityContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * Job of issue 6: a network error reaches the view's callback through a real presenter
 * (ErrorViewObserver); the envelope's replies are taken by the screens' own tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseBranchesTest {

    /**
     * A bare screen that records showResult's arguments; ok stays null until the callback runs,
     * and waitFor relies on that.
     */
    public static class CityScreen extends BaseActivity implements CityContract.CityView {
        Boolean ok;
        CityBean bean;

        @Override
        public void showResult(boolean isSuccess, CityBean bean) {
            this.ok = isSuccess;
            this.bean = bean;
        }
    }

    @Before
    public void setUp() {
        TestSupport.pointAt(TestSupport.server().baseUrl());
    }

    @After
    public void tearDown() {
        // Points back at the server, so the dead URL set below does not reach later tests.
        TestSupport.pointAt(TestSupport.server().baseUrl());
    }

    @Test
    public void networkErrorGivesFalse() {
        // With this URL the request fails, so only the error path can run.
        TestSupport.pointAt(TestSupport.deadUrl());
        CityScreen view = Robolectric.buildActivity(CityScreen.class).setup().get();
        CityPresenter presenter = new CityPresenter();
        // Attached before getCity, so the result has a view to reach.
        presenter.attachView(view);

        presenter.getCity();
        TestSupport.waitFor(() -> view.ok != null);

        assertFalse(view.ok);
        // The failure passes no bean.
        assertNull(view.bean);
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
    }
}
