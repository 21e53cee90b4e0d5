/*
 * Runs data loading on a lazily started background looper, delayed by a fixed interval, and
 * manages a progress dialog. postReload posts one shared task that calls loadData, and
 * cancelReload removes it. Callers that cancel before posting, as the navigation steps do, let
 * rapid requests collapse into one load.
 */
package app.calendar.month;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;

import app.shopping.util.ViewUtils;

import com.nerenaapps.purchasehelper.R;

abstract public class BaseLoadingFragment extends BaseFragment implements View.OnClickListener {

    protected void hideLoading() {
            ViewUtils.dismissDialog(loadingDialog, activity );
    }
    protected void startHandlerThread() {
        HandlerThread ht = new HandlerThread("");
        ht.start();
        handler = new Handler(ht.getLooper());
    }

    protected abstract void loadData();
    private Handler handler = null;
    private ProgressDialog loadingDialog;

    private final Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            loadData();
        }
    };

    @Override
    public void onDetach() {
        ViewUtils.dismissDialog(loadingDialog, activity);
        super.onDetach();
    }

    /**
     * Ends the background thread, dropping a load still queued on it.
     */
    @Override
    public void onDestroy() {
        if (handler != null)
            handler.getLooper().quit();
        super.onDestroy();
    }
    protected void showLoading() {
        if (ViewUtils.isActivityValid(activity)) {
            // A dialog is created only when none is showing, so repeated calls keep a single
            // dialog.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = ProgressDialog.show(activity, "", activity.getResources()
                        .getString(R.string.loading));
            }
        }
    }
    protected void postReload() {
        if (handler == null)
            startHandlerThread();
        // Loads run 350 ms after the request, so steps within that window that each call
        // cancelReload first leave only the last request pending.
        handler.postDelayed(reloadTask, 350);
    }
    protected void cancelReload() {
        handler.removeCallbacks(reloadTask);
    }
}
