/*
 * Edits the quantity and notes of one shopping-list entry. loadArguments finds the list by
 * SHOPPING_LIST_ID and the entry by SHOPPING_LIST_PRODUCT_ID, then fills the inputs from the
 * entry's quantity data when that data has sub-data. The save button validates the quantity and
 * writes it and the notes into that data, creating the data objects when absent. It then marks the
 * entry Updated and stores the whole list. The back key replaces this fragment with
 * ShoppingListFragment for the same list and date.
 */
package app.calendar.month;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.settings.AppUtils;
import app.shopping.util.ShoppingListUtils;

import com.an.shoppinglisthelper.app.App;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantitySubData;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.an.shoppinglisthelper.sl.dto.enums.VStatus;
import com.nerenaapps.purchasehelper.R;

import java.util.Date;

public class SetProductQuantityFragment extends BaseFragment implements View.OnClickListener {

    private Date date;
    private String shoppingListId;
    private String shoppingListProductId;
    private VShoppingList shoppingList;
    private VShoppingListProduct shoppingListProduct;
    private VProductWithQuantityData productData;
    /**
     * Set by populateFields, so a save edits the entry's existing sub-data object. It is null
     * until then, and saveQuantity creates it if it is still null.
     */
    private VProductWithQuantitySubData subData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_set_product_with_quantity_data, container, false /* attachToRoot */);
        setupView();
        return rootView;
    }

    private void setupView() {
        getSaveButton().setOnClickListener(this);

        initRepository();
        loadArguments();

    }

    private EditText getNotesInput() {
        return (EditText) rootView.findViewById(R.id.txtNotes);
    }

    private TextView getNotesLabel() {
        return (TextView) rootView.findViewById(R.id.txtNotes);
    }

    private TextView getQuantityInput() {
        return (TextView) rootView.findViewById(R.id.txtQuantity);
    }

    private Button getSaveButton() {

        return (Button) rootView.findViewById(R.id.btnSaveName);
    }

    private boolean validateQuantity() {
        boolean valid = true;

        // E.g. "12" passes, while "", "-3", "1.5" and the ten-digit "1000000000" fail and show a
        // toast. Nine digits cap the value at 999999999, below the int maximum of 2147483647, so
        // parseInt in saveQuantity cannot overflow.
        String quantityS = getQuantityInput().getText().toString();

        // Only a whole number that fits an int can be saved.
        if (!quantityS.matches("\\d{1,9}")) {
            String error = AppUtils.getStringResource(R.string.quantity_must_be_set);
            Toast.makeText(App.getContext(), error, Toast.LENGTH_LONG).show();
            valid = false;
        }

        return valid;
    }

    /**
     * Both levels must be present before populateFields reads the sub-data.
     */
    private boolean hasSubData() {
        return productData != null && productData.getSubData() != null;
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            this.shoppingListId = args.getString("SHOPPING_LIST_ID");
            this.date = (Date) args.getSerializable("DATE");
            this.shoppingListProductId = args.getString("SHOPPING_LIST_PRODUCT_ID");
        }

        try {

            // Any failure in this lookup is only logged and leaves the later fields unset,
            // including a ClassCastException when the entry's data is not
            // VProductWithQuantityData.
            shoppingList = loadShoppingList();
            shoppingListProduct = ShoppingListUtils.findShoppingListProductById(shoppingList, this.shoppingListProductId);
            productData = (VProductWithQuantityData) shoppingListProduct.getShoppingListProductData();

            if (hasSubData()) {
                populateFields();
            }

        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void populateFields() {
        VProductWithQuantitySubData subData = productData.getSubData();
        this.subData = subData;

        getQuantityInput().setText(Integer.toString(subData.getQuantity()));
        // getNotesLabel and getNotesInput both look up txtNotes, so the notes are written into the
        // same view that saveQuantity later reads.
        getNotesLabel().setText(subData.getNotes());
    }

    private void saveIfValid() {

        if (validateQuantity()) {
            saveQuantity();
        }
    }

    /**
     * The inputs are read after validation, so the quantity text is 1 to 9 digits. The data is
     * attached and the entry marked Updated before saveShoppingList stores the list.
     */
    private void saveQuantity() {

        String notes = getNotesInput().getText().toString();
        String quantity = getQuantityInput().getText().toString();

        if (subData == null) {
            subData = new VProductWithQuantitySubData();
        }
        subData.setQuantity(Integer.parseInt(quantity));
        subData.setNotes(notes);

        if (productData == null) {
            productData = new VProductWithQuantityData();
            // New data gets the same comment "Hmm" that ProductsFragment gives newly added
            // entries.
            productData.setComment("Hmm");
        }
        productData.setSubData(subData);

        shoppingListProduct.setShoppingListProductData(productData);
        shoppingListProduct.setStatus(VStatus.Updated);

        saveShoppingList();
        hideKeyboard();
    }

    private void saveShoppingList() {
        try {
            // Keeps the list returned by the repository so a later save starts from the stored
            // state. On failure the error is logged and no confirmation toast appears.
            this.shoppingList = repository.updateShoppingList(shoppingList);
            Toast
                    .makeText(App.getContext(), AppUtils.getStringResource(R.string.data_saved), Toast.LENGTH_LONG)
                    .show();

        } catch (Exception e) {
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            // getCurrentFocus can return null when nothing has focus. Any exception here is
            // swallowed, and by this point the save has already run.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        } catch (Exception ex) {
        }
    }

    /**
     * Passes only the list key and the date, with no per-day count and no source.
     */
    private void returnToShoppingList() {

        Bundle arguments = new Bundle();
        arguments.putSerializable("SHOPPING_LIST_ID", shoppingListId);
        arguments.putSerializable("DATE", date);
        Fragment fragment = new ShoppingListFragment();
        fragment.setArguments(arguments);
        replaceFragment(fragment);
    }

    private VShoppingList loadShoppingList() throws Exception {
        return repository.findListByKey(shoppingListId);
    }

    @Override
    public void onClick(View v) {

        if (v == rootView.findViewById(R.id.btnSaveName)) {
            saveIfValid();
        }
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToShoppingList();
            return true;
        }
        return false;
    }
}
