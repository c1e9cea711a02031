/*
 * Inflates its layout into itself and wires three entry points to one private search that passes
 * the current text to the callback: the keyboard's search action, the submit view and the delete
 * icon. A text watcher keeps the delete icon visible only while the field has text. Clearing also
 * calls search, so after a clear the callback receives an empty string; there is no separate clear
 * event.
 */
package com.branotra.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branotra.R;
import com.branotra.listener.OnTextListener;

/**
 * Search bar of the home feed: a keyword field, a delete icon that clears it, and a search button
 * (or the keyboard's search key). Searching and clearing both hand the text to the callback.
 */
public class SearchView extends LinearLayout {

    private EditText contentText;
    private ImageView deleteView;
    private OnTextListener listener;

    public SearchView(Context context) {
        // Delegates so both constructors inflate and wire the view the same way.
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views directly under this LinearLayout, so
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true);
        contentText = findViewById(R.id.et_search_content);
        deleteView = findViewById(R.id.iv_search_delete);
        TextView searchView = findViewById(R.id.tv_search_submit);

        contentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every edit, including setText("") from the delete icon, so the icon
                // hides itself after a clear.
                deleteView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        contentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared first and searched second, so the callback gets "" rather
                // than the old keyword.
                contentText.setText("");
                search();
            }
        });
    }

    public void setOnSearchCallBack(OnTextListener listener) {
        this.listener = listener;
    }

    /**
     * Gives outside code the same clear-and-search path as a tap on the icon, callback included.
     */
    public void performDeleteClick() {
        deleteView.performClick();
    }

    public String getText() {
        return contentText.getText().toString();
    }

    /**
     * Without a callback, searches are dropped.
     */
    private void search() {
        if (listener != null) {
            listener.onText(getText());
        }
    }
}
