/*
 * Lets a screen react to the back key while this field holds the keyboard, without changing the
 * normal back handling.
 */
package com.branotra.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.branotra.listener.OnTapListener;

/**
 * EditText that reports the back key (which the soft keyboard would otherwise swallow) to its
 * listener.
 */
public class KeyEditText extends AppCompatEditText {

    private OnTapListener keyBackListener;

    public KeyEditText(Context context) {
        super(context);
    }

    public KeyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyBackListener(OnTapListener listener) {
        this.keyBackListener = listener;
    }

    /**
     * Runs before the input method sees the key. Only ACTION_UP fires the listener, so one press
     * gives one call, and super still runs so the key is handled as usual afterwards.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyBackListener != null) {
            keyBackListener.onTap();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
