package app.core.lib.ui.dialogs;

import android.app.Activity;

import app.settings.SettingsStore;

import com.nerenaapps.purchasehelper.R;

/**
 * The disclaimer shown on a fresh install: the maker can not be held responsible.
 */
public class PromoDialog extends StartupDialog {

    public PromoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getTitleRes() {
        return R.string.shell_disclaimer_title;
    }

    @Override
    protected int getMessageRes() {
        return R.string.shell_disclaimer_text;
    }

    @Override
    protected void markShown() {
        SettingsStore.setShouldShowInfoThatCreatorCannotBeHeldResponsible(false);
    }
}
