// Plain stand-in for the Hyphenate help-desk UI kit's chat screen (com.hyphenate.helpdesk.easeui), which no registry here serves.
package com.hyphenate.helpdesk.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The chat with the service number in argument "extra_service_im_number"; here it only says chat is unavailable. */
public class CustomChatFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        String number = getArguments() == null ? null : getArguments().getString("extra_service_im_number");
        view.setText("Customer service chat" + (number == null ? "" : " (" + number + ")") + " is not available in this build.");
        return view;
    }
}
