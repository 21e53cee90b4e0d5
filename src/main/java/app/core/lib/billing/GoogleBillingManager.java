/*
 * initialize must run before the other calls, since it creates the service that isReady,
 * launchPurchase and the checks use. It first loads the stored flag so isPremium answers while the
 * connection is pending, and the connection callback then checks with the service if a check is
 * due. resume does the same check later and tells the status listener only when the answer differs
 * from the one held. A finished purchase goes through the same recording step and tells the
 * purchase listener on a change.
 */
package app.core.lib.billing;

import android.app.Activity;
import android.widget.Toast;

import app.errors.ErrorReporter;
import app.settings.CallCounter;
import app.settings.SettingsStore;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.request.DateRequest;
import app.shopping.repository.request.FlagRequest;
import app.store.billing.BillingServiceStandIn;

import com.nerenaapps.purchasehelper.R;

import java.util.Date;

/**
 * Asks the billing service whether the premium version is bought and records its answer, with the
 * date of the check, through the repository (the premium flag and its verification date). Between
 * checks the recorded answer holds, so it is read back after a restart. The service is asked again
 * when it never was, or after VERIFY_AFTER_RESUMES resumes (the resume counter starts at 45, so a
 * first start always asks).
 */
public class GoogleBillingManager implements BillingManager, BillingServiceStandIn.PurchaseListener {

    public static final String PREMIUM_PRODUCT_ID = "premium_version";
    /**
     * A check is due once launchCounter's resume count reaches this value, for example on the 40th
     * counted resume.
     */
    private static final int VERIFY_AFTER_RESUMES = 40;

    private final Activity activity;
    private final ShoppingRepository repository;
    private final CallCounter launchCounter;
    private BillingServiceStandIn service;
    private Listener statusListener;
    private Listener purchaseListener;
    private boolean ready = false;
    private boolean premium = false;

    public GoogleBillingManager(Activity activity, ShoppingRepository repository, CallCounter launchCounter) {
        this.activity = activity;
        this.repository = repository;
        this.launchCounter = launchCounter;
    }

    @Override
    public void initialize() {
        try {
            // Read before connecting, so isPremium already has the last recorded answer while the
            // service is still connecting.
            premium = repository.hasData();
            service = new BillingServiceStandIn(activity, this);
            service.startConnection(new BillingServiceStandIn.ConnectionListener() {
                @Override
                public void onConnected(int resultCode) {
                    // Any result other than RESULT_OK leaves ready false, and then no check runs
                    // from this callback.
                    ready = resultCode == BillingServiceStandIn.RESULT_OK;
                    if (ready && isVerificationDue()) {
                        verify();
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }

    @Override
    public void setStatusListener(Listener listener) {
        this.statusListener = listener;
    }

    @Override
    public void setPurchaseListener(Listener listener) {
        this.purchaseListener = listener;
    }

    @Override
    public boolean isReady() {
        // Both this flag and the service's own state must hold, so a later disconnect of the
        // service also makes this false.
        return ready && service.isReady();
    }

    @Override
    public void resume() {
        // Short-circuiting keeps verify from running unless a check is due. For example, a stored
        // false followed by a service answer of true makes verify return true, and the status
        // listener then restarts the screens.
        if (isVerificationDue() && verify() && statusListener != null) {
            statusListener.onRestartRequested();
        }
    }

    @Override
    public boolean isPremium() {
        return premium;
    }

    @Override
    public void launchPurchase() {
        service.launchPurchaseFlow(activity, PREMIUM_PRODUCT_ID);
    }

    @Override
    public void onPurchaseFinished(int resultCode, String productId) {
        // Only RESULT_OK for this exact product id counts as bought; a result for any other
        // product does not.
        boolean bought = resultCode == BillingServiceStandIn.RESULT_OK && PREMIUM_PRODUCT_ID.equals(productId);
        if (!bought) {
            Toast.makeText(activity, R.string.shell_purchase_not_completed, Toast.LENGTH_SHORT).show();
        }
        // The listener is taken and cleared before recording, so a later purchase result reaches
        // no one until a new listener is set.
        Listener listener = purchaseListener;
        purchaseListener = null;
        // A result that is not bought still records the service's current answer, so a cancelled
        // flow for an already bought premium keeps the flag true.
        if (record(bought || service.isPurchased(PREMIUM_PRODUCT_ID)) && listener != null) {
            listener.onRestartRequested();
        }
    }

    private boolean isVerificationDue() {
        try {
            // A null last update means no answer was ever recorded, so a first start checks even
            // with a low resume count.
            return repository.getLastUpdate() == null || launchCounter.getOnResumeCounter() >= VERIFY_AFTER_RESUMES;
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
            return false;
        }
    }

    /**
     * Asks the service and records the answer; true when the premium state changed.
     */
    private boolean verify() {
        SettingsStore.setOnResumeCalledCounter(0);
        return record(service.isPurchased(PREMIUM_PRODUCT_ID));
    }

    private boolean record(boolean isPremium) {
        // The change is computed before premium is overwritten. The repository is written on every
        // call, even when nothing changed.
        boolean changed = isPremium != premium;
        premium = isPremium;
        try {
            repository.setCompleted(new FlagRequest(isPremium));
            repository.removeDate(new DateRequest(new Date()));
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
        return changed;
    }
}
