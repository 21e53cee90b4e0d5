/*
 * Opens the settings screen through the host's listener, and runs back up and restore from a
 * two-item dialog. The export path hands a callback to DataExporter and only reports the written
 * file's path. The import path lists the matching files, lets the user pick one and passes it to
 * DataImporter, whose completion restarts the activity. The type bound makes the activity also
 * implement ActivityCallbacks, which that restart needs.
 */
package app.core.lib.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import app.calendar.month.SettingsFragment;
import app.core.lib.ui.callbacks.ActivityCallbacks;
import app.core.lib.ui.callbacks.OnMenuActionListener;
import app.export.DataExporter;
import app.export.DataImporter;
import app.ui.callbacks.ExportCallback;
import app.ui.callbacks.ImportCallback;

import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.util.Arrays;

/**
 * The premium screens: settings, and back up and restore. Callers check the premium state first.
 */
public class PremiumFeatureOpener {

    public static void openSettings(OnMenuActionListener listener) {
        listener.onFragmentChanged(new SettingsFragment());
    }

    /**
     * Back up and restore: export writes all data to a file in the app's Documents folder; import
     * replaces all data with a backup the user picks there (not a shared list's file), then
     * restarts the activity so every screen shows the imported data.
     */
    public static <A extends Activity & ActivityCallbacks> void open(final A activity) {
        // The order of this array fixes the indexes: 0 exports, and any other index imports.
        String[] actions = {activity.getString(R.string.shell_export_data), activity.getString(R.string.shell_import_data)};
        new AlertDialog.Builder(activity)
            .setTitle(R.string.shell_backup_title)
            .setItems(actions, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        startExport(activity);
                    } else {
                        chooseImportFile(activity);
                    }
                }
            })
            .show();
    }

    private static void startExport(final Activity activity) {
        new DataExporter().startExport(activity, new ExportCallback() {
            @Override
            public void onExportComplete(File file) {
                Toast.makeText(activity, activity.getString(R.string.shell_export_done, file.getAbsolutePath()),
                    Toast.LENGTH_LONG).show();
            }
        });
    }

    private static <A extends Activity & ActivityCallbacks> void chooseImportFile(final A activity) {
        // getExternalFilesDir returns null when shared storage is unavailable, and then the toast
        // below shows the folder as "null".
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        final File[] files = folder == null ? null
            : folder.listFiles((dir, name) -> name.startsWith("shoppinglist ") && name.endsWith(".txt"));
        if (files == null || files.length == 0) {
            Toast.makeText(activity, activity.getString(R.string.shell_no_backup_files, String.valueOf(folder)),
                Toast.LENGTH_LONG).show();
            return;
        }
        // Sorting by path orders the choices by name, and names is built from the sorted array, so
        // names[i] and files[i] stay paired.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        new AlertDialog.Builder(activity)
            .setTitle(R.string.shell_choose_backup_file)
            .setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes names, and so the same position in files.
                    startImport(activity, files[which]);
                }
            })
            .show();
    }

    private static <A extends Activity & ActivityCallbacks> void startImport(final A activity, File file) {
        new DataImporter().startImport(activity, file, new ImportCallback() {
            @Override
            public void onImportComplete() {
                Toast.makeText(activity, R.string.shell_import_done, Toast.LENGTH_LONG).show();
                // The restart comes after the toast is queued, so every screen rebuilds from the
                // imported data.
                activity.restartActivity();
            }
        });
    }
}
