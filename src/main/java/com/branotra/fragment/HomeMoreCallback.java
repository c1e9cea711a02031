/*
 * Carries out the actions from a post's more-actions popup for the post and author that were
 * captured when the popup opened. Reporting is refused for the user's own posts; otherwise a
 * ReportDialog is shown and its result goes to PopupReportListener. Details open DetailsActivity
 * for the captured post.
 */
package com.branotra.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.branotra.AppPrefs;
import com.branotra.listener.OnPhotoActionListener;
import com.branotra.ui.activity.DetailsActivity;
import com.branotra.view.ReportDialog;

class HomeMoreCallback implements OnPhotoActionListener {
    final HomeFragment fragment;
    final int recordId;
    final int memberId;

    HomeMoreCallback(HomeFragment fragment, int recordId, int memberId) {
        this.fragment = fragment;
        this.recordId = recordId;
        this.memberId = memberId;
    }

    @Override
    public void onReport() {

        // Users may not report their own posts
        if (TextUtils.equals(AppPrefs.getUserId(), String.valueOf(memberId))) {
            fragment.showToast("只能举报其他用户");
            return;
        }

        ReportDialog reportDialog = new ReportDialog(fragment.getHostActivity());

        reportDialog.setListener(new PopupReportListener(this));
        reportDialog.show();
    }

    @Override
    public void onDetails() {
        // Goes through only while the fragment still has loaded records.
        if (!fragment.records.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", recordId);
            bundle.putBoolean("from_home", true);
            fragment.startActivityWithExtras(DetailsActivity.class, bundle);
        }
    }

    @Override
    public void onPhone() {

    }

    @Override
    public void onFavorite() {

    }
}
