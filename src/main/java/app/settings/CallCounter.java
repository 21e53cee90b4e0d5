/*
 * Exposes one stored counter value, implemented here by SettingsStore.
 */
package app.settings;

public interface CallCounter {
    int getOnResumeCounter();
}
