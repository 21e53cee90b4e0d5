package app.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.repository.sqlite.DatabaseManager;
import app.settings.SettingsStore;
import app.store.billing.BillingServiceStandIn;

import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantityData;
import com.an.shoppinglisthelper.sl.dto.VProductWithQuantitySubData;
import com.an.shoppinglisthelper.sl.dto.VShoppingListProduct;
import com.an.shoppinglisthelper.sl.dto.enums.VStatus;
import com.an.shoppinglisthelper.ui.activities.MainActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nerenaapps.purchasehelper.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What every screen test needs: a fresh database and file-provider cache for each test's new
 * app (both are JVM-wide statics), an unpaid store, and MainActivity started as Android starts it.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void resetApp() throws Exception {
        // A screen of the previous test may still have a load queued on its loader thread (the
        // unnamed HandlerThread of BaseLoadingFragment); it must not run inside this test.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().getName().isEmpty()) {
                looper.quit();
            }
        }
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        BillingServiceStandIn.setPurchased(false);
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication());
    }

    /**
     * Records that the start-up dialogs were answered, as after a first start.
     */
    public static void answerStartupDialogs() {
        SettingsStore.setShouldShowInfoThatCreatorCannotBeHeldResponsible(false);
        SettingsStore.setHasMadeAdConsent(true);
        SettingsStore.setShouldShowWhyBuyPremiumVersion(false);
        SettingsStore.setShouldShowYouHaveThePremiumVersion(false);
        SettingsStore.setShouldShowNewFunctionsDialog(false);
    }

    /**
     * Starts MainActivity through App and lets its start-up and loaders run.
     */
    public static MainActivity startMainActivity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Runs the main looper, its delayed posts and the background loads they wait for.
     */
    public static void idle() throws Exception {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A new list row for the product, with its quantity and notes, as a list's save expects it.
     */
    public static VShoppingListProduct item(VProduct product, int quantity, String notes) {
        VProductWithQuantitySubData subData = new VProductWithQuantitySubData();
        subData.setQuantity(quantity);
        subData.setNotes(notes);
        VProductWithQuantityData data = new VProductWithQuantityData();
        data.setComment("");
        data.setSubData(subData);
        VShoppingListProduct item = new VShoppingListProduct();
        item.setProduct(product);
        item.setName(product.getName());
        item.setStatus(VStatus.NotCreated);
        item.setShoppingListProductData(data);
        return item;
    }

    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }
}
