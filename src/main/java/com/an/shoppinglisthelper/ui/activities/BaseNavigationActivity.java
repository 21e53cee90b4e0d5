/*
 * Abstract activity that declares what a navigation host must provide: swapping in a fragment,
 * setting the sub-menu button's visibility, and asking for a permission with a callback to run on
 * confirmation.
 */
package com.an.shoppinglisthelper.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.core.lib.ui.callbacks.ConfirmCallback;
import app.core.lib.ui.common.PermissionHelper;

public abstract class BaseNavigationActivity extends AppCompatActivity {

    public abstract void showFragment(Fragment fragment);

    public abstract void setSubMenuVisibility(int visibility);

    public abstract void requestPermission(PermissionHelper.PermissionRequest id, ConfirmCallback confirmCallback);
}
