/*
 * Builds the list from the MENU_ITEMS Serializable in the arguments when the view is created, and
 * sets the heading from the title given through setTitle. Arguments must be set before showing,
 * because loadArguments reads them without a null check. Each tap sends the tapped item's id with
 * RESULT_OK through the target fragment's onActivityResult. The class has no back-key override, so
 * it sends no result of its own when the dialog is left with back.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.shoppinglist.adapter.MenuAdapter;
import app.ui.menu.MenuItem;

import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;

/**
 * Shows the MenuItem list passed under MENU_ITEMS. Tapping an item returns its id to the target
 * fragment and closes the dialog.
 */
public class MenuDialog extends DialogFragment implements AdapterView.OnItemClickListener {
	private String title;

	private View rootView;
	private ArrayList<MenuItem> menuItems;
	/**
	 * Holds the tapped item only long enough for returnSelectedItem to read its id.
	 */
	private MenuItem selectedItem;

	private void returnSelectedItem() {
		Intent intent = new Intent();
		intent.putExtra("MENU_ITEM_ID", selectedItem.getId());
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		getDialog().dismiss();
	}

	private ListView getListView() {
		return (ListView)rootView.findViewById(R.id.lstMenuItems);
	}

	private TextView getTitleView() {
		return (TextView)rootView.findViewById(R.id.tvTitle);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private void initViews() {
		getListView().setOnItemClickListener(this);
		loadArguments();
	}

	private void loadArguments() {
		Bundle args = getArguments();
		// Only a list under MENU_ITEMS is read; the title comes from setTitle, which must be
		// called before the view is created.
		menuItems = (ArrayList<MenuItem>) args.getSerializable("MENU_ITEMS");
		getTitleView().setText(title);
		showMenuItems(menuItems);
	}

	private void showMenuItems(ArrayList<MenuItem> items) {
		MenuAdapter adapter = new MenuAdapter(getActivity(), items);
		getListView().setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmentdialog_menu, container);
		getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		initViews();
		return rootView;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions match because the adapter was built from this same menuItems list.
		selectedItem = menuItems.get(position);
		returnSelectedItem();
	}
}
