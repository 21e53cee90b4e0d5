/*
 * Shows a Holo-themed time picker set to selectedTime and titled with title; callers must set both
 * before the dialog is created. The chosen hour and minute are sent to the target fragment as HOUR
 * and MINUTE extras with RESULT_OK, and then the dialog closes.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import app.settings.SettingsStore;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener {
	private String title;
	private Date selectedTime;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the selected time as the default values for the picker
        final Calendar cal = Calendar.getInstance();
        // selectedTime must already be set through setSelectedTime, because the picker's starting
        // hour and minute are read from it.
        cal.setTime(selectedTime);
        
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        TimePickerDialog timePicker =  new TimePickerDialog(
        		new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog), this, hour, minute,
                SettingsStore.isHourClock());
        
        timePicker.setTitle(title);
        return timePicker;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		Intent returnIntent = new Intent();
		// hourOfDay is always 0 to 23 whatever the display format, so 3 PM arrives as 15.
		returnIntent.putExtra("HOUR", hourOfDay);
		returnIntent.putExtra("MINUTE", minute);
		
		// The result is delivered by calling the target fragment directly, under the request code
		// it was set with.
		getTargetFragment().onActivityResult(getTargetRequestCode(),
				Activity.RESULT_OK, returnIntent);
		getDialog().dismiss();
	}

	public void setSelectedTime(Date selectedTime) {
		this.selectedTime = selectedTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
