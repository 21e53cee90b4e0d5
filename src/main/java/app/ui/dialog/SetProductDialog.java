/*
 * Shows a form for creating or editing a product and saves it through a repository built over a
 * SQLite data source. When the view is created, listeners are wired, the repository chain is
 * built, and then either the product named by the PRODUCT_ID argument is loaded or an empty form
 * with the uncategorized category is prepared. Category and image choices are made in child
 * dialogs that target this fragment, and their results come back through onActivityResult, keyed
 * by request code. The state these paths share is the category list, the selected category and the
 * image path in eventAssociator. Saving builds a new VProduct from the form, reports RESULT_OK to
 * the target fragment and closes the dialog.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import app.db.dao.SqliteShoppingDataSource;
import app.errors.AppException;
import app.errors.ErrorReporter;
import app.settings.AppUtils;
import app.settings.SettingsStore;
import app.shopping.repository.ShoppingRepositoryImpl;
import app.shopping.service.ShoppingServiceImpl;
import app.shopping.util.CalendarViewUtils;
import app.shopping.util.ShoppingListUtils;
import app.ui.hint.HintDialog;
import app.ui.menu.MenuItem;
import app.ui.picker.ActivityCallbacks;
import app.ui.picker.ItemPickerFragment;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own button and image clicks, and implements ItemPickerFragment's refresh, which
 * rebuilds the category list.
 */
public class SetProductDialog extends DialogFragment implements View.OnClickListener, ItemPickerFragment {

    private View rootView;
    /**
     * Backing list of the spinner's adapter, so spinner positions index straight into it.
     * loadCategories replaces the list and the adapter together to keep them aligned.
     */
    private List<VItemCategory> categories;
    private VProduct product;

    /**
     * The category stored on save. It is set by selectCategory, or by the spinner listener after
     * its first event, and stays null if no title ever matches.
     */
    private VItemCategory selectedCategory;

    /**
     * Taken from the PRODUCT_ID argument. A non-null value means edit mode, and the value is also
     * copied into the saved product's key.
     */
    private String productId;
    /**
     * Image path saved with the product and passed to the image picker. It holds the stored value
     * when editing, "/empty" for a new or reset image, or the absolute path of a picked file.
     */
    private String eventAssociator;

    /**
     * Created in createPresenter before initialize runs, because both loading paths read
     * categories through it.
     */
    private ShoppingRepositoryImpl presenter;

    private AdapterView.OnItemSelectedListener categorySelectedListener = new AdapterView.OnItemSelectedListener() {
        // The first selection event comes from the spinner's initial layout and is ignored
        int selectionCount = 0;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // selectionCount starts at 0, so the first callback only increments the count; every
            // later callback stores the category at the chosen position.
            if (selectionCount >= 1) {
                try {
                    selectedCategory = categories.get(position);
                } catch (Exception e) {
                    ErrorReporter.logAndThrow(e);
                }

            }
            selectionCount++;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Each view getter looks the view up in rootView on every call, so these getters only work
     * after onCreateView has inflated the layout.
     */
    private EditText getStoreInput() {
        return (EditText) rootView.findViewById(R.id.txtStore);
    }

    private ImageButton getCategoryButton() {
        return (ImageButton) rootView.findViewById(R.id.imgBtnHandleItemCategories);
    }

    private ImageButton getSaveButton() {
        return (ImageButton) rootView.findViewById(R.id.btnSaveName);
    }

    private ImageView getImageView() {
        return (ImageView) rootView.findViewById(R.id.ivEventImage);
    }

    private Spinner getCategorySpinner() {
        return (Spinner) rootView.findViewById(R.id.spnItemCategories);
    }

    private TextView getHeaderText() {
        return (TextView) rootView.findViewById(R.id.tvDialogHeader);
    }

    /**
     * The presenter must exist before initialize, because loading the product or the categories
     * calls it.
     */
    private void setupListeners() {
        getSaveButton().setOnClickListener(this);
        getImageView().setOnClickListener(this);
        getCategoryButton().setOnClickListener(this);
        getCategorySpinner().setOnItemSelectedListener(categorySelectedListener);

        createPresenter();
        initialize();
    }

    private void createPresenter() {
        SqliteShoppingDataSource shoppingDataSource = new SqliteShoppingDataSource(getActivity());
        ShoppingServiceImpl shoppingService = new ShoppingServiceImpl(shoppingDataSource);
        presenter = new ShoppingRepositoryImpl(shoppingService);
    }

    /**
     * Fills the form from the stored product in edit mode; any failure is passed to
     * ErrorReporter.logAndThrow.
     */
    private void loadProduct() {
        try {
            getHeaderText().setText(AppUtils.getStringResource(R.string.change_product));
            categories = presenter.getAllCategories();
            product = presenter.findProductByKey(productId);
            eventAssociator = product.getAssociator();

            getNameInput().setText(product.getName());

            // A price of 0 is shown only as a hint, not as text, so saving without typing a price
            // leaves the field empty and the price unset.
            if (product.getPrice() != 0) {
                ShoppingListUtils.setPriceToEdit(getPriceInput(), product.getPrice());
            } else {
                getPriceInput().setHint(AppUtils.getStringResource(R.string.zero_amount));
            }

            getBrandInput().setText(product.getBrand());
            getStoreInput().setText(product.getStore());
            getNoteInput().setText(product.getNote());

            CalendarViewUtils.loadImage(getActivity(), eventAssociator, getImageView());
            loadCategories();
            // Runs after loadCategories so the spinner has an adapter; if no category has this
            // title, selectedCategory stays null.
            selectCategory(product.getItemCategory().getTitle());
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    private void onImageSelected(Intent intent) {
        showImage(intent);
    }

    /**
     * Puts back the same "/empty" associator that a new product starts with and reloads the image
     * view from it.
     */
    private void resetImage() {
        eventAssociator = "/empty";
        CalendarViewUtils.loadImage(getActivity(), eventAssociator, getImageView());
    }

    /**
     * Builds a fresh VProduct rather than changing the loaded one, so fields not set here keep
     * VProduct's defaults.
     */
    private void saveProduct() {
        try {
            String name = getNameInput().getText().toString();
            String price = getPriceInput().getText().toString();

            // An empty name raises AppException, which the first catch turns into a toast from its
            // message resource, leaving the dialog open.
            if (name.isEmpty()) {
                throw new AppException(R.string.product_name_is_not_set);
            }

            VProduct productToSave = new VProduct();
            productToSave.setPk_key(productId);
            productToSave.setName(getNameInput().getText().toString());
            productToSave.setType(VProduct.VType.ProductWithQuantity);
            productToSave.setAssociator(eventAssociator);

            // Empty text, or text that parses to 0, leaves the price unset. For example "0.00" is
            // skipped and "2.5" is stored as 2.5f. Non-numeric text throws NumberFormatException,
            // which the generic catch shows as a toast.
            if (!price.equals("") && Float.parseFloat(price) != 0) {
                productToSave.setPrice(Float.parseFloat(price));
            }

            productToSave.setBrand(getBrandInput().getText().toString());
            productToSave.setStore(getStoreInput().getText().toString());
            productToSave.setNote(getNoteInput().getText().toString());
            productToSave.setItemCategory(selectedCategory);

            // The built product goes to presenter.loadProduct. Then RESULT_OK with an empty intent
            // is delivered directly to the target fragment, and the dialog closes.
            presenter.loadProduct(productToSave);
            Intent returnIntent = new Intent();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
            getDialog().dismiss();
        } catch (AppException e) {
            Toast.makeText(getActivity(), getString(e.getMessageResId()), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void initialize() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            productId = bundle.getString("PRODUCT_ID");
        }

        if (isEditing()) {
            loadProduct();
        } else {
            setupNewProduct();
        }
    }

    /**
     * Without a FILE_PATH extra, the placeholder drawable is shown and eventAssociator is left
     * unchanged. With one, the file's absolute path becomes the associator and the drawable is
     * decoded from that file.
     */
    private void showImage(Intent intent) {

        Drawable d = null;

        if (intent.getStringExtra("FILE_PATH") == null) {
            Resources res = getActivity().getResources();
            d = ResourcesCompat.getDrawable(res, R.drawable.no_image_with_no_frame, null);
        } else {
            File imgFile = new File(intent.getStringExtra("FILE_PATH"));

            eventAssociator = imgFile.getAbsolutePath();
            d = Drawable.createFromPath(imgFile.getAbsolutePath());
        }

        getImageView().setImageDrawable(d);
    }

    /**
     * Installing a new adapter puts the spinner back on its first row, so callers select a
     * category again afterwards.
     */
    private void loadCategories() throws Exception {
        Spinner categorySpinner = getCategorySpinner();
        categories = presenter.getAllCategories();

        ArrayAdapter<VItemCategory> dataAdapter =
                new ArrayAdapter<>(getActivity(), R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        categorySpinner.setAdapter(dataAdapter);
    }

    /**
     * Linear search by exact title, where the first match wins. selectedCategory is set here
     * directly because the spinner listener ignores its first event. If nothing matches, neither
     * the spinner nor selectedCategory changes.
     */
    private void selectCategory(String categoryTitle) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getTitle().equals(categoryTitle)) {
                getCategorySpinner().setSelection(i);
                selectedCategory = categories.get(i);
                break;
            }
        }
    }

    //Helper methods

    private boolean isEditing() {
        return productId != null;
    }

    //Navigation methods

    private void showCategoryPicker() {
        // Request code 9 routes the picked category back to onCategoryPicked through
        // onActivityResult.
        Bundle args = new Bundle();
        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        ItemCategoryPickerDialog pickEventTemplateDialogFragment = new ItemCategoryPickerDialog();
        pickEventTemplateDialogFragment.setArguments(args);
        pickEventTemplateDialogFragment.setTargetFragment(this, 9);
        pickEventTemplateDialogFragment.show(fm, "fragment_pick_event_template_dialog");
    }

    private void showHintDialog() {
        HintDialog hintDialog = new HintDialog(getActivity());
        // The callback does nothing, so closing the hint has no effect on this dialog.
        hintDialog.setCallbacks(new ActivityCallbacks() {
            @Override
            public void onDone() {

            }
        });
        hintDialog.build();
        hintDialog.show();
    }

    private void openImagePicker() {
        showImagePicker();
    }

    /**
     * Expects a Serializable VItemCategory under ITEM_CATEGORY. It is matched by title, so it must
     * have the same title as an entry in the current list.
     */
    private void onCategoryPicked(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            throw new RuntimeException("bundle is null");
        }

        VItemCategory category = (VItemCategory) bundle.getSerializable("ITEM_CATEGORY");
        selectCategory(category.getTitle());
    }

    /**
     * Handles results from the image picker (request 13). Id 11 applies the chosen file, and id 14
     * opens the add-image dialog; any other id, including the default -1, is ignored.
     */
    private void onImagePickerResult(Intent data) {
        int menuItemId = data.getIntExtra("MENU_ITEM_ID", -1);
        switch (menuItemId) {
            case 11:
                onImageSelected(data);
                break;
            case 14:
                showAddImageDialog();
                break;
        }
    }

    /**
     * Handles results from the action menu (request 12). The ids match the menu items built in
     * showImageActionDialog: 11 opens the image picker and 75 resets the image.
     */
    private void onImageActionResult(Intent data) {
        int menuItemId = data.getIntExtra("MENU_ITEM_ID", -1);
        switch (menuItemId) {
            case 11:
                showImagePicker();
                break;
            case 75:
                resetImage();
                break;
        }
    }

    private void setupNewProduct() {
        try {
            getHeaderText().setText(AppUtils.getStringResource(R.string.add_product));

            loadCategories();
            selectCategory(AppUtils.getStringResource(R.string.uncategorized));
            eventAssociator = "/empty";
            CalendarViewUtils.loadImage(getActivity(), eventAssociator, getImageView());

            // The hint is posted with a 1000 ms delay, so it appears after the dialog itself is
            // shown.
            if (SettingsStore.shouldShowHelpInstructionDialog()) {
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                showHintDialog();
                            }
                        },
                        1000);
            }
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    private EditText getBrandInput() {
        return (EditText) rootView.findViewById(R.id.txtBrand);
    }

    private EditText getNoteInput() {
        return (EditText) rootView.findViewById(R.id.txtNote);
    }

    private EditText getNameInput() {
        return (EditText) rootView.findViewById(R.id.txtName);
    }

    // Private helper methods
    private EditText getPriceInput() {
        return (EditText) rootView.findViewById(R.id.txtPrice);
    }

    // Navigation methods
    protected void showAddImageDialog() {

        // Request code 15: a RESULT_OK from this dialog reopens the image picker through
        // openImagePicker.
        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        AddImageDialogFragment addImageDialog = new AddImageDialogFragment();

        Bundle args = new Bundle();
        addImageDialog.setArguments(args);
        addImageDialog.setTargetFragment(this, 15);
        addImageDialog.show(fm, "fragment_add_image_dialog");
    }

    protected void showImageActionDialog() {

        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        MenuDialog menuDialog = new MenuDialog();
        menuDialog.setTitle(getActivity().getResources().getString(
                R.string.choose_action));

        List<MenuItem> menuItems = new ArrayList<MenuItem>();

        // These ids must match the cases in onImageActionResult.
        menuItems
                .add(new MenuItem(
                        11,
                        getActivity()
                                .getResources()
                                .getString(
                                        R.string.choose_image)));

        menuItems.add(new MenuItem(75, getActivity()
                .getResources().getString(R.string.reset)));

        Bundle args = new Bundle();
        args.putSerializable("MENU_ITEMS", (Serializable) menuItems);
        menuDialog.setArguments(args);

        menuDialog.setTargetFragment(this, 12);
        menuDialog.show(fm, "fragment_event_associator_dialog");
    }

    protected void showImagePicker() {

        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
        imagePickerDialog.setTitle(getActivity().getResources().getString(
                R.string.choose_image));

        Bundle args = new Bundle();
        // The picker receives the current image path under EVENT_ASSOCIATOR.
        args.putString("EVENT_ASSOCIATOR", eventAssociator);
        imagePickerDialog.setArguments(args);
        imagePickerDialog.setTargetFragment(this, 13);
        imagePickerDialog.show(fm, "fragment_image_picker_dialog");
    }

    /**
     * Reloads the list so categories changed elsewhere are shown. The new adapter starts at its
     * first row, so the chosen category is found by its key, under its new title if renamed, and
     * selected again.
     */
    @Override
    public void refresh() {
        try {
            loadCategories();
            // When nothing was selected before, the spinner stays on the new adapter's first row
            // and selectedCategory stays null.
            if (selectedCategory != null)
                for (VItemCategory category : categories)
                    if (category.getPk_key().equals(selectedCategory.getPk_key())) selectCategory(category.getTitle());
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case acts only on RESULT_OK; any other result code is dropped without action.
        switch (requestCode) {
            case 9:
                if (resultCode == Activity.RESULT_OK) {
                    onCategoryPicked(data);
                }
                break;
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    onImageActionResult(data);
                }
                break;
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    onImagePickerResult(data);
                }
                break;
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    openImagePicker();
                }
        }
    }

    @Override
    public void onClick(View v) {

        // Compares the clicked view by identity with views looked up again from rootView.
        if (v == rootView.findViewById(R.id.btnSaveName)) {
            saveProduct();
        } else if (v == rootView.findViewById(R.id.ivEventImage)) {
            showImageActionDialog();
        } else if (v == rootView.findViewById(R.id.imgBtnHandleItemCategories)) {
            showCategoryPicker();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_set_product, container);
        // The title bar is removed before listeners are wired and data is loaded.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupListeners();
        return rootView;
    }
}
