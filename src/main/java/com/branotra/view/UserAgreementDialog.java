/*
 * Shows a user agreement, given as an HTML string, in a dialog set up like PrivacyPolicyDialog:
 * outside taps do not close it, it has a fixed title and the pop_pact layout, and its confirm
 * button has an empty handler.
 */
package com.branotra.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.common.view.AlertDialogBuilder;
import com.branotra.R;
import com.branotra.ui.HtmlImageGetter;

public class UserAgreementDialog extends AlertDialogBuilder {

    private Context context;
    private String content;

    /**
     * content must be non-null, since initView calls replace on it.
     */
    public UserAgreementDialog(Context context, String content) {
        super(context);
        this.context = context;
        this.content = content;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setTitleText("用户协议");
        setContentLayout(R.layout.pop_pact);
        setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final TextView contentView = findViewById(R.id.tv_pop_pact_content);
        // Images in the HTML are fetched through HtmlImageGetter, which is bound to the same
        // TextView.
        HtmlImageGetter htmlImageGetter = new HtmlImageGetter(contentView, context, 100);
        // Removes every occurrence of that literal phrase before parsing; a null tag handler means
        // unknown tags are ignored.
        String text = content.replace("用户使用协议", "");
        contentView.setText(Html.fromHtml(text, htmlImageGetter, null));
    }
}
