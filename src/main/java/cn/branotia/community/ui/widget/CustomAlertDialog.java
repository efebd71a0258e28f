/*
 * Subclasses the shared dialog and its Builder so that chained setters return this package's
 * Builder and create() yields this package's dialog type.
 */
package cn.branotia.community.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The community's name for the shared alert dialog; its Builder ends with create().
 */
public class CustomAlertDialog extends cn.branotia.base.widget.CustomAlertDialog {

    public CustomAlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends cn.branotia.base.widget.CustomAlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Each override only calls super and returns this, which keeps the chain typed as this
         * Builder so that create() stays reachable at its end.
         */
        @Override
        public Builder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public Builder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textRes, listener);
            return this;
        }

        public CustomAlertDialog create() {
            // build receives a new dialog of this class, and its result is cast back; the cast
            // holds only when build returns a dialog of this class.
            return (CustomAlertDialog) build(new CustomAlertDialog(getContext()));
        }
    }
}
