/*
 * Inflates a search layout into this frame and wires up its text field and clear button. Each edit
 * ends in afterTextChanged, which passes the text to the listener and shows the clear button only
 * when the text is non-empty. Clearing and setKeyword both change the text through setText, so
 * they also reach the listener through the watcher.
 */
package com.alrerix.yyim.eva.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alrerix.yyim.R;

public class SearchInputView extends FrameLayout {
    private EditText editView;
    private View cancelView;
    private SearchListener queryListener;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.search_input_view, this);
        cancelView = findViewById(R.id.search_input_view_cancel_search);
        // Setting empty text makes the watcher report "" and hide the button.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editView.setText("");
            }
        });

        // The click handler reads editView only when the button is clicked, by which point it has
        // been assigned here.
        editView = (EditText) findViewById(R.id.search_input_view_editText);
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is told first, then the clear button's visibility is updated.
                search(s.toString());
                handleCancelView(s.toString());
            }
        });
    }

    private void search(String text) {
        if (queryListener != null) {
            queryListener.onSearchTextChange(text);
        }
    }

    private void handleCancelView(String text) {
        // Empty text hides the clear button.
        if (TextUtils.isEmpty(text)) {
            cancelView.setVisibility(GONE);
        } else {
            cancelView.setVisibility(VISIBLE);
        }
    }


    public void setKeyword(String keyword) {
        editView.setText(keyword);
        // Places the cursor after the keyword so typing continues from the end.
        setCursorToEnd();
    }

    public void setOnQueryTextListener(SearchListener listener) {
        this.queryListener = listener;
    }

    public EditText getEditView() {
        return editView;
    }

    public void setCursorToEnd() {
        // length() is the position just after the last character.
        editView.setSelection(editView.length());
    }

    public interface SearchListener {
        void onSearchTextChange(String keyword);
    }
}
