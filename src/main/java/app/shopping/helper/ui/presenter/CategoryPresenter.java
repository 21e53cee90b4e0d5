package app.shopping.helper.ui.presenter;

import app.errors.AppException;
import app.errors.ErrorReporter;
import app.shopping.helper.ui.view.CategoryDialogListener;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.request.CategoryHolder;
import app.shopping.repository.request.CategoryQuery;
import app.ui.error.ErrorToaster;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;

import java.util.UUID;

/**
 * Saves the category of a CategoryDialogListener: a new one is added under a fresh key, an
 * existing one is renamed under its own key. A refusal of the service is shown as a toast and the
 * dialog stays open.
 */
public class CategoryPresenter {

    private final CategoryDialogListener view;
    private final ShoppingRepository repository;

    public CategoryPresenter(CategoryDialogListener view, ShoppingRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void save() {
        try {
            VItemCategory category = view.getCategory();
            if (category == null) {
                repository.editCategory(new CategoryHolder(
                        new VItemCategory(UUID.randomUUID().toString(), view.getTitle(), view.getAssociator())));
            } else {
                repository.saveCategory(new CategoryQuery(
                        new VItemCategory(category.getPk_key(), view.getTitle(), view.getAssociator())));
            }
            view.sendSaveResult();
        } catch (AppException e) {
            ErrorToaster.showError(e.getMessageResId(), e);
        } catch (Exception e) {
            ErrorReporter.logAndThrow(e);
        }
    }
}
