package adam.exercisedictionary;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.HashSet;

/**
 * Puts a dot in the given colour under every day that has a workout log. The set of days is kept
 * by reference, not copied: the calendar screens add and remove days in it afterwards, and the
 * marks follow once the calendar's decorators are invalidated.
 */
public class WorkoutLogsCalendarDecorator implements DayViewDecorator {

    private final int mColor;
    private final HashSet<CalendarDay> mDays;

    public WorkoutLogsCalendarDecorator(int color, HashSet<CalendarDay> days) {
        mColor = color;
        mDays = days;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return mDays.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(6, mColor));
    }
}
