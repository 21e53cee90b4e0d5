package app.shopping.helper.ui.view;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;

/**
 * The category dialog as CategoryPresenter sees it: the category being edited (null when adding),
 * the entered title, the image, and the call that reports a successful save.
 */
public interface CategoryDialogListener {

    VItemCategory getCategory();

    String getTitle();

    String getAssociator();

    void sendSaveResult();
}
