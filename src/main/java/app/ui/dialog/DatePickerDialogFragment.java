package app.ui.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Opens on the DATE argument (today without one) and reports the chosen day to the target
 * fragment with RESULT_OK, as "YEAR", "MONTH" (1-12, as DateUtils.createDate takes it) and "DAY"
 * extras.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        Date date = getArguments() != null ? (Date) getArguments().getSerializable("DATE") : null;
        if (date != null) {
            cal.setTime(date);
        }
        return new DatePickerDialog(getActivity(), this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("YEAR", year);
        // DatePicker counts months from 0.
        returnIntent.putExtra("MONTH", month + 1);
        returnIntent.putExtra("DAY", dayOfMonth);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
        dismiss();
    }
}
