package com.branotra.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.common.base.BaseActivity;
import com.android.common.network.response.ApiResponse;
import com.branotra.TestSupport;
import com.branotra.bean.CityBean;
import com.branotra.bean.LoginBean;
import com.branotra.mvp.contract.CityContract;
import com.branotra.mvp.contract.ForgetPasswordContract;
import com.branotra.net.HelpApiManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.HelpServer;

/**
 * Job of issue 6: the server's envelope reaches the view's callback through a real presenter
 * (ResponseViewObserver for a reply, ErrorViewObserver for a network error).
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseBranchesTest {

    public static class CityScreen extends BaseActivity implements CityContract.CityView {
        Boolean ok;
        CityBean bean;

        @Override
        public void showResult(boolean isSuccess, CityBean bean) {
            this.ok = isSuccess;
            this.bean = bean;
        }
    }

    public static class CodeScreen extends BaseActivity implements ForgetPasswordContract.AccountContractView {
        Boolean ok;
        ApiResponse response;

        @Override
        public void validCodeResult(boolean isSuccess, ApiResponse data) {
            this.ok = isSuccess;
            this.response = data;
        }

        @Override
        public void forgetResult(boolean isSuccess, ApiResponse data) {
        }

        @Override
        public void registerResult(boolean isSuccess, LoginBean data) {
        }
    }

    @Before
    public void setUp() throws Exception {
        pointAt(TestSupport.server().baseUrl());
    }

    @After
    public void tearDown() throws Exception {
        pointAt(TestSupport.server().baseUrl());
    }

    @Test
    public void successCodeGivesTrueAndTheBean() {
        CityScreen view = Robolectric.buildActivity(CityScreen.class).setup().get();
        CityPresenter presenter = new CityPresenter();
        presenter.attachView(view);

        presenter.getCity();
        TestSupport.waitFor(() -> view.ok != null);

        assertTrue(view.ok);
        CityBean.DataBean.RecordsBean first = view.bean.getData().getRecords().get(0);
        assertEquals("1", first.getId());
        assertEquals("北京", first.getName());
        assertEquals("Y", first.getIsHot());
    }

    @Test
    public void otherCodeGivesFalseAndToastsTheMessage() {
        CodeScreen view = Robolectric.buildActivity(CodeScreen.class).setup().get();
        AccountPresenter presenter = new AccountPresenter();
        presenter.attachView(view);

        // type 2 (forgotten password) for a mobile nobody registered: the server refuses with code 1
        presenter.sendValidCode("13700000000", 2);
        TestSupport.waitFor(() -> view.ok != null);

        assertFalse(view.ok);
        assertNull(view.response);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkErrorGivesFalse() throws Exception {
        HelpServer gone = HelpServer.start(0);
        gone.stop();
        pointAt(gone.baseUrl());
        CityScreen view = Robolectric.buildActivity(CityScreen.class).setup().get();
        CityPresenter presenter = new CityPresenter();
        presenter.attachView(view);

        presenter.getCity();
        TestSupport.waitFor(() -> view.ok != null);

        assertFalse(view.ok);
        assertNull(view.bean);
        assertEquals("网络连接超时", ShadowToast.getTextOfLatestToast());
    }

    /** HelpApiManager builds its service once from "branotra.api.url": drop it to read the URL again. */
    private static void pointAt(String baseUrl) throws Exception {
        System.setProperty("branotra.api.url", baseUrl);
        Field instance = HelpApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
