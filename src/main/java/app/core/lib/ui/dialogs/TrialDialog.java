/*
 * Supplies StartupDialog with the new-functions title and text, and its markShown clears the
 * setting that asks for this dialog once the user answers it.
 */
package app.core.lib.ui.dialogs;

import android.app.Activity;

import app.settings.SettingsStore;

import com.nerenaapps.purchasehelper.R;

/**
 * Tells a free user about the new functions.
 */
public class TrialDialog extends StartupDialog {

    public TrialDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getTitleRes() {
        return R.string.shell_new_functions_title;
    }

    @Override
    protected int getMessageRes() {
        return R.string.shell_new_functions_text;
    }

    @Override
    protected void markShown() {
        SettingsStore.setShouldShowNewFunctionsDialog(false);
    }
}
