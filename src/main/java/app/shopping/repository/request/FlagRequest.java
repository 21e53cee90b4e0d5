/*
 * Carries the flag that setCompleted stores as the sort-by-category setting.
 */
package app.shopping.repository.request;

public class FlagRequest {

    private final boolean enabled;

    public FlagRequest(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
