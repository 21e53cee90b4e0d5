/*
 * Shows three settings: the first weekday, the hour-clock box and the file-access box, read from
 * SettingsStore and PermissionHelper when the view is built. Choosing the first day opens
 * MenuDialog with request code 23, and applyFirstDayResult stores the reply at once. The
 * hour-clock choice is stored only by the save button, which also raises the AppDates reload flag
 * and opens the start fragment. The file-access box asks the host activity for permission. The
 * back key is not consumed here.
 */
package app.calendar.month;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.errors.ErrorReporter;
import app.core.lib.ui.callbacks.ConfirmCallback;
import app.core.lib.ui.common.FragmentFactory;
import app.core.lib.ui.common.PermissionHelper;
import app.settings.AppDates;
import app.settings.SettingsStore;
import app.shopping.util.CalendarViewUtils;
import app.ui.dialog.MenuDialog;
import app.ui.menu.MenuItem;

import com.an.shoppinglisthelper.ui.activities.BaseNavigationActivity;
import com.nerenaapps.purchasehelper.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static android.app.Activity.RESULT_OK;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_set_settings, container, false /* attachToRoot */);

        setupListeners();

        return rootView;
    }

    private void setupListeners() {
        getSaveButton().setOnClickListener(this);
        getFirstDayView().setOnClickListener(this);
        getFileAccessCheckBox().setOnClickListener(this);
        loadSettings();
    }

    private TextView getFirstDayView() {
        return (TextView) rootView.findViewById(R.id.tvFirstDayInWeek);
    }

    private CheckBox getHourClockCheckBox() {
        return (CheckBox) rootView.findViewById(R.id.cbHourClock);
    }

    private CheckBox getFileAccessCheckBox() {
        return (CheckBox) rootView.findViewById(R.id.cbAllowReadAndWriteFileAccess);
    }

    private ImageButton getSaveButton() {
        return (ImageButton) rootView.findViewById(R.id.imgBtnSaveSettings);
    }

    /**
     * Any failure while reading the settings or the permission state goes to
     * ErrorReporter.logAndThrow.
     */
    private void loadSettings() {

        try {
            getFirstDayView().setText(CalendarViewUtils.getWeekdayName(SettingsStore.getFirstDayInWeek()));
            getHourClockCheckBox().setChecked(SettingsStore.isHourClock());
            getFileAccessCheckBox().setChecked(PermissionHelper.hasFileAccess(activity));
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    /**
     * Only the hour clock is written here, because the first day was already stored when it was
     * chosen.
     */
    private void saveAndExit() {

        saveHourClockSetting();

        AppDates.reloadOnNextResume = true;
        replaceFragment(FragmentFactory.createStartFragment());
    }

    private void saveHourClockSetting() {
        boolean isChecked = getHourClockCheckBox().isChecked();
        SettingsStore.setHourClock(isChecked);
    }

    @Override
    public void onClick(View v) {

        // Each branch compares identity with a fresh lookup of one of the three views registered
        // in setupListeners.
        if (v == rootView.findViewById(R.id.imgBtnSaveSettings)) {
            saveAndExit();
        } else if (v == rootView.findViewById(R.id.tvFirstDayInWeek)) {
            showFirstDayDialog();
        } else if (v == rootView.findViewById(R.id.cbAllowReadAndWriteFileAccess)) {
            onFileAccessClicked();
        }
    }

    /**
     * Asks for file access; the box shows whether it is held, ticked once the user grants it.
     */
    private void onFileAccessClicked() {
        // Clicking a CheckBox toggles it; resetting it to the real permission state means a click
        // alone never ticks it.
        getFileAccessCheckBox().setChecked(PermissionHelper.hasFileAccess(activity));
        ((BaseNavigationActivity) activity).requestPermission(
            PermissionHelper.PermissionRequest.REQUEST_READ_AND_WRITE_FILE_PERMISSION, new ConfirmCallback() {
                @Override
                public void onConfirmed() {
                    getFileAccessCheckBox().setChecked(true);
                }
            });
    }

    private void showFirstDayDialog() {

        FragmentManager fm = getFragmentManager();
        // Item ids 24, 25 and 26 are used for Saturday, Sunday and Monday, and applyFirstDayResult
        // maps them back to Calendar constants.
        MenuDialog newDialog = new MenuDialog();
        newDialog.setTitle(activity.getResources().getString(R.string.choose_item));

        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem saturday = new MenuItem(24, activity.getResources().getString(R.string.saturday));
        menuItems.add(saturday);
        MenuItem sunday = new MenuItem(25, activity.getResources().getString(R.string.sunday));
        menuItems.add(sunday);
        MenuItem monday = new MenuItem(26, activity.getResources().getString(R.string.monday));
        menuItems.add(monday);

        Bundle bundle = new Bundle();
        bundle.putSerializable("MENU_ITEMS", (Serializable) menuItems);

        newDialog.setArguments(bundle);
        // Request code 23 routes the dialog's result to onActivityResult.
        newDialog.setTargetFragment(SettingsFragment.this, 23);
        newDialog.show(fm, "fragment_set_first_day_in_week_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 23:

                if (resultCode == RESULT_OK) {
                    applyFirstDayResult(data);
                }

                break;
            default:
                // Codes other than 23 go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void applyFirstDayResult(Intent data) {

        try {
            // Starts at -1, the same fallback that getIntExtra uses. An id outside 24 to 26 stores
            // nothing but still passes -1 to getWeekdayName. Example: id 25 stores and shows
            // Calendar.SUNDAY. A null Intent throws here and goes to ErrorReporter.
            int day = -1;

            int selectedItemId = data.getIntExtra("MENU_ITEM_ID", -1);
            switch (selectedItemId) {
                case 24:
                    SettingsStore.setFirstDayInWeek(Calendar.SATURDAY);
                    day = Calendar.SATURDAY;
                    break;
                case 25:
                    SettingsStore.setFirstDayInWeek(Calendar.SUNDAY);
                    day = Calendar.SUNDAY;
                    break;
                case 26:
                    SettingsStore.setFirstDayInWeek(Calendar.MONDAY);
                    day = Calendar.MONDAY;
                    break;
                default:
                    break;
            }

            getFirstDayView().setText(CalendarViewUtils.getWeekdayName(day));
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    @Override
    public boolean onKey(int keyCode, KeyEvent event) {
        // Returns false for every key, back included, so this fragment never consumes a key.
        return false;
    }
}
