package cn.branotia.base.widget;

import android.content.Context;

/**
 * The waiting dialog under its plain name: a ProgressDialogEx showing its default text.
 */
public class ProgressDialog extends ProgressDialogEx {

    public ProgressDialog(Context context) {
        super(context);
    }
}
