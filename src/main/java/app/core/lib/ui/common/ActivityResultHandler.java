package app.core.lib.ui.common;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a result that reached the activity itself on to the fragments it shows; each fragment acts
 * only on its own request codes. Results of requests a fragment started through the fragment API
 * carry a code of 0x10000 or more and were already delivered to it by the fragment manager.
 */
public class ActivityResultHandler {

    public static void handle(Activity activity, androidx.fragment.app.FragmentManager fragmentManager,
                              int requestCode, int resultCode, Intent data) {
        if ((requestCode & 0xffff0000) != 0 || activity.isFinishing()) {
            return;
        }
        List<Fragment> fragments = new ArrayList<>(fragmentManager.getFragments());
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
