/*
 * Shows a company introduction screen whose back button closes the activity and whose body text
 * comes from the launching intent's "company" extra.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.common.base.BaseSubjectActivity;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;

public class CompanyActivity extends BaseSubjectActivity {

    private TextView contentText;

    public void initView(){
        TitleBarAttacher.attach(this)
                .setTitle("企业简介")
                .setBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        contentText =(TextView) findViewById(R.id.tv_company_content);
        Bundle args = getIntent().getExtras();
        // With no extras at all, the text view keeps whatever its layout defines; the fallback
        // text below applies only when extras exist but hold no non-null "company" string.
        if (args!=null){
            String content = args.getString("company", "暂无简介");
            contentText.setText(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain tv_company_content, which initView looks up.
        return R.layout.activity_company;
    }

}
