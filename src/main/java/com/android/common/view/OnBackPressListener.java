/*
 * LoadingManager calls it instead of cancelling the dialog, when one is set.
 */
package com.android.common.view;

/**
 * Receives back pressed while the loading dialog is showing.
 */
public interface OnBackPressListener {
    void onBackPressed();
}
