/*
 * Loads the list named by its key in onCreateView and fills the name field with the list's name.
 * The save button writes the edited name through the same repository. The repository is the one
 * that checks the name, so the dialog itself has no check.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.errors.AppException;
import app.errors.ErrorReporter;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;

import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.nerenaapps.purchasehelper.R;

/**
 * Renames the list given by the SHOPPING_LIST_ID argument. The save answers RESULT_OK to the target
 * fragment; a name the repository refuses (an empty one) is shown as a toast and the dialog stays.
 */
public class RenameListDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Made once in onCreateView and used for both the load and the save.
     */
    private ShoppingRepository repository;
    /**
     * The whole list as loaded. onClick changes only its name before saving it.
     */
    private VShoppingList shoppingList;

    private EditText getNameInput() {
        return (EditText) rootView.findViewById(R.id.etShoppingListName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_rename_shopping_list, container, false);
        getDialog().setTitle(R.string.change_shopping_list_name);
        rootView.findViewById(R.id.btnSaveShoppingListName).setOnClickListener(this);
        repository = ShoppingRepositoryFactory.create();
        try {
            // A load that fails goes to ErrorReporter.logAndThrow, the same as any other error
            // this dialog does not expect.
            shoppingList = repository.findListByKey(getArguments().getString("SHOPPING_LIST_ID"));
            getNameInput().setText(shoppingList.getName());
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The name is set on the loaded list before the save. After a refusal the field keeps the
        // refused text, so the next click saves whatever the field then holds.
        shoppingList.setName(getNameInput().getText().toString());
        try {
            // The repository throws AppException with a string resource, for example
            // shopping_list_name_is_not_set for an empty name.
            repository.saveShoppingList(shoppingList);
        } catch (AppException e) {
            Toast.makeText(getActivity(), e.getMessageResId(), Toast.LENGTH_LONG).show();
            // Returning here skips both the answer to the target fragment and the dismissal, so
            // the user can correct the name.
            return;
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
        // Reached only after a successful save. A target fragment has to be set before the dialog
        // is shown.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
        dismiss();
    }
}
