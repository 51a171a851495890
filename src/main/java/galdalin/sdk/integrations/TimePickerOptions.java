package galdalin.sdk.integrations;

import android.content.Context;
import android.graphics.Color;

import java.util.Calendar;

/**
 * Settings of a TimePickerView, filled in by the caller before the view is built.
 */
public class TimePickerOptions {

    /** 2 picks a time. */
    public static final int TYPE_PICKER_TIME = 2;

    public int pickerType;
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which wheels show: year, month, day, hour, minute, second. Year and month are built. */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    /** Each label shows once, beside its wheel, which is what this asks for. */
    public boolean isCenterLabel = false;
    public int textColorCenter = Color.BLACK;
    /** Shown as a dialog in the middle of the screen rather than at its bottom. */
    public boolean isDialog = false;
    public int submitColor = Color.BLACK;
    public String yearLabel = "年";
    public String monthLabel = "月";
    public String dayLabel = "日";
    public String hourLabel = "时";
    public String minuteLabel = "分";
    public String secondLabel = "秒";
    /** The time shown first, and the bounds of what may be chosen. */
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    /**
     * Other fields keep the defaults above until the caller changes them.
     */
    public TimePickerOptions(int pickerType) {
        this.pickerType = pickerType;
    }

}
