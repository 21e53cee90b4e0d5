/*
 * Routes clicks on the previous and next buttons to the subclass's goPrevious and goNext, and
 * holds the Calendar that subclasses move to choose the period shown.
 */
package app.calendar.month;

import android.view.View;
import android.widget.ImageButton;

import com.nerenaapps.purchasehelper.R;

import java.util.Calendar;

public abstract class BaseCalendarFragment extends BaseLoadingFragment {
	protected Calendar calendar = Calendar.getInstance();

	@Override
	public void onClick(View v) {
		// Each check looks the button up in rootView again, so a click from any other view does
		// nothing here.
		if(v == rootView.findViewById(R.id.imgBtnPrevious)) {
			goPrevious();
		} else if(v == rootView.findViewById(R.id.imgBtnNext)) {
			goNext();
		}
	}

	protected abstract void goPrevious();
	protected abstract void goNext();
	
	public Calendar getCalendar() {
		return calendar;
	}
	
	protected ImageButton getNextButton() {
		return (ImageButton) rootView.findViewById(R.id.imgBtnNext);
	}

	protected ImageButton getPreviousButton() {
		return (ImageButton) rootView.findViewById(R.id.imgBtnPrevious);
	}

}
