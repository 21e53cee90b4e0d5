/*
 * Base for the app's screens, holding the host activity captured at attach time, a repository
 * created on request and a double-press-to-exit rule. Subclasses report key events through onKey
 * and swap screens through replaceFragment, which casts the host to BaseNavigationActivity, so the
 * host must be one.
 */
package app.calendar.month;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.settings.AppUtils;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;

import com.an.shoppinglisthelper.ui.activities.BaseNavigationActivity;
import com.nerenaapps.purchasehelper.R;

import java.util.Calendar;
import java.util.Date;

abstract public class BaseFragment extends Fragment {

    protected ShoppingRepository repository;
    protected View rootView;
    private boolean exitPending = false;

    /**
     * On the three top-level screens a first press arms exit for 3 seconds and shows a hint, and a
     * second press before that deadline finishes the activity. For example, a first press at
     * 10:00:00 sets the deadline to 10:00:03, so a press at 10:00:02 exits. On any other screen
     * the armed state is cleared.
     */
    public void handleBackPress() {
        Fragment frag = this.getFragmentManager().findFragmentById(R.id.flContent);
        Date now = AppUtils.getCurrentDate();
        if ( exitPending && now.before(lastBackPressTime)) {
            activity.finish();
        } else {
            if ((frag instanceof MonthCalendarFragment) || (frag instanceof ShoppingListsFragment) || (frag instanceof ProductsFragment)) {
                exitPending = true;
                Calendar cal = Calendar.getInstance();
                cal.setTime(now);
                cal.add(Calendar.SECOND, 3);
                lastBackPressTime = cal.getTime();
                Toast.makeText(activity, this.getResources()
                        .getString(R.string.press_again_to_quit), Toast.LENGTH_SHORT).show();
            } else {
                exitPending = false;
            }
        }
    }
    protected void initRepository() {
        repository = ShoppingRepositoryFactory.create();
    }

    private Date lastBackPressTime;
    protected void replaceFragment(Fragment fragment) {
        ((BaseNavigationActivity)activity).showFragment(fragment);
    }
    public abstract boolean onKey(int key_code, KeyEvent event);
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
