package com.ellalio.flashmobile.utils;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

import com.ellalio.flashmobile.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Date, text and message helpers shared by the screens. Dates are read and written in the
 * device's time zone and locale.
 */
public class MFUtils {

    /**
     * Millis of the date text read with pattern, or 0 when the text does not match.
     */
    public static long processDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (Exception e) {
            MFLog.e("Error processDate: " + e.toString());
        }
        return 0;
    }

    public static String getDateFormatted(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String getDateToForm(long millis, Context context) {
        return getDateFormatted(millis, context.getString(R.string.date_format));
    }

    public static String getDateToStatus(long millis, Context context) {
        return getDateFormatted(millis, context.getString(R.string.date_time_format));
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Splits on the separator taken literally, so "." splits on dots.
     */
    public static String[] split(String text, String separator) {
        return text.split(Pattern.quote(separator));
    }

    /**
     * Whole days from now until the date, given in the server's yyyy-MM-dd'T'HH:mm:ss.SSS'Z' form.
     */
    public static long getDaysLeft(String date) {
        long millis = processDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") - System.currentTimeMillis();
        return millis > 0 ? millis / (24L * 60 * 60 * 1000) : 0;
    }

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
