/*
 * Supplies StartupDialog with the premium-info title and text, and its markShown clears the
 * setting that asks for this dialog once the user answers it.
 */
package app.core.lib.ui.dialogs;

import android.app.Activity;

import app.settings.SettingsStore;

import com.nerenaapps.purchasehelper.R;

/**
 * Tells a premium user what the premium version holds.
 */
public class ThemeDialog extends StartupDialog {

    public ThemeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getTitleRes() {
        return R.string.shell_premium_info_title;
    }

    @Override
    protected int getMessageRes() {
        return R.string.shell_premium_info_text;
    }

    @Override
    protected void markShown() {
        SettingsStore.setShouldShowYouHaveThePremiumVersion(false);
    }
}
