/*
 * Lists all item categories from the repository and lets the user select one to preview, then
 * choose, edit, remove or add categories. A tap stores the category as selectedCategory and shows
 * its image and shortened title. Choose returns the category to the target fragment with
 * MENU_ITEM_ID 42. Add and edit open ItemCategoryEditDialog with this dialog as its target, under
 * request codes 43 and 46. When that dialog reports RESULT_OK, onActivityResult reloads the list,
 * clears the selection and refreshes the parent ItemPickerFragment. ItemCategoryEditDialog reports
 * RESULT_OK from both save and back, so this reload also happens after back.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.errors.AppException;
import app.errors.ErrorReporter;
import app.settings.AppUtils;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.repository.request.NameRequest;
import app.shopping.util.CalendarViewUtils;
import app.shoppinglist.adapter.CategoryAdapter;
import app.ui.error.ErrorToaster;
import app.ui.picker.ItemPickerFragment;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.nerenaapps.purchasehelper.R;

import java.util.ArrayList;
import java.util.List;

public class ItemCategoryPickerDialog extends DialogFragment implements View.OnClickListener, 
	AdapterView.OnItemClickListener {
	/**
	 * Null means nothing is selected; edit, remove and choose all refuse to act and show a toast
	 * in that case.
	 */
	private VItemCategory selectedCategory = null;
	private ItemPickerFragment parentPicker;
	private View rootView;
	/**
	 * Same list handed to the adapter, so list positions from onItemClick index it directly.
	 */
	private List<VItemCategory> categories;
	protected ShoppingRepository dataStore;

	private TextView getTitleView() {
		return (TextView)rootView.findViewById(R.id.tvChosenItemCategory);
	}

	private boolean hasNoSelection() {
		return selectedCategory == null;
	}

	private void initViews() {
		// Dependencies come first because reloadCategories, called last, needs dataStore.
		initDependencies();
		getListView().setOnItemClickListener(this);
		getEditButton().setOnClickListener(this);
		getAddButton().setOnClickListener(this);
		getRemoveButton().setOnClickListener(this);
		getChooseButton().setOnClickListener(this);

		getAddButton().setVisibility(View.GONE);
		getEditButton().setVisibility(View.GONE);
		getRemoveButton().setVisibility(View.GONE);
		getChooseButton().setVisibility(View.GONE);
		
		reloadCategories();		
	}

	private void loadCategories() {
		try {
			categories = dataStore.getAllCategories();
			// The cast requires the repository to return an ArrayList.
			showCategories((ArrayList<VItemCategory>) categories);
		} catch (Exception e) {
			ErrorReporter.logAndThrow(e);
		}
	}

	private void editSelected() {
		if (hasNoSelection()) {
			Toast.makeText(getActivity(), 
					getActivity().getResources().getString(R.string.an_item_category_must_first_be_chosen), 
					Toast.LENGTH_SHORT).show();
		} else {
			showEditDialog();
		}
	}

	private void removeSelected() {
		if (hasNoSelection()) {
			Toast.makeText(getActivity(), 
					getActivity().getResources().getString(R.string.an_item_category_must_first_be_chosen), 
					Toast.LENGTH_SHORT).show();
		} else {
			removeCategory();
		}
	}

	private void removeCategory() {
		try {
			// Removal is by the category's pk_key passed as a name request.
			NameRequest dto = new NameRequest(selectedCategory.getPk_key());
			dataStore.removeByName(dto);
			clearSelection();
			getEditButton().setVisibility(View.GONE);
			categories = fetchCategories();
			showCategories((ArrayList<VItemCategory>) categories);
			selectedCategory = null;
			parentPicker.refresh();
		} catch (AppException ae) {
			// Repository errors that carry an error code become a toast and the dialog stays
			// usable; any other exception is logged and rethrown.
			ErrorToaster.showError(ae.getErrorCode(), null);
		} catch (Exception e) {
			ErrorReporter.logAndThrow(e);
		} 
	}

	private void clearSelection() {
		selectedCategory = null;
		getTitleView().setText("");
		getImageView().setImageDrawable(null);
		getImageView().setBackgroundColor(Color.TRANSPARENT);
	}

	private String shortenTitle(String title) {
		// Titles longer than 10 characters are cut and "..." is added, e.g. "Household goods"
		// becomes "Household ..."; a title of exactly 10 characters is left unchanged.
		int maxTitleLength = 10;
		if (title.length() > maxTitleLength) {
			title = title.substring(0, maxTitleLength) + "...";
		}
		return title;
	}

	private void reloadCategories() {
		loadCategories();
	}

	private void showCategories(ArrayList<VItemCategory> categories) {
		CategoryAdapter adapter = new CategoryAdapter(getActivity(), categories);
		getListView().setAdapter(adapter);

		// With an empty list only add is shown; edit is not shown by this method and appears only
		// after onItemClick.
		if (categories.size() == 0) {
			getChooseButton().setVisibility(View.GONE);
			getRemoveButton().setVisibility(View.GONE);
			getEditButton().setVisibility(View.GONE);
			getAddButton().setVisibility(View.VISIBLE);
		} else {
			getChooseButton().setVisibility(View.VISIBLE);
			getRemoveButton().setVisibility(View.VISIBLE);
			getAddButton().setVisibility(View.VISIBLE);
		}
	}

	private void initDependencies() {
		dataStore = ShoppingRepositoryFactory.create();
		// The target fragment must be an ItemPickerFragment or this cast throws; it is refreshed
		// after every add, edit and remove.
		parentPicker = (ItemPickerFragment) getTargetFragment();		
	}

	private void onCategoryAdded(Intent data) {
		// The returned Intent is not read; the list is simply fetched again from the repository.
		loadCategories();		
		clearSelection();
		parentPicker.refresh();		
	}

	private void onCategoryChanged(Intent data) {
		loadCategories();		
		clearSelection();
		parentPicker.refresh();		
	}

	private void showAddDialog() {
		// An empty Bundle gives ItemCategoryEditDialog non-null arguments without ITEM_CATEGORY,
		// which puts it in add mode.
		Bundle args = new Bundle();
		FragmentManager fm = getFragmentManager();
		ItemCategoryEditDialog dialog = new ItemCategoryEditDialog(); 
		dialog.setTitle(getActivity().getResources().getString(R.string.add_item_category));
		dialog.setArguments(args);
		dialog.setTitle(AppUtils.getStringResource(R.string.add_item_category));
		// Request code 43 routes the result to onCategoryAdded in onActivityResult.
		dialog.setTargetFragment(this, 43);
		dialog.show(fm, "fragment_add_item_category_dialog");
	}

	private void chooseSelected() {
		if (selectedCategory != null) {
			Intent data = new Intent();
			data.putExtra("ITEM_CATEGORY", selectedCategory);
			data.putExtra("MENU_ITEM_ID", 42);
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
			getDialog().dismiss();
		} else {
			Toast.makeText(getActivity(), 
					getActivity().getResources().getString(R.string.an_item_category_must_first_be_chosen), 
					Toast.LENGTH_SHORT).show();				
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmentdialog_item_category_picker, container);
		getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		initViews();
		return rootView;
	}

	private ImageButton getAddButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnAddItemCategory);
	}

	private ImageButton getChooseButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnChooseItemCategory);
	}

	private ImageButton getEditButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnEditItemCategory);
	}

	private ImageButton getRemoveButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnRemoveItemCategory);
	}

	private ImageView getImageView() {
		return (ImageView)rootView.findViewById(R.id.ivChosenItemCategory);
	}

	private void showEditDialog() {
		Bundle args = new Bundle();
		// The selected category is passed in, which puts ItemCategoryEditDialog in edit mode;
		// request code 46 routes its result to onCategoryChanged.
		args.putSerializable("ITEM_CATEGORY", selectedCategory);
		FragmentManager fm = getFragmentManager();
		ItemCategoryEditDialog dialog = new ItemCategoryEditDialog();
		dialog.setTitle(getActivity().getResources().getString(R.string.change_item_category));
		dialog.setArguments(args);
		dialog.setTitle(AppUtils.getStringResource(R.string.change_item_category));
		dialog.setTargetFragment(this, 46);
		dialog.show(fm, "fragment_edit_item_category_dialog");
	}


	private List<VItemCategory> fetchCategories() {
		// Falls back to an empty list, but only matters if logAndThrow returns instead of
		// throwing.
		List<VItemCategory> categories = new ArrayList<VItemCategory>();
		try {
			categories = dataStore.getAllCategories();
		} catch (Exception e) {
			ErrorReporter.logAndThrow(e);
		}
		return categories;		
	}

	private ListView getListView() {
		return (ListView)rootView.findViewById(R.id.lstItemCategories);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other resultCode for 43 or 46 are ignored; other request codes go to
		// the superclass.
		switch (requestCode) {
		case 43:
			if (resultCode == Activity.RESULT_OK) {
				onCategoryAdded(data);
			}
			break;
		case 46:
			if (resultCode == Activity.RESULT_OK) {
				onCategoryChanged(data);
			}
			break;		
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onClick(View v) {
		if (v == rootView.findViewById(R.id.imgBtnChooseItemCategory)) {
			chooseSelected();
		} else if (v == rootView.findViewById(R.id.imgBtnAddItemCategory)) {
			showAddDialog();
		} else if (v == rootView.findViewById(R.id.imgBtnRemoveItemCategory)) {
			removeSelected();
		} else if (v == rootView.findViewById(R.id.imgBtnEditItemCategory)) {
			editSelected();
		}
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The old preview is cleared first, so a category without a loadable image does not keep
		// the previous picture.
		clearSelection();
		selectedCategory = categories.get(position);
		CalendarViewUtils.loadImage(getActivity(), selectedCategory.getAssociator(), getImageView());
		getEditButton().setVisibility(View.VISIBLE);
		getTitleView().setText(shortenTitle(selectedCategory.getTitle()));
		getTitleView().setTextSize(CalendarViewUtils.getDimenInDp(getActivity(), R.dimen.medium_text));		
	}
}
