/*
 * Click handler for a time-picker dialog that builds the fragment's later-booking timestamp. It
 * combines the fragment's stored year, month and day with the picked hour and minute, then closes
 * the dialog and shows the result in a toast.
 */
package com.draralor.hailyes;

import android.app.Dialog;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.draralor.utilities.Utility;

class HomePageFragmentClosure25 implements View.OnClickListener {
    final HomePageFragment f;
    final TimePicker timePicker;
    final Dialog dialog;

    HomePageFragmentClosure25(final HomePageFragment f, final TimePicker timePicker, final Dialog dialog) {
        this.f = f;
        this.timePicker = timePicker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The time comes from the dialog's TimePicker, while the date parts come from fields
        // already on the fragment.
        f.later_hour = String.valueOf(timePicker.getCurrentHour());
        f.later_min = String.valueOf(timePicker.getCurrentMinute());

        // Pads single-digit values so hour 9 and minute 5 become "09" and "05".
        if(String.valueOf(f.later_hour).length()==1)
            f.later_hour="0"+f.later_hour;

        if(String.valueOf(f.later_min).length()==1)
            f.later_min="0"+f.later_min;

        // The format is year-month-day hour:minute:00; only hour and minute are padded here, so
        // the date parts keep whatever form the fragment holds.
        f.laterBookingDate = f.later_year+"-"+f.later_month+"-"+f.later_day+" "+f.later_hour+":"+f.later_min+":00";
        Utility.printLog("laterBookingDate=" + f.laterBookingDate);
        dialog.dismiss(); // dismiss the dialog
        Toast.makeText(f.getActivity(), f.laterBookingDate, Toast.LENGTH_SHORT).show();
    }
}
