/*
 * Bottom, full-width form wired once in the constructor. The confirm button reads the checked
 * radio button and the text field at tap time. It dismisses the dialog only after a successful
 * hand-off; cancel just dismisses.
 */
package com.branotra.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.common.view.LayoutDialog;
import com.branotra.R;
import com.branotra.listener.OnPairTextListener;

/**
 * Report form: the user picks a category and may add text. Submit hands (category, content) to
 * the listener; with no category picked it calls onNoTypeSelected and stays open.
 */
public class ReportDialog extends LayoutDialog {

    private RadioGroup typeGroup;
    private EditText contentEdit;
    private OnPairTextListener listener;

    public ReportDialog(Context context) {
        super(context, R.layout.pop_report, true);
        initView();
    }

    private void initView() {
        setGravity(Gravity.BOTTOM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        typeGroup = contentView.findViewById(R.id.rg_report_type);
        contentEdit = contentView.findViewById(R.id.et_report_content);

        contentView.findViewById(R.id.tv_report_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.tv_report_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm does nothing and the dialog stays open.
                if (listener == null) {
                    return;
                }
                // With nothing checked the group returns -1 (View.NO_ID), which matches no view,
                // so checked is null.
                RadioButton checked = contentView.findViewById(typeGroup.getCheckedRadioButtonId());
                if (checked == null) {
                    listener.onNoTypeSelected();
                    return;
                }
                // The category sent is the checked button's label, not its id. The text is trimmed
                // and may be empty.
                listener.onConfirm(checked.getText().toString(), contentEdit.getText().toString().trim());
                dismiss();
            }
        });
    }

    public void setListener(OnPairTextListener listener) {
        this.listener = listener;
    }
}
