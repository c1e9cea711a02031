/*
 * Shows the detail of one record passed in under "car_data": author nickname, avatar, content,
 * type name, and a title formatted from its creation timestamp. The record is read before the
 * views are built, bound in initView, and then the presenter is asked for tips, which arrive in
 * onTips. The user can report the record through a type-and-text dialog, unless the logged-in user
 * posted it. The user can also call the record's mobile number through CallPhoneHelper.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.loader.ImageLoaders;
import com.android.common.utils.DateUtils;
import com.android.common.utils.ViewUtils;
import com.android.common.view.CircularImageView;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.bean.HomeBean;
import com.branotra.bean.TipBean;
import com.branotra.listener.OnPairTextListener;
import com.branotra.mvp.contract.ReportContract;
import com.branotra.presenter.TipReportPresenter;
import com.branotra.ui.CallPhoneHelper;
import com.branotra.view.CancelFavoritePopup;
import com.branotra.view.ReportDialog;

@ActivityOption(reqLogin = true)
public class CarActivity extends BaseMVPActicity<ReportContract.CarView, TipReportPresenter> implements View.OnClickListener, ReportContract.CarView {
    private HomeBean.DataBean.RecordsBean carData;
    private String titleText = "";
    private LinearLayout userLayout;
    private CircularImageView avatarView;
    private TextView nicknameView;
    private TextView contentView;
    private TextView tipsView;
    private TextView promptView;
    private TextView nameView;
    private ImageView moreView;
    private TextView reportView;
    private TextView callPhoneView;
    private CancelFavoritePopup cancelFavoritePopup;

    /**
     * Must run before initView, which sets the title from titleText.
     */
    private void readCarData() {
        // With no extras or no record, carData stays null and titleText stays empty, so the title
        // is blank and bindCarData returns without binding.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carData = bundle.getParcelable("car_data");
            if (carData != null)
                titleText = DateUtils.formatDate(carData.getCreateTimestamp());
        }
    }

    private void bindCarData() {
        if (carData == null) return;
        // The user's own record has its report button hidden; the ids are compared as strings,
        // with memberId converted by String.valueOf.
        if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(carData.getMemberId())))
            reportView.setVisibility(View.GONE);
        nicknameView.setText(carData.getNickname());
        contentView.setText(carData.getContent());
        String avatar = carData.getHeadImg();
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaders.getImageLoader().loadImage(avatarView, avatar);
        }
        nameView.setText(carData.getTypeName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_car;
    }

    /**
     * Every view has to be found before bindCarData runs at the end, because it writes to them.
     */
    public void initView() {
        TitleBarAttacher.attach(this)
                .setTitle(titleText)
                .setTitleSize(22)
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        avatarView = findViewById(R.id.cv_title_details_img);
        nicknameView = findViewById(R.id.tv_title_details_name);
        userLayout = findViewById(R.id.ll_title_details_user_layout);
        userLayout.setOnClickListener(this);
        moreView = findViewById(R.id.tv_title_details_more);
        ViewUtils.expandTouchArea(moreView, 30);
        moreView.setOnClickListener(this);
        moreView.setVisibility(View.GONE);
        contentView = findViewById(R.id.tv_title_details_content);
        tipsView = findViewById(R.id.tv_car_tips);
        promptView = findViewById(R.id.tv_car_prompt);
        nameView = findViewById(R.id.tv_car_name);
        reportView = findViewById(R.id.tv_car_report);
        ViewUtils.expandTouchArea(reportView, 30);
        reportView.setOnClickListener(this);
        callPhoneView = findViewById(R.id.tv_car_call_phone);
        callPhoneView.setOnClickListener(this);

        bindCarData();
    }

    @Override
    protected TipReportPresenter createPresenter() {
        return new TipReportPresenter();
    }

    @Override
    public void onTips(boolean success, TipBean resultBean) {
        // tipsView is made visible only here, and only when the returned text is non-empty; a
        // failed or empty answer changes nothing.
        if (success) {
            String data = resultBean.getData();
            if (!TextUtils.isEmpty(data)) {
                tipsView.setVisibility(View.VISIBLE);
                promptView.setText(data);
            }
        }
    }

    @Override
    public void onReport(boolean success, ApiResponse response) {
        if (success) {
            showToast("举报成功");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car_report:
                if (carData == null) return;
                // The own-record test is repeated at click time with the same string comparison
                // used in bindCarData.
                if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(carData.getMemberId()))) {
                    showToast("只能举报其他用户");
                    return;
                }
                ReportDialog dialog = new ReportDialog(getContext());
                dialog.setListener(new OnPairTextListener() {
                    @Override
                    public void onConfirm(String type, String content) {
                        // The record id is sent as a string; the presenter's answer comes back in
                        // onReport.
                        presenter.report(type, content, 1, String.valueOf(carData.getId()), null);
                    }

                    @Override
                    public void onNoTypeSelected() {
                        showToast("请选择类型");
                    }
                });
                dialog.show();
                break;
            case R.id.tv_car_call_phone:
                // A call is placed only when the record carries a non-empty mobile number; the
                // record id and member id are passed along with it.
                if (carData != null) {
                    String phone = carData.getMobile();
                    if (!TextUtils.isEmpty(phone))
                        CallPhoneHelper.callPhone(this, phone, carData.getId(), carData.getMemberId());
                }
                break;

            case R.id.ll_title_details_user_layout:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the data must be read before initView builds the title and binds the
        // views.
        readCarData();
        initView();
        // Runs after initView, so tipsView and promptView exist when onTips is called.
        presenter.loadTips();
    }
}
