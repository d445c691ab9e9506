package mobi.upod.timedurationpicker;

import java.util.Locale;

/**
 * Stand-in for the time duration picker's TimeDurationUtil, written from the app's calls:
 * formats a duration in milliseconds as minutes and seconds ("m:ss").
 */
public class TimeDurationUtil {

    public static String formatMinutesSeconds(long durationMillis) {
        long totalSeconds = durationMillis / 1000;
        return String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
