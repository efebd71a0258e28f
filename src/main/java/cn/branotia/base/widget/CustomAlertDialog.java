/*
 * Builds an alert dialog from the dialog_custom_alert layout and shows only the parts a caller
 * sets. The constructor looks up every view once and keeps it in a field. Each setter fills its
 * view and makes that section visible, so a section whose setter is never called stays as the
 * layout leaves it. Builder collects the values first, then build() copies each non-empty one onto
 * a new dialog through those same setters.
 */
package cn.branotia.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branotia.base.R;

/**
 * Alert dialog in the app's style (layout dialog_custom_alert): optional icon and title, message
 * or a custom view, and up to two buttons. A button click runs its listener, then closes the
 * dialog.
 */
public class CustomAlertDialog extends Dialog {

    private View root;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private FrameLayout contentView;
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * Uses the AlertDialogStyle theme. The layout must contain every id looked up here, or the
     * later setters will fail on a null view.
     */
    public CustomAlertDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
        setContentView(R.layout.dialog_custom_alert);
        root = findViewById(R.id.custom_dialog_root);
        iconView = (ImageView) findViewById(R.id.custom_dialog_icon);
        titleView = (TextView) findViewById(R.id.custom_dialog_title);
        messageView = (TextView) findViewById(R.id.custom_dialog_message);
        contentView = (FrameLayout) findViewById(R.id.custom_dialog_content);
        positiveButton = (TextView) findViewById(R.id.custom_dialog_positive);
        negativeButton = (TextView) findViewById(R.id.custom_dialog_negative);
    }

    /**
     * Replaces Dialog.setTitle so the text goes into this layout's own title view, and reveals the
     * whole title area along with it.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        findViewById(R.id.custom_dialog_title_area).setVisibility(View.VISIBLE);
    }

    public void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the view rather than replacing one, so a second call stacks both views in the
     * FrameLayout. A view that already has a parent cannot be added here.
     */
    public void setView(View view) {
        contentView.addView(view);
        contentView.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        setButton(positiveButton, text, listener, BUTTON_POSITIVE);
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        setButton(negativeButton, text, listener, BUTTON_NEGATIVE);
    }

    /**
     * Shared by both buttons. It reveals the button bar as soon as either button is set. The which
     * value passed on to the listener is DialogInterface's BUTTON_POSITIVE or BUTTON_NEGATIVE
     * constant.
     */
    private void setButton(TextView button, String text, final OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        findViewById(R.id.custom_dialog_buttons).setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the click then only closes the dialog.
                if (listener != null) {
                    listener.onClick(CustomAlertDialog.this, which);
                }
                // Runs after the listener, so the listener still sees the dialog showing.
                dismiss();
            }
        });
    }

    public void setBackground(int drawableRes) {
        root.setBackgroundResource(drawableRes);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        root.setPadding(left, top, right, bottom);
    }

    /**
     * Holds values until createDialog(). Unset values stay null, or 0 for the icon, and build()
     * skips them.
     */
    public static class Builder {

        private Context context;
        private CharSequence title;
        /**
         * 0 means no icon, because build() only calls setIcon for a non-zero resource.
         */
        private int icon;
        private CharSequence message;
        private View view;
        /**
         * Starts as true, so a dialog built without setCancelable(false) can be cancelled.
         */
        private boolean cancelable = true;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * getText keeps any styling in the string resource, whereas the button overloads below use
         * getString and get plain text.
         */
        public Builder setTitle(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder setIcon(int iconRes) {
            icon = iconRes;
            return this;
        }

        public Builder setMessage(int messageRes) {
            message = context.getText(messageRes);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Resolves the resource now and passes it to the String overload, so both forms end in the
         * same two fields.
         */
        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textRes), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textRes), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Builds a plain CustomAlertDialog. A subclass can call build() on a dialog of its own
         * type instead.
         */
        public CustomAlertDialog createDialog() {
            return build(new CustomAlertDialog(context));
        }

        protected Context getContext() {
            return context;
        }

        /**
         * Puts what was set on this builder into the given dialog.
         */
        protected CustomAlertDialog build(CustomAlertDialog dialog) {
            // Each part is applied only when it was set. For example, a builder given only a
            // message and a positive text shows the message and one button, and leaves the title,
            // icon and custom view hidden.
            if (title != null) {
                dialog.setTitle(title);
            }
            if (icon != 0) {
                dialog.setIcon(icon);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            if (positiveText != null) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            // Unlike the other parts, this is applied every time, using the default true when
            // setCancelable was never called.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
