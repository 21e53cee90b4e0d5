/*
 * Form dialog that adds or edits one item category. ITEM_CATEGORY in the arguments selects edit
 * mode, which pre-fills the title field and keeps the category's associator. Without it the dialog
 * is in add mode, with a null category and the associator "/empty". The save button hands off to a
 * CategoryPresenter built over this dialog and a repository, and the dialog answers that
 * presenter's questions through the CategoryDialogListener methods. sendSaveResult reports
 * MENU_ITEM_ID 45 and back reports 47. Both use RESULT_OK.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.errors.ErrorReporter;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.helper.ui.presenter.CategoryPresenter;
import app.shopping.helper.ui.view.CategoryDialogListener;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.nerenaapps.purchasehelper.R;

public class ItemCategoryEditDialog extends DialogFragment implements CategoryDialogListener, 
	View.OnClickListener {
	private View rootView;
	private CategoryPresenter presenter;
	/**
	 * Heading text; setTitle must be called before the view is created, because both setup modes
	 * copy it into the title view.
	 */
	private String title;
	private VItemCategory category;
	/**
	 * Image reference passed on through getAssociator: the edited category's own value, or
	 * "/empty" when adding.
	 */
	private String associator;
	private ShoppingRepository dataStore;

	private void loadArguments() {
		Bundle args = getArguments();
		if (args != null) {
			category = (VItemCategory) args.getSerializable("ITEM_CATEGORY");				
		}
	}

	private TextView getTitleView() {
		return (TextView)rootView.findViewById(R.id.tvTitle);
	}

	private EditText getTitleEdit() {
		return (EditText)rootView.findViewById(R.id.etCategoryTitle);
	}

	public void setTitle(String title) {
		this.title  = title;
	}

	private ImageButton getSaveButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnSaveAccountBalanceData);
	}

	private void initViews() {
		getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		getSaveButton().setOnClickListener(this);
		// The repository and presenter are created before initForm, so they exist by the time the
		// save button can be pressed.
		dataStore = ShoppingRepositoryFactory.create();
		presenter = new CategoryPresenter(this, dataStore);
		initForm();
	}

	private void setupAddMode() {
		getTitleView().setText(title);
		associator = "/empty";
	}

	private void setupEditMode() {
		getTitleView().setText(title);
		getTitleEdit().setText(category.getTitle());
		associator = category.getAssociator();
	}

	private void initForm() {
		try {
			loadArguments();
			// Mode is decided only by whether the arguments carried a category; an empty Bundle
			// means add mode.
			if (hasCategory()) {
				setupEditMode();
			} else {
				setupAddMode();		    	
			}
		} catch (Exception e) {
			// Any failure while loading arguments or filling the form is logged and rethrown
			// instead of leaving a half-built form.
			ErrorReporter.logAndThrow(e);
		}
	}

	private boolean hasCategory() {
		return category != null;
	}

	@Override
	public final VItemCategory getCategory() {
		// Null in add mode, otherwise the category from the arguments.
		return category;
	}

	@Override
	public void sendSaveResult() {
		Intent intent = new Intent();
		intent.putExtra("MENU_ITEM_ID", 45);
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		getDialog().dismiss();
	}

	@Override
	public String getAssociator() {
		return associator;
	}

	@Override
	public String getTitle() {
		// Read live from the text field, so it returns whatever the user has typed at the moment
		// of the call.
		return getTitleEdit().getText().toString();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), getTheme()) {
			public void onBackPressed() {
				Intent intent = new Intent();
				intent.putExtra("MENU_ITEM_ID", 47);
				// Back reports RESULT_OK too, so the target treats leaving with back like a
				// finished dialog, only with a different MENU_ITEM_ID.
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
				getDialog().dismiss();
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v == rootView.findViewById(R.id.imgBtnSaveAccountBalanceData)) {
			presenter.save();
		}				
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmentdialog_set_item_category, container);
		initViews();
		return rootView;
	}	
}
