/*
 * A horizontal form widget whose value lives in timestamp; the text view shows it through
 * getDateText in the current dateFormat. Tapping the text opens a DatePickerDialog, and its
 * callback stores the pick through setTimestamp, which refreshes the text. initBirthday, setHasDay
 * and setDateFormat change how later picks are stored and shown, so they are meant to be called
 * before the user picks.
 */
package cn.branotia.base.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branotia.base.R;
import cn.branotia.base.util.IntentUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Form field for a date picked in a date dialog, shown in dateFormat ("yyyy-MM" unless set).
 * Without hasDay the day is the 1st. getTag(1000) gives the shown text, "" when none.
 */
public class CommonDateView extends LinearLayout {

    private TextView valueView;
    /**
     * Null until a date is picked or set; getDateText then gives "".
     */
    private Timestamp timestamp;
    private boolean hasDay;
    private String dateFormat = "yyyy-MM";
    /**
     * Read once when the view is built; initBirthday moves it back 20 years.
     */
    private int startYear = Calendar.getInstance().get(Calendar.YEAR);

    public CommonDateView(Context context) {
        this(context, null);
    }

    public CommonDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // CommonForm shows the title; the hint attribute is read from the same array before it is
        // recycled.
        TypedArray a = CommonForm.inflate(this, attrs, R.layout.widget_common_select);
        valueView = (TextView) findViewById(R.id.common_form_value);
        valueView.setHint(a.getString(R.styleable.CommonFormView_commonHint));
        a.recycle();
        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    private void showPicker() {
        // The dialog opens on the stored date, or else on today's month and day in startYear.
        Calendar c = Calendar.getInstance();
        if (timestamp != null) {
            c.setTime(timestamp);
        } else {
            c.set(Calendar.YEAR, startYear);
        }
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Calendar picked = Calendar.getInstance();
                // clear() resets every field, so the stored time is midnight of the picked day
                // instead of carrying the current time of day.
                picked.clear();
                // Without hasDay a pick of the 17th of a month is stored as the 1st of that month
                // at midnight.
                picked.set(year, month, hasDay ? day : 1);
                setTimestamp(new Timestamp(picked.getTimeInMillis()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Sets the field up for a birth date: with the day, and the picker opening 20 years back.
     */
    public void initBirthday() {
        hasDay = true;
        // setDateFormat also re-renders any date already set, now with its day.
        setDateFormat("yyyy-MM-dd");
        startYear = Calendar.getInstance().get(Calendar.YEAR) - 20;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Timestamp timestamp) {
        this.timestamp = timestamp;
        valueView.setText(getDateText());
    }

    private String getDateText() {
        // A new formatter per call keeps the output in step with the latest dateFormat.
        return timestamp == null ? "" : new SimpleDateFormat(dateFormat).format(timestamp);
    }

    public void setHint(String hint) {
        valueView.setHint(hint);
    }

    public void setHasDay(boolean hasDay) {
        this.hasDay = hasDay;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        // Re-renders the current value so a format change shows at once.
        valueView.setText(getDateText());
    }

    @Override
    public Object getTag(int key) {
        // The form value key yields the displayed text, not the timestamp, so its layout follows
        // dateFormat.
        return key == IntentUtils.COMMON_WIDGET_VALUE_TAG_ID ? getDateText() : super.getTag(key);
    }
}
