/*
 * Wraps one category DTO in a final field. editCategory unwraps it and hands it to the service's
 * addCategory.
 */
package app.shopping.repository.request;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;

public class CategoryHolder {

    private final VItemCategory category;

    public CategoryHolder(VItemCategory category) {
        this.category = category;
    }

    public VItemCategory getCategory() {
        return category;
    }
}
