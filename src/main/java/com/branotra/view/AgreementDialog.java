/*
 * Builds a non-cancelable consent dialog whose body text has two tappable phrases; each opens a
 * secondary dialog that is created on first tap and reused afterwards. The body is a
 * SpannableString whose link ranges are fixed character offsets. The left button stores a
 * preference through AppPrefs.setShow(false), and the right button ends the process. setUrl must
 * be called before the first tap on the user-agreement phrase to reach that dialog.
 */
package com.branotra.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.common.utils.ResourceUtils;
import com.android.common.view.AlertDialogBuilder;
import com.branotra.AppPrefs;
import com.branotra.R;

/**
 * 协议对话框
 */
public class AgreementDialog extends AlertDialogBuilder {

    private Context context;

    /**
     * Both secondary dialogs start null and are built lazily by showUserAgreement and
     * showPrivacyPolicy, then kept for later taps.
     */
    private UserAgreementDialog userAgreementDialog;
    private PrivacyPolicyDialog privacyPolicyDialog;

    /**
     * Read only when userAgreementDialog is first constructed, so a value set after that has no
     * effect.
     */
    private String url;

    public AgreementDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Returns the styled body text and, as a side effect, enables link handling on the content
     * view; both are needed for the spans to react to taps.
     */
    private SpannableString createAgreementText() {
        String agreementText = "请你务必仔细阅读、充分理解”使用协议”和”隐私政策”的各条款。我们需要您提供个人信息实名认证、发布信息。" +
                "\n您可阅读《用户协议》和《隐私政策》了解详细信息。您点击“同意”的行为即表示您已经阅读完毕并同意以上协议的全部内容。" +
                "\n如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务。";
        // The setSpan calls below use hard-coded character indices into this string (57 to 63 and
        // 64 to 70, end exclusive, six characters each), so any edit to the wording before them
        // moves which characters act as links.
        SpannableString build = new SpannableString(agreementText);

        ForegroundColorSpan agreementBlue = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f22));
        ForegroundColorSpan privacyBlue = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f22));

        ClickableSpan agreementSpan = new ClickableSpan() {

            // The highlight is cleared on the widget before opening the dialog, so no tint stays
            // behind the tapped phrase.
            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                showUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overridden without calling super, so neither the default underline nor the
                // default link color is applied; the visible color comes only from the
                // ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {

            @Override
            public void onClick(@NonNull View widget) {
                ((TextView) widget).setHighlightColor(Color.TRANSPARENT);
                showPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // 用户协议
        build.setSpan(agreementSpan, 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        build.setSpan(agreementBlue, 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 隐私政策
        build.setSpan(privacyBlue, 64, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        build.setSpan(privacySpan, 64, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, and both
        // phrases would be inert.
        getContentTextView().setMovementMethod(LinkMovementMethod.getInstance());
        return build;
    }

    /**
     * Outside touches cannot close the dialog, so the user can leave it only through one of the
     * two buttons.
     */
    private void initView() {
        setCanceledOnTouchOutside(false);
        setTitle("");
        setContent(createAgreementText());
        setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the choice through AppPrefs; this listener does not dismiss the dialog
                // itself.
                AppPrefs.setShow(false);
            }
        });
        setRightButton("", R.color.color_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terminates the whole process rather than just closing the dialog.
                System.exit(0);
            }
        });
    }

    /**
     * The url is captured only when the dialog is first built here.
     */
    private void showUserAgreement() {
        if (userAgreementDialog == null) {
            userAgreementDialog = new UserAgreementDialog(context, url);
        }
        userAgreementDialog.show();
    }

    private void showPrivacyPolicy() {
        if (privacyPolicyDialog == null) {
            privacyPolicyDialog = new PrivacyPolicyDialog(context);
        }
        privacyPolicyDialog.show();
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
