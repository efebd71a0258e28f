/*
 * Shows a progress dialog with one text line, inflating its layout in onCreate.
 */
package cn.branotia.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.branotia.base.R;

public class ProgressDialogEx extends Dialog {

    Context context;
    TextView progressText;

    public ProgressDialogEx(Context context) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_dialog_ex);
        progressText = (TextView) findViewById(R.id.tv_progress_text);
    }

    public void setTitleText(String textStr) {
        // progressText is only looked up in onCreate, which runs when the dialog is first shown or
        // created, so text set before then is dropped.
        if (progressText != null) {
            progressText.setText(textStr);
        }
    }

    /**
     * 获取提示框上面的文字
     * */
    public String getTitleText() {
        // Also null before onCreate has run.
        return progressText != null ? (String) progressText.getText() : null;
    }
}
