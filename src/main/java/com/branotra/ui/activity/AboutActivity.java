/*
 * Shows the About screen: the app version, a version check, and links to the company info, the
 * service phone, the user agreement and the privacy policy. onCreate asks the presenter for three
 * articles, and articleResult stores each reply in companyName, servicePhone or pactContent. The
 * click handlers then read those fields, so a click made before its reply arrives passes null, or
 * does nothing in the case of the agreement. The update label calls presenter.checkAppVersion,
 * whose answer arrives in versionResult.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.utils.AppUtils;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;
import com.branotra.bean.PactBean;
import com.branotra.bean.VersionBean;
import com.branotra.mvp.contract.ProfileContract;
import com.branotra.presenter.AboutPresenter;
import com.branotra.ui.UpdateDialog;
import com.branotra.view.PrivacyPolicyDialog;
import com.branotra.view.UserAgreementDialog;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseMVPActicity<ProfileContract.View2, AboutPresenter> implements ProfileContract.View2 {

    private TextView versionText,updateText,pactText,companyText,phoneText,privacyText;
    /**
     * Filled by articleResult. Each stays null until its request succeeds, and a failed request
     * leaves it null for the life of the screen.
     */
    private String pactContent, companyName, servicePhone;

    // 隐私政策
    private PrivacyPolicyDialog privacyDialog;

    // 用户协议
    private UserAgreementDialog pactDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The three content requests can complete in any order. Each type sets only its own field
        // in articleResult: 1 sets the company name, 2 sets the service phone, and 3 falls into
        // the user agreement branch.
        presenter.loadArticle(1);
        presenter.loadArticle(2);
        presenter.loadArticle(3);
    }

    @Override
    protected AboutPresenter createPresenter() {
        return new AboutPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * 初始化标题栏和点击事件
     */
    public void initView() {
        TitleBarAttacher.attach(this)
                .setTitle("关于我们")
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        versionText = findViewById(R.id.tv_about_version);
        updateText = findViewById(R.id.tv_about_update);
        companyText = findViewById(R.id.tv_about_company);
        phoneText = findViewById(R.id.tv_about_phone);
        pactText = findViewById(R.id.tv_about_pact);
        privacyText = findViewById(R.id.tv_about_privacy);
        // The version name goes after a V; for example, 1.2.0 shows as 当前版本：V1.2.0.
        versionText.setText(String.format("当前版本：V%1$s",AppUtils.getVersionName()));
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkAppVersion();
            }
        });
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // servicePhone may still be null at this point, in which case the extra is stored
                // as null.
                bundle.putString("service_phone",servicePhone);
                openActivity(PhoneServiceActivity.class,bundle);
            }
        });
        companyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("company",companyName);
                openActivity(CompanyActivity.class,bundle);
            }
        });
        pactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPactDialog();
            }
        });
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });
    }

    /**
     * 显示用户协议
     */
    public void showPactDialog() {
        if (!TextUtils.isEmpty(pactContent)) {
            // The dialog is built once with the first loaded text and reused on later clicks.
            if (pactDialog == null) {
                pactDialog = new UserAgreementDialog(this, pactContent);
            }
            pactDialog.show();
        }
    }

    /**
     * 显示隐私政策
     */
    private void showPrivacyDialog() {
        if (privacyDialog == null) {
            privacyDialog = new PrivacyPolicyDialog(this);
        }
        privacyDialog.show();
    }

    @Override
    public void versionResult(boolean success, VersionBean versionBean) {
        // A failed check shows nothing; only a successful reply leads to a toast or the update
        // dialog.
        if (success) {
            VersionBean.DataBean dataBean = versionBean.getData();
            if (dataBean != null) {
                String currentUrl = dataBean.getUrl();
                // This is plain string equality with the running version. Server 1.3.0 against
                // local 1.2.0 counts as not new, and so does any other difference, including a
                // lower server number.
                boolean isNew = TextUtils.equals(dataBean.getVersionNum(),AppUtils.getVersionName());
                if (isNew) {
                    showToast("当前已是最新版本");
                } else {
                    if (!TextUtils.isEmpty(currentUrl)) {
                        // isNew is false in this branch, so the second argument is always true. A
                        // forceUpdate of 1 makes the update forced; any other value leaves it
                        // optional.
                        UpdateDialog.getInstance().show(this, !isNew, 1 == dataBean.getForceUpdate(), dataBean.getVersionDesc(),
                                currentUrl, "新版本升级提示");
                    } else {
                        showToast("当前已是最新版本");
                    }
                }
            } else {
                // A reply without data is treated the same as being up to date.
                showToast("当前已是最新版本");
            }
        }
    }

    // 1：公司信息，2：客服电话，其他：用户协议
    @Override
    public void articleResult(boolean success, PactBean pactBean, int type) {
        if (success) {
            if (1 == type) {
                // Only the company text goes through Html.fromHtml to drop markup; the phone and
                // agreement text are stored as received.
                companyName = Html.fromHtml(pactBean.getData()).toString();
            } else if (2 == type) {
                servicePhone = pactBean.getData();
            } else {
                pactContent = pactBean.getData();
            }
        }
    }
}
