/*
 * Shows a dialog with a year wheel and a month wheel, both limited to the span from
 * options.startDate to options.endDate, and on confirm passes the first day of the chosen month to
 * options.timeSelectListener. The constructor builds the wheels, a cancel/confirm button row above
 * them and the dialog, then calls applyDate to set the wheels from options.date. Turning the year
 * wheel calls setMonthRange, so the month wheel's bounds always follow the year shown. The options
 * object is shared and read again on each applyDate, so its dates must be set before the
 * constructor runs.
 */
package galdalin.sdk.integrations;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A year-month picker dialog bounded by options.startDate and options.endDate. Confirming tells
 * options.timeSelectListener the first day of the chosen month.
 */
public class TimePickerView {

    public TimePickerOptions options;
    public Dialog dialog;
    public NumberPicker yearPicker, monthPicker;
    public Button submitButton;

    public TimePickerView(TimePickerOptions options) {
        this.options = options;
        yearPicker = new NumberPicker(options.context);
        monthPicker = new NumberPicker(options.context);
        // Each year change recomputes the month bounds, so a month that is out of range in the
        // newly chosen year cannot stay selectable.
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setMonthRange();
            }
        });
        // Hiding a wheel does not remove it: on confirm its current value is still read, so a
        // hidden year or month still shapes the date.
        yearPicker.setVisibility(options.type[0] ? View.VISIBLE : View.GONE);
        monthPicker.setVisibility(options.type[1] ? View.VISIBLE : View.GONE);
        // NumberPicker.setTextColor exists only from API 29, so older devices keep the default
        // wheel text colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            yearPicker.setTextColor(options.textColorCenter);
            monthPicker.setTextColor(options.textColorCenter);
        }
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling only and no keyboard opens.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout wheels = new LinearLayout(options.context);
        wheels.setGravity(Gravity.CENTER);
        wheels.addView(yearPicker);
        wheels.addView(label(options.yearLabel));
        wheels.addView(monthPicker);
        wheels.addView(label(options.monthLabel));

        Button cancelButton = new Button(options.context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned near the end of the constructor, but the listener
                // reads it only on a click, by which time it is set.
                dialog.dismiss();
            }
        });
        submitButton = new Button(options.context);
        submitButton.setText("确定");
        submitButton.setTextColor(options.submitColor);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                // clear() zeroes every field, including hour, minute, second and millisecond, so
                // the result is midnight at the start of day 1 in the default time zone.
                chosen.clear();
                // The month wheel runs 1 to 12 while Calendar months start at 0, so a wheel value
                // of 3 becomes Calendar month 2.
                chosen.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                // The dialog is dismissed before the listener runs, so the listener can open
                // another dialog or screen without this one on top.
                dialog.dismiss();
                TimePickerView.this.options.timeSelectListener.onTimeSelect(chosen.getTime(), v);
            }
        });
        LinearLayout buttons = new LinearLayout(options.context);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submitButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(buttons);
        content.addView(wheels);
        dialog = new Dialog(options.context);
        dialog.setContentView(content);
        // With isDialog the window sits in the middle of the screen; otherwise it is pinned to the
        // bottom edge.
        dialog.getWindow().setGravity(options.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
        // The wheels get their ranges only here, so options.startDate, endDate and date must be
        // non-null before construction.
        applyDate();
    }

    private TextView label(String text) {
        TextView label = new TextView(options.context);
        label.setText(text);
        return label;
    }

    /**
     * Moves the wheels to options.date, kept within the start and end dates.
     */
    public void applyDate() {
        // Both year bounds are set before the value, because NumberPicker brings a value outside
        // its range back into it, and the old range would otherwise decide the result.
        yearPicker.setMinValue(options.startDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(options.endDate.get(Calendar.YEAR));
        yearPicker.setValue(options.date.get(Calendar.YEAR));
        // The month bounds depend on the year now showing, so they are set after the year value
        // and before the month value.
        setMonthRange();
        // Calendar.MONTH is 0-based, so it is shifted up by one to match the wheel's 1 to 12
        // values.
        monthPicker.setValue(options.date.get(Calendar.MONTH) + 1);
    }

    /**
     * Months before the start date or after the end date cannot be chosen in their years.
     */
    private void setMonthRange() {
        int year = yearPicker.getValue();
        // In the start year the first month is the start date's month plus one, so a start in
        // Calendar month 3 gives a minimum of 4. Every other year starts at 1. When start and end
        // fall in the same year, both bounds apply.
        monthPicker.setMinValue(year == options.startDate.get(Calendar.YEAR) ? options.startDate.get(Calendar.MONTH) + 1 : 1);
        monthPicker.setMaxValue(year == options.endDate.get(Calendar.YEAR) ? options.endDate.get(Calendar.MONTH) + 1 : 12);
    }

    public void show() {
        dialog.show();
    }

}
