/*
 * Feedback screen: the user types text and taps submit in a custom title bar. Text that is empty
 * after trimming is rejected with a toast; otherwise SavePresenter.save sends it. The presenter
 * reports back through saveResult, which thanks the user and closes the screen only on success; on
 * failure the screen stays open with the text kept.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.view.title.TitleBarAttacher;
import com.android.common.view.title.TitleBarView;
import com.branotra.R;
import com.branotra.mvp.contract.FeedbackContract;
import com.branotra.presenter.SavePresenter;

/**
 * 意见反馈页面
 */
@ActivityOption(reqLogin = true)
public class SteerActivity extends BaseMVPActicity<FeedbackContract.View2, SavePresenter> implements FeedbackContract.View2 {
    private TitleBarView titleBar;
    private EditText contentEdit;

    public void initView() {
        titleBar = TitleBarAttacher.attach(this)
                .attachLayout(R.layout.title_steer, 0);
        contentEdit = (EditText) findViewById(R.id.et_steer_content);
        // The back and submit controls live inside the attached title_steer layout, so they are
        // looked up through titleBar rather than the activity.
        ImageView backView = (ImageView) titleBar.findViewById(R.id.iv_steer_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView submitView = (TextView) titleBar.findViewById(R.id.tv_steer_submit);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before the empty check, so input of only spaces or newlines
                // counts as empty and is never sent.
                String content = contentEdit.getEditableText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                } else {
                    presenter.save(content);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected SavePresenter createPresenter() {
        return new SavePresenter();
    }

    @Override
    public void saveResult(boolean success) {
        // A failed save does nothing here, which leaves the entered text in place for another try.
        if (success) {
            showToast("感谢您的建议");
            finish();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_steer;
    }
}
