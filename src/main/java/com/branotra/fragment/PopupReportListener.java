/*
 * Sends a report confirmed in ReportDialog to the fragment's presenter, tagged with the post id
 * from the owning HomeMoreCallback as a string.
 */
package com.branotra.fragment;

import com.branotra.listener.OnPairTextListener;

class PopupReportListener implements OnPairTextListener {
    final HomeMoreCallback callback;

    PopupReportListener(HomeMoreCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm(String type, String value) {
        callback.fragment.presenter.report(type, value, String.valueOf(callback.recordId));
    }

    @Override
    public void onNoTypeSelected() {
        callback.fragment.showToast("");
    }
}
