/*
 * Callback interface with a single no-argument method, onDismiss.
 */
package com.branotra.listener;

public interface OnDismissListener {
    void onDismiss();
}
