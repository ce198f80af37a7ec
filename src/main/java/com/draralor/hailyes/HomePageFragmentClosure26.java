/*
 * Click handler for a combined date-and-time dialog. It reads both pickers and writes the
 * fragment's later-booking timestamp as year-month-day hour:minute:00. It also shows a
 * day-month-year summary in booked_now_later, prefixed with the booking-for-later string, and then
 * closes the dialog.
 */
package com.draralor.hailyes;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.draralor.utilities.Utility;

class HomePageFragmentClosure26 implements View.OnClickListener {
    final HomePageFragment f;
    final TimePicker timePicker;
    final DatePicker datePicker;
    final Dialog dialog;

    HomePageFragmentClosure26( final HomePageFragment f,
                           final TimePicker timePicker,
                           final DatePicker datePicker,
                           final Dialog dialog) {
        this.f = f;
        this.timePicker = timePicker;
        this.datePicker = datePicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String set_hour = String.valueOf(timePicker.getCurrentHour());
        String set_minute = String.valueOf(timePicker.getCurrentMinute());
        String set_month, set_day, set_year;

        // Hour and minute are zero-padded to two digits: 7 becomes "07", while 12 stays as it is.
        if (String.valueOf(set_hour).length() == 1)
            set_hour = "0" + set_hour;

        if (String.valueOf(set_minute).length() == 1)
            set_minute = "0" + set_minute;

        set_year = String.valueOf(datePicker.getYear());
        // DatePicker months are zero-based
        set_month = String.valueOf(datePicker.getMonth() + 1);
        // Month and day are not padded. A picker month of 2 and day 7 become "3" and "7", so the
        // timestamp has a date part of the form year-3-7.
        set_day = String.valueOf(datePicker.getDayOfMonth());

        f.laterBookingDate = set_year + "-" + set_month + "-" + set_day + " " + set_hour + ":" + set_minute + ":00";
        // The summary uses day-month-year order and leaves out the seconds that the stored
        // timestamp has.
        f.booked_now_later.setText(f.mActivity.getString(R.string.booking_for_later_string) + " : " +
                set_day + "-" + set_month + "-" + set_year + " " + set_hour + ":" + set_minute);

        Utility.printLog("laterBookingDate=" + f.laterBookingDate);
        dialog.dismiss();
    }
}
