/*
 * Carries the product key that removeProduct checks against the shopping lists.
 */
package app.shopping.repository.request;

public class KeyRequest {

    private final String key;

    public KeyRequest(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
