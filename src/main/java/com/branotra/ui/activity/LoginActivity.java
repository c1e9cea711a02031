/*
 * Login screen that switches by tab between a third-party login fragment and a phone login
 * fragment, shows the agreement and privacy titles as tappable links, and fetches the agreement
 * URL from the presenter. onCreate builds the views, wipes the stored user session, requests the
 * agreement and logs out of the chat client. The URL arrives in showAgreement and is kept in
 * pactUrl, which the agreement dialog, the detail dialog and the register button all read.
 */
package com.branotra.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.common.base.BaseMVPActicity;
import com.android.common.utils.ResourceUtils;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.bean.PactBean;
import com.branotra.fragment.PhoneLoginFragment;
import com.branotra.fragment.ThirdLoginFragment;
import com.branotra.mvp.contract.PactContract;
import com.branotra.presenter.AgreementPresenter;
import com.branotra.view.AgreementDialog;
import com.branotra.view.PrivacyPolicyDialog;
import com.branotra.view.UserAgreementDialog;
import com.hyphenate.chat.ChatClient;

@Route(path = "/login/LoginActivity")
public class LoginActivity extends BaseMVPActicity<PactContract.LoginView, AgreementPresenter>
        implements PactContract.LoginView, TabLayout.BaseOnTabSelectedListener, View.OnClickListener {
    private TabLayout tabLayout;
    private FrameLayout fragmentContainer;
    /**
     * Both fragments are created once with the activity; switchTab only shows one and hides the
     * other.
     */
    private ThirdLoginFragment thirdLoginFragment = ThirdLoginFragment.newInstance();
    private PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance();
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private AgreementDialog pactDialog;
    private UserAgreementDialog pactDetailDialog;
    private PrivacyPolicyDialog privacyDialog;
    /**
     * Null until showAgreement succeeds; the register button and the detail link read it at tap
     * time.
     */
    private String pactUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are built first because initViews may create pactDialog, which showAgreement looks
        // for.
        initViews();
        // Clear the stored session of the previous user
        AppPrefs.setPhone(null);
        AppPrefs.setToken(null);
        AppPrefs.setUserId(null);
        AppPrefs.setCity(null);
        AppPrefs.setCityId(null);

        presenter.loadAgreement();
        ChatClient.getInstance().logout(true, null);
    }

    private SpannableString buildAgreementText() {
        SpannableString spannableString = new SpannableString("登录即默认视为同意《用户协议》与《隐私政策》");

        // Two separate colour span objects are needed, because attaching one span object twice
        // keeps only the later range.
        ForegroundColorSpan privacySpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f22));
        ForegroundColorSpan detailSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f22));

        ClickableSpan detailClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                showPactDetail();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the colour from the colour span but drops the default link underline.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                showPrivacyDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        // Offsets 9 to 15 cover the first title in book-title brackets (characters 9 to 14, end
        // exclusive). Any change to the text needs these offsets moved with it.
        spannableString.setSpan(detailClick, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(detailSpan, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Offsets 16 to 22 cover the second bracketed title, which ends at the string's last
        // character.
        spannableString.setSpan(privacyClick, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacySpan, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the clickable spans receive no touch events.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        return spannableString;
    }

    private void initViews() {
        TitleBarAttacher.attach(this).setLeftIcon((Drawable) null)
                .setStatusBarColor(ResourceUtils.getColor(R.color.color_f95)).setRightText("新用户注册").setRightTextSize(16.0F)
                .setRightTextColor(ResourceUtils.getColor(R.color.color_2)).setDividerVisible(false)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Passes whatever pactUrl holds at tap time, which is null if the
                        // agreement has not loaded yet.
                        bundle.putString("pact", pactUrl);
                        openActivity(RegisteredActivity.class, bundle);
                    }
                })
                .setBackgroundColor(ResourceUtils.getColor(R.color.color_f95));

        tabLayout = findViewById(R.id.tl_login_choose);
        fragmentContainer = findViewById(R.id.fl_login_layout);
        agreementText = findViewById(R.id.tv_login_user_use);
        agreeCheckBox = findViewById(R.id.cb_login_user_check);

        agreementText.setText(buildAgreementText());
        tabLayout.addOnTabSelectedListener(this);

        // Starts on the third-party login fragment without waiting for a tab event.
        switchTab(0);
        // The dialog is created here, before loadAgreement runs in onCreate, so showAgreement finds
        // it and passes the URL on.
        if (AppPrefs.isShow()) {
            showPactDialog();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showPactDialog() {
        // Created once and reused on later calls.
        if (null == pactDialog) {
            pactDialog = new AgreementDialog(this);
        }
        pactDialog.show();
    }

    private void showPrivacyDialog() {
        if (null == privacyDialog) {
            privacyDialog = new PrivacyPolicyDialog(this);
        }
        privacyDialog.show();
    }

    private void switchTab(int index) {
        // Index 0 shows the third-party fragment; any other index shows the phone fragment.
        if (0 == index) {
            showFragment(R.id.fl_login_layout, thirdLoginFragment);
            hideFragment(phoneLoginFragment);
        } else {
            showFragment(R.id.fl_login_layout, phoneLoginFragment);
            hideFragment(thirdLoginFragment);
        }
    }

    /**
     * Reads the consent checkbox; this class itself never calls this method.
     */
    public boolean isAgreementChecked() {
        return agreeCheckBox.isChecked();
    }

    @Override
    protected AgreementPresenter createPresenter() {
        return new AgreementPresenter();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switchTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showAgreement(boolean result, PactBean bean) {
        if (result) {
            // The URL is kept even when no dialog exists, so later taps on the detail link and the
            // register button can use it.
            pactUrl = bean.getData();
            if (null != pactDialog) {
                pactDialog.setUrl(pactUrl);
            }
        }
    }

    public void showPactDetail() {
        // Does nothing until a URL has arrived. The detail dialog is built with the first URL and
        // reused unchanged afterwards.
        if (!TextUtils.isEmpty(pactUrl)) {
            if (null == pactDetailDialog) {
                pactDetailDialog = new UserAgreementDialog(this, pactUrl);
            }
            pactDetailDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
