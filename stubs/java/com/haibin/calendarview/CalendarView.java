package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

/** Stand-in for calendarview's month view (not served by the registry): the members and listeners the app names. */
public class CalendarView extends FrameLayout {
    private Map<String, Calendar> schemeDates;
    private int[] range;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dates and range are only stored here; unlike the library's view, nothing is drawn, marked or
     * selected.
     */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        this.schemeDates = schemeDates;
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        range = new int[]{minYear, minMonth, minDay, maxYear, maxMonth, maxDay};
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }
}
