package com.tencent.qvrplay.widget;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.tencent.qvrplay.R;

/**
 * Builder of the app's alert dialogs. style names the kind of dialog: 1 a warning with two
 * buttons, 2 a list to choose from, 3 a confirmation, 4 an input view, whose dialog opens with the
 * keyboard shown.
 */
public class DialogHelper extends AlertDialog.Builder {
    public static final int STYLE_INPUT = 4;

    private final int style;

    public DialogHelper(Context context, int style) {
        super(context, R.style.AlertDialog_Theme);
        this.style = style;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        if (style == STYLE_INPUT && dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return dialog;
    }
}
