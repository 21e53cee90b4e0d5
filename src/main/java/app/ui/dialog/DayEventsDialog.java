package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.calendar.month.ShoppingListFragment;
import app.errors.ErrorReporter;
import app.listeners.OnListActionListener;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.util.CalendarViewUtils;
import app.shoppinglist.adapter.ShoppingListArrayAdapter;

import com.an.shoppinglisthelper.sl.dto.VBaseEvent;
import com.an.shoppinglisthelper.sl.dto.VCalendarDay;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.ui.activities.BaseNavigationActivity;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;

/**
 * Lists the shopping lists of one month-calendar day, read under the argument key "CALENDAR_DAY "
 * (with its trailing space). Tapping a list opens it in ShoppingListFragment and closes the dialog.
 */
public class DayEventsDialog extends DialogFragment implements OnListActionListener {
	private View rootView;
	private VCalendarDay day;
	private ShoppingListArrayAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.calendar_dialog_day_events, container, false);
		day = (VCalendarDay) getArguments().getSerializable("CALENDAR_DAY ");

		getTitleView().setText(CalendarViewUtils.getDateLabel(getActivity(), day.getDate()));
		adapter = new ShoppingListArrayAdapter(getActivity(), loadLists());
		adapter.setDate(day.getDate());
		adapter.setProductListener(this);
		getListView().setAdapter(adapter);
		return rootView;
	}

	/**
	 * Each of the day's events stands for one list (its key is the list's key); the lists are
	 * loaded whole, in the order of the day's events.
	 */
	private ArrayList<VShoppingList> loadLists() {
		ArrayList<VShoppingList> lists = new ArrayList<VShoppingList>();
		try {
			ShoppingRepository repository = ShoppingRepositoryFactory.create();
			for (VBaseEvent event : day.getEvents()) {
				lists.add(repository.findListByKey(event.getPk_key()));
			}
		} catch (Exception e) {
			ErrorReporter.logAndThrow(e);
		}
		return lists;
	}

	@Override
	public void onItemClick() {
		Bundle bundle = new Bundle();
		bundle.putString("SHOPPING_LIST_ID", adapter.getSelectedShoppingList().getPk_key());
		bundle.putSerializable("DATE", day.getDate());
		ShoppingListFragment fragment = new ShoppingListFragment();
		fragment.setArguments(bundle);
		((BaseNavigationActivity) getActivity()).showFragment(fragment);
		dismiss();
	}

	private TextView getTitleView() {
		return (TextView) rootView.findViewById(R.id.tvDayEventsTitle);
	}

	private ListView getListView() {
		return (ListView) rootView.findViewById(R.id.lvDayEvents);
	}
}
