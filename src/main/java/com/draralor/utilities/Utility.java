/*
 * Static helpers for debug logging, under the tag "HailYes" or a given tag, and for a one-button
 * alert. They sit beside an instance method that formats the current time in GMT.
 */
package com.draralor.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utility {

    public static void printLog(String msg) {
        Log.d("HailYes", msg);
    }

    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void ShowAlert(String msg, Context context) {
        // The OK button has no listener, so it only dismisses the dialog. The context must be able
        // to show a window, such as an Activity.
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // The time the web service expects in ent_date_time
    public String getCurrentGmtTime() {
        // Locale.US keeps the digits ASCII on any device. A new formatter is built on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
