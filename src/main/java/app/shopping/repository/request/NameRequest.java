/*
 * Carries the category name that removeByName passes to the service.
 */
package app.shopping.repository.request;

public class NameRequest {

    private final String name;

    public NameRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
