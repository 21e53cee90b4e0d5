package app.core.lib.ui.callbacks;

import androidx.fragment.app.Fragment;

/**
 * The host that shows the fragment a menu entry opens.
 */
public interface OnMenuActionListener {
    void onFragmentChanged(Fragment fragment);
}
