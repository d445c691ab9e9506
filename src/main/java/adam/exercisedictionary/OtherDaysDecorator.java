package adam.exercisedictionary;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

/**
 * Dark mode only: the calendar also shows the days of the months before and after, and this
 * keeps those days on the dark background with greyed-out numbers. Which month is shown is read
 * when the decorators are applied, so the callers remove and re-add it on every month change.
 */
public class OtherDaysDecorator implements DayViewDecorator {

    private final Context mContext;
    private final MaterialCalendarView mCalendarView;

    public OtherDaysDecorator(Context context, MaterialCalendarView calendarView) {
        mContext = context;
        mCalendarView = calendarView;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        CalendarDay shownMonth = mCalendarView.getCurrentDate();
        return shownMonth != null && (day.getYear() != shownMonth.getYear() || day.getMonth() != shownMonth.getMonth());
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.darker_background)));
        view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.md_grey_500)));
    }
}
