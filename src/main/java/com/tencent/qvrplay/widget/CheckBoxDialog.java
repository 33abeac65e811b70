/*
 * An AlertDialog whose content is a message and a check box, inflated from a layout. Setters
 * called before onCreate keep their values in fields; onCreate inflates the views and replays
 * those values onto them, and later calls write to the views directly. The static create helpers
 * set the title, message, check box text and initial state, and show also displays the dialog.
 */
package com.tencent.qvrplay.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.qvrplay.R;

/**
 * 带CheckBox的AlertDialog
 */

public class CheckBoxDialog extends AlertDialog {

    private TextView messageView;
    private CharSequence messageText;

    private CheckBox checkBox;
    private CharSequence checkBoxText;
    private boolean checked = false;

    public CheckBoxDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckBoxDialog(Context context) {
        this(context, R.style.AlertDialog_Theme);
    }

    public static CheckBoxDialog show(Context context, CharSequence title, CharSequence message, CharSequence checkBoxText) {
        return show(context, title, message, checkBoxText, false);
    }

    public static CheckBoxDialog show(Context context, CharSequence title, CharSequence message, CharSequence checkBoxText, boolean checked) {
        CheckBoxDialog dialog = create(context, title, message, checkBoxText, checked);
        dialog.show();
        return dialog;
    }


    public static CheckBoxDialog create(Context context, CharSequence title, CharSequence message, CharSequence checkBoxText) {
        return create(context, title, message, checkBoxText, false);
    }

    public static CheckBoxDialog create(Context context, CharSequence title, CharSequence message, CharSequence checkBoxText, boolean checked) {
        CheckBoxDialog dialog = new CheckBoxDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCheckBoxText(checkBoxText);
        dialog.setChecked(checked);

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated without a parent, and setView runs before super.onCreate so that
        // AlertDialog builds its content from it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_alert_dialog_checkbox, null);
        if (view != null) {
            messageView = (TextView) view.findViewById(R.id.message);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            setView(view);
        }
        // The values stored before creation are replayed now. Since the views exist at this point,
        // the setters write straight to them instead of into the fields.
        if (messageText != null) {
            setMessage(messageText);
        }

        if (checkBoxText != null) {
            setCheckBoxText(checkBoxText);
        }

        // Called even when no state was set, so the check box always starts with the stored value,
        // false by default.
        setChecked(checked);
        super.onCreate(savedInstanceState);


    }

    @Override
    public void setMessage(CharSequence message) {
        // A null message is ignored, so it cannot clear text that was set earlier.
        if (message != null) {
            if (messageView != null) {
                messageView.setText(message);
            } else {
                this.messageText = message;
            }
        }
    }

    public void setCheckBoxText(CharSequence checkBoxText) {
        if (checkBoxText != null) {
            if (checkBox != null) {
                checkBox.setText(checkBoxText);
            } else {
                this.checkBoxText = checkBoxText;
            }
        }
    }

    public void setChecked(boolean checked) {
        // Before onCreate the state is only stored, and it is applied once the check box exists.
        if (checkBox != null) {
            checkBox.setChecked(checked);
        } else {
            this.checked = checked;
        }
    }

    public boolean isChecked() {
        // Reads from the view, so it is only valid after onCreate, for example after show; before
        // that checkBox is null.
        return checkBox.isChecked();
    }

    public void setPositiveButton(CharSequence text, final OnClickListener listener) {
        // The listener is a DialogInterface.OnClickListener and is set on the dialog's standard
        // positive button.
        setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(CharSequence text, final OnClickListener listener) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }
}
