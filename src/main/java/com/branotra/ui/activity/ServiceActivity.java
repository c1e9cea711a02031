/*
 * Opens the customer-service chat and sets up its session on the way in. initChat first checks the
 * app's own login state. If the user is logged in, it logs the chat client in with the stored
 * phone and password, unless the client already has a session, and then calls addChatFragment. If
 * the user is not logged in, it shows a prompt that either opens the login screen or closes this
 * one. onRestart runs the same check again when the screen comes back. onResume resets the
 * helpdesk notifier, and onDestroy releases the helpdesk media manager.
 */
package com.branotra.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.android.common.utils.ToastUtils;
import com.android.common.view.LoginPromptDialog;
import com.branotra.R;
import com.branotra.AppPrefs;
import com.branotra.ui.CallPhoneHelper;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.recorder.MediaManager;
import com.hyphenate.helpdesk.easeui.ui.CustomChatFragment;

/**
 * 客服系统
 */
public class ServiceActivity extends FragmentActivity implements View.OnClickListener {
    private FrameLayout chatContainer;
    /**
     * Kept across calls, so that a later addChatFragment (for example after returning from log-in)
     * reuses the same fragment and its arguments instead of building a new one.
     */
    private CustomChatFragment chatFragment;

    /**
     * Creates the chat fragment only on the first call and reuses that instance afterwards, then
     * adds it to rl_service_container under the tag "chatFragment", unless one is there already
     * (restored after a rotation, or added before a return to this screen).
     */
    private void addChatFragment() {
        if (getSupportFragmentManager().findFragmentByTag("chatFragment") != null) return;
        if(chatFragment == null){
            chatFragment = new CustomChatFragment();
            Bundle args = new Bundle();
            args.putString("extra_service_im_number", "YOUR_KEFU_IM_NUMBER");
            chatFragment.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.rl_service_container, chatFragment,"chatFragment").commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // initChat runs on every create, including a re-create after rotation. In that case the
        // tag check in addChatFragment finds the restored fragment and does not add a second one.
        initChat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helpdesk library's shared media manager once this screen is destroyed.
        MediaManager.release();
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the log-in screen that the prompt opened: the chat is set up now.
        if (CallPhoneHelper.isLoggedIn()) initChat();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resets the helpdesk UI notifier each time the chat screen comes to the front.
        UIProvider.getInstance().getNotifier().reset();
    }
    public void initChat() {
        chatContainer = (FrameLayout) findViewById(R.id.rl_service_container);
        boolean isLoggedIn = CallPhoneHelper.isLoggedIn();
        if (isLoggedIn) {
            // isLoggedInBefore is true when the chat client still holds a session from an earlier
            // login. That skips the network login and attaches the chat at once.
            boolean isRemembered = ChatClient.getInstance().isLoggedInBefore();
            if (!isRemembered) {
                ChatClient.getInstance().login(AppPrefs.getPhone(), AppPrefs.getPass(), new Callback() {
                    @Override
                    public void onSuccess() {
                        addChatFragment();
                    }
                    @Override
                    public void onError(int error, String errorMsg) {
                        // On a failed chat login the SDK's message is shown and the screen closes,
                        // because the chat fragment needs a session and is never added.
                        ToastUtils.show(errorMsg);
                        finish();
                    }
                    @Override
                    public void onProgress(int progress, String status) {

                    }
                });
            } else {
                addChatFragment();
            }
        } else {
            // Shown when the app user is not logged in. The first listener opens LoginActivity and
            // the second closes this screen, so either choice leaves the chat unopened for now.
            new LoginPromptDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ServiceActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        }
    }
}
