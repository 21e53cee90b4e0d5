/*
 * Reads and writes app settings as key-value pairs in one private SharedPreferences file, named by
 * settingsFileName. Each getter returns the stored value, or a hard-coded default when the key is
 * absent. Each setter opens an editor, puts one value and commits synchronously. A getter and its
 * setter pair up only by using the same key string, so a key renamed on one side stops matching
 * the other. Most methods are static and reach the file through App.getContext(); three take a
 * Context argument, and getOnResumeCounter, the CallCounter implementation, uses the context given
 * to the constructor.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.an.shoppinglisthelper.app.App;

import app.shopping.util.DateUtils;

import java.util.Date;

public class SettingsStore implements CallCounter {

    /**
     * Every getter and setter uses this one name, so all settings share the same file; changing it
     * would leave previously stored values unread.
     */
    private final static String settingsFileName = "SettingsShoppingListHelperData";
    /**
     * Used only by getOnResumeCounter; the static methods never touch it.
     */
    private final Context context;

    public SettingsStore(Context context) {

        this.context = context;
    }

    //GETTERS
    private static boolean isHourClockDefault() {
        return true;
    }

    public static boolean shouldHideOldEvents() {
        // Each getter looks the preferences up by name on every call instead of caching them in a
        // field.
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // Defaults to false through isAlwaysFalse when the key has never been written.
        return sharedPref.getBoolean("SHOULD_HIDE_OLD_EVENTS", isAlwaysFalse());
    }

    public static boolean shouldShowHelpInstructionDialog() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("SHOULD_SHOW_HELP_INSTRUCTION_DIALOG", isAlwaysTrue());
    }

    public static boolean shouldShowNewFunctionsDialog() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // The key carries a numeric suffix, and setShouldShowNewFunctionsDialog must write exactly
        // the same string for the pair to stay linked.
        return sharedPref.getBoolean("SHOULD_SHOW_NEW_FUNCTIONS_DIALOG8", isAlwaysTrue());
    }

    public static boolean shouldShowPersonalizedAds() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("SHOULD_SHOW_PERSONALIZED_ADS", isAlwaysTrue());
    }

    public static boolean shouldShowTestTrialPeriodHasEndedDialog() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // Reads true until setShouldShowTestTrialPeriodHasEndedDialog stores false under this
        // exact key.
        return sharedPref.getBoolean("SHOULD_SHOW_TEST_TRIAL_PERIOD_HAS_ENDED_DIALOG", isAlwaysTrue());
    }

    public static boolean shouldShowWhyBuyPremiumVersion() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("SHOULD_SHOW_WHY_BUY_PREMIUM_VERSION", isAlwaysTrue());
    }

    public static boolean shouldShowYouHaveThePremiumVersion() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("SHOULD_SHOW_YOU_HAVE_THE_PREMIUM_VERSION", isAlwaysTrue());
    }

    public static boolean shouldShowInfoThatCreatorCannotBeHeldResponsible() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // This key starts with SHOW_ rather than SHOULD_SHOW_; the matching setter uses the same
        // string.
        return sharedPref.getBoolean("SHOW_INFO_THAT_CREATOR_CAN_NOT_BE_HELD_RESPONSIBLE_WHEN_USING_APP", isAlwaysTrue());
    }


    public static int getFirstDayInWeek() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // When unset, the default is computed by DateUtils.getDefaultFirstDayOfWeek on each call
        // and is not stored until setFirstDayInWeek runs.
        return sharedPref.getInt("FIRST_DAY_IN_WEEK", DateUtils.getDefaultFirstDayOfWeek());
    }

    public static boolean isHourClock() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // Defaults to true through isHourClockDefault.
        return sharedPref.getBoolean("HOUR_CLOCK", isHourClockDefault());
    }

    public static int getOverviewViewItemHeaderHeight() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // Returns -1 when nothing has been stored; setOverviewViewItemHeaderHeight writes the same
        // suffixed key.
        return sharedPref.getInt("OVERVIEW_VIEW_ITEM_HEADER_HEIGHT2", -1);
    }

    public static int getPreferredView() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // Returns 100 when no view has been stored.
        return sharedPref.getInt("PREFERRED_VIEW", 100);
    }

    public static boolean hasMadeAdConsent() {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // Defaults to false; setHasMadeAdConsent writes the same key.
        return sharedPref.getBoolean("HAS_MADE_AD_CONSENT", isAlwaysFalse());
    }

    public static boolean isAppInitialized(Context context) {
        // Reads through the passed Context rather than App.getContext(); markAppInitialized sets
        // this key to true.
        SharedPreferences sharedPref = context.getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("IS_APP_INITIALIZED", isAlwaysFalse());
    }

    @Override
    public int getOnResumeCounter() {
        SharedPreferences sharedPref = context.getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // Returns 45 when the counter has never been stored; setOnResumeCalledCounter writes the
        // same key through App.getContext() instead of this instance's context.
        return sharedPref.getInt("ON_RESUME_CALLED_COUNTER", 45);
    }

    public static boolean isDetailedCalendarMonthViewUnlocked(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        // Reads through the passed Context and defaults to false.
        return sharedPref.getBoolean("IS_DETAILED_CALENDAR_MONTH_VIEW_UNLOCKED", isAlwaysFalse());
    }

    //SETTERS
    public static void setHourClock(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("HOUR_CLOCK", value);
        // commit writes to storage synchronously before returning, unlike apply; every setter
        // below repeats this pattern.
        editor.commit();
    }

    public static void markAppInitialized(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stores true regardless of input; isAppInitialized reads it back.
        editor.putBoolean("IS_APP_INITIALIZED", true);
        editor.commit();
    }

    public static void setFirstDayInWeek(int value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("FIRST_DAY_IN_WEEK", value);
        editor.commit();
    }

    public static void setHasMadeAdConsent(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("HAS_MADE_AD_CONSENT", value);
        editor.commit();
    }

    public static void setOverviewViewItemHeaderHeight(int value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("OVERVIEW_VIEW_ITEM_HEADER_HEIGHT2", value);
        editor.commit();
    }

    public static void setOnResumeCalledCounter(int currentCounterValue) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stores currentCounterValue as is; any incrementing is left to the caller.
        editor.putInt("ON_RESUME_CALLED_COUNTER", currentCounterValue);
        editor.commit();
    }

    public static void setPreferredView(int ViewNumber) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("PREFERRED_VIEW", ViewNumber);
        editor.commit();
    }





    public static void setShouldShowHelpInstructionDialog(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SHOULD_SHOW_HELP_INSTRUCTION_DIALOG", value);
        editor.commit();
    }

    public static void setShouldShowNewFunctionsDialog(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SHOULD_SHOW_NEW_FUNCTIONS_DIALOG8", value);
        editor.commit();
    }

    public static void setShouldShowPersonalizedAds(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SHOULD_SHOW_PERSONALIZED_ADS", value);
        editor.commit();
    }

    public static void setShouldShowTestTrialPeriodDialog(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Writes SHOULD_SHOW_TEST_TRIAL_PERIOD_DIALOG, a different key from the HAS_ENDED_DIALOG
        // key read by shouldShowTestTrialPeriodHasEndedDialog.
        editor.putBoolean("SHOULD_SHOW_TEST_TRIAL_PERIOD_DIALOG", value);
        editor.commit();
    }

    public static void setShouldShowTestTrialPeriodHasEndedDialog(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SHOULD_SHOW_TEST_TRIAL_PERIOD_HAS_ENDED_DIALOG", value);
        editor.commit();
    }

    public static void setShouldShowWhyBuyPremiumVersion(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SHOULD_SHOW_WHY_BUY_PREMIUM_VERSION", value);
        editor.commit();
    }

    public static void setShouldShowYouHaveThePremiumVersion(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SHOULD_SHOW_YOU_HAVE_THE_PREMIUM_VERSION", value);
        editor.commit();
    }

    public static void setShouldShowInfoThatCreatorCannotBeHeldResponsible(boolean value) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("SHOW_INFO_THAT_CREATOR_CAN_NOT_BE_HELD_RESPONSIBLE_WHEN_USING_APP", value);
        editor.commit();
    }

    public static void setTrialPeriodEndDate(Date date) {
        SharedPreferences sharedPref = App.getContext().getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stores the date as milliseconds since the epoch through Date.getTime; a null date throws
        // NullPointerException before anything is written.
        editor.putLong("TRIAL_PERIOD_END_DATE", date.getTime());
        editor.commit();
    }

    /**
     * Shared default for boolean settings that start out false.
     */
    public static boolean isAlwaysFalse() {
        return false;
    }

    /**
     * Shared default for boolean settings that start out true.
     */
    public static boolean isAlwaysTrue() {
        return true;
    }
}
