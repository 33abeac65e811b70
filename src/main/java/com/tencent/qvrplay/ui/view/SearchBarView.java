/*
 * Search bar made of a text field, a clear icon and a back button; it reports typing and search
 * submits to a SearchViewListener set by the host. The text watcher shows the clear icon while
 * there is text and forwards every change. The keyboard search action forwards the current text
 * and toggles the soft keyboard. The back button finishes the context as an Activity, so the view
 * must be inflated with one.
 */
package com.tencent.qvrplay.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qvrplay.R;

public class SearchBarView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private EditText searchInput;
    private ImageView deleteButton;
    private Button backButton;
    /**
     * May be null; every call to it is guarded.
     */
    private SearchViewListener listener;

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.search_bar_view, this);
        initViews();
    }

    private void initViews() {
        searchInput = ((EditText) findViewById(R.id.search_et_input));
        deleteButton = ((ImageView) findViewById(R.id.search_iv_delete));
        backButton = ((Button) findViewById(R.id.search_btn_back));

        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new EditChangedListener());
        searchInput.setOnClickListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch(searchInput.getText().toString());
                }
                // Returning true consumes every editor action, not only search, so other IME
                // actions get no default handling.
                return true;
            }
        });
    }


    private void submitSearch(String key) {
        if (listener != null) {
            // The listener gets the field's text as it stands when search is pressed.
            listener.onSearch(searchInput.getText().toString());
        }
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state instead of forcing it hidden; with
        // HIDE_NOT_ALWAYS it stays open if the user opened it explicitly.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public String getSearchText() {
        return searchInput.getText().toString();
    }

    public void setSearchText(String val) {
        searchInput.setText(val);
        // set cursor pos
        searchInput.setSelection(val.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_delete:
                // Clearing the text also fires onTextChanged with an empty string, which tells the
                // listener as well.
                searchInput.setText("");
                deleteButton.setVisibility(GONE);
                break;
            case R.id.search_btn_back:
                ((Activity) context).finish();
                break;
            default:
                break;
        }
    }

    private class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both branches forward the text and differ only in the icon's visibility; deleting
            // the last character passes an empty string and hides the clear icon.
            if (!"".equals(s.toString())) {
                deleteButton.setVisibility(VISIBLE); // show delete icon

                if (listener != null) {
                    listener.onTextChanged("" + s);
                }
            } else {
                deleteButton.setVisibility(GONE);
                if (listener != null) {
                    listener.onTextChanged("" + s);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public interface SearchViewListener {
        /**
         * 输入框在输入过程中调用
         *
         * @param text 当前EditText中的文本内容
         */
        void onTextChanged(String text);

        /**
         * 点击搜索调用
         *
         * @param text 当前EditText中的文本内容
         */
        void onSearch(String text);
    }
}
