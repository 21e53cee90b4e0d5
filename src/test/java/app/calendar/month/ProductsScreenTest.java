/*
 * Drives the products screen of MainActivity under Robolectric: adding, listing, sorting, editing
 * and removing products, managing item categories through the category picker, and attaching
 * camera or gallery images to a product. setUp resets the app and pre-answers the startup dialogs,
 * and each test then calls start, which fills the activity and repository fields that every helper
 * reads. Data from an "earlier session" is written straight through the repository, while
 * everything else is driven by clicking views inside dialog fragments found by tag. idle() follows
 * each action so posted work runs, and openProducts and assertRows also poll, because product
 * loads finish on a background thread.
 */
package app.calendar.month;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static app.testsupport.AppTestSupport.content;
import static app.testsupport.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.lib.ui.navigation.NavigationItem;
import app.settings.SettingsStore;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.repository.ShoppingRepositoryImpl;
import app.shopping.repository.request.CategoryHolder;
import app.shopping.util.ShoppingListUtils;
import app.testsupport.AppTestSupport;

import com.an.shoppinglisthelper.sl.dto.VItemCategory;
import com.an.shoppinglisthelper.sl.dto.VProduct;
import com.an.shoppinglisthelper.sl.dto.VShoppingList;
import com.an.shoppinglisthelper.ui.activities.MainActivity;
import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Products, categories and product images (jobs 3, 4, 5), driven from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsScreenTest {

    /**
     * Set by start; every helper that touches views reads it, so start must run before any of
     * them.
     */
    private MainActivity activity;
    /**
     * Obtained after the activity starts; tests use it both to seed data behind the screen's back
     * and to check what the screen stored.
     */
    private ShoppingRepository repository;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
        // With the startup dialogs answered up front, the activity lands straight on its main
        // screen, so later getLatestAlertDialog calls only see dialogs the test itself caused.
        AppTestSupport.answerStartupDialogs();
    }

    /** Starts the app; hint: whether the product dialog's hint is still due. */
    private void start(boolean hint) throws Exception {
        // Written before the activity exists. With true, the first add dialog is followed by the
        // products hint alert, as the categories test checks; with false no hint gets in the way.
        SettingsStore.setShouldShowHelpInstructionDialog(hint);
        activity = AppTestSupport.startMainActivity();
        repository = ShoppingRepositoryFactory.create();
    }

    /** Opens the products screen by drawer item 101, or by the header's products text. */
    private void openProducts(boolean byDrawer) throws Exception {
        // Either path must end on ProductsFragment, which the assertion after idle() checks.
        if (byDrawer) {
            ListView drawer = activity.findViewById(R.id.left_drawer);
            // Scans the whole adapter and clicks every item whose id is 101, so the drawer is
            // expected to hold exactly one such item.
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                if (((NavigationItem) drawer.getAdapter().getItem(i)).getId() == 101) {
                    drawer.performItemClick(null, i, 0);
                }
            }
        } else {
            assertTrue(activity.findViewById(R.id.tvProducts).performClick());
        }
        idle();
        assertTrue(content(activity) instanceof ProductsFragment);
        // The products load on a background thread.
        for (int i = 0; i < 40 && text(screen(), R.id.tvTitle).isEmpty(); i++) {
            // Polls up to 40 rounds and stops once the title text is non-empty. If it never fills,
            // the loop just ends and the test's later assertions fail instead.
            idle();
        }
    }

    /** What an earlier session left: a product of that category and image, on a list. */
    private void seedListedProduct(String name, String category, String image) throws Exception {
        // The product gets its own newly saved category with a random UUID key, so the seeded
        // category shows up in the picker next to Uncategorized.
        VProduct product = new VProduct(name, VProduct.VType.ProductWithQuantity);
        product.setItemCategory(repository.editCategory(
                new CategoryHolder(new VItemCategory(UUID.randomUUID().toString(), category, "/empty"))));
        // The associator holds the product's image path; the image tests pass a real file path
        // here and expect "/empty" back after an image reset.
        product.setAssociator(image);
        product.setBrand("");
        product.setStore("");
        product.setNote("");
        ((ShoppingRepositoryImpl) repository).loadProduct(product);
        // putOnList finds the product by name in the repository, so loadProduct must have stored
        // it first.
        putOnList(name);
    }

    private VShoppingList putOnList(String name) throws Exception {
        // A new list dated now, with index 0, gets the product by its key and is saved; the
        // returned list carries the key that findListByKey later reads.
        VShoppingList list = ShoppingListUtils.createShoppingList(new Date(), 0);
        return ShoppingListUtils.addProductAndSave(list, product(name).getPk_key(), repository);
    }

    private VProduct product(String name) throws Exception {
        // Returns the first product with that exact name, or null when there is none; the removal
        // checks rely on that null.
        return repository.getAllProducts().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    private View screen() {
        // The view of whichever fragment currently fills the activity's content slot.
        return content(activity).getView();
    }

    private Fragment dialog(String tag) {
        // Returns null when no fragment with that tag is attached, so a dialog that failed to open
        // shows up as a NullPointerException in the next helper.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(Fragment fragment, int id) throws Exception {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a button that does nothing.
        assertTrue(fragment.getView().findViewById(id).performClick());
        idle();
    }

    private void back(Fragment fragment) throws Exception {
        ((DialogFragment) fragment).getDialog().onBackPressed();
        // Back is sent to the dialog itself, which closes it without pressing its save button.
        idle();
    }

    private void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertToast(int message) {
        // The toast record is cleared after each check, so a later assertToast cannot pass on an
        // older toast.
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private Fragment openAddDialog() throws Exception {
        click(content(activity), R.id.imgBtnAddProduct);
        // The add dialog is looked up by its fragment tag after the click has been idled.
        return dialog("fragment_add_product_dialog");
    }

    /**
     * Note and category are left to the caller; an empty store or brand is allowed, as the Apple
     * product shows.
     */
    private void fill(Fragment dialog, String name, String price, String brand, String store) {
        type(dialog, R.id.txtName, name);
        type(dialog, R.id.txtPrice, price);
        type(dialog, R.id.txtBrand, brand);
        type(dialog, R.id.txtStore, store);
    }

    /** Asserts the rows' names, waiting for them while a reload runs in the background. */
    private void assertRows(String... expected) throws Exception {
        List<String> names = new ArrayList<>();
        // Retries up to 40 rounds, re-reading only the rows currently laid out (getChildCount),
        // and stops as soon as they match. For example, after saving Milk and then Apple, the rows
        // settle to "Apple", "Milk". On timeout the final assertEquals reports the last names
        // read.
        for (int i = 0; i < 40 && !names.equals(List.of(expected)); i++) {
            idle();
            names.clear();
            ListView list = screen().findViewById(R.id.lstProducts);
            for (int j = 0; j < list.getChildCount(); j++) {
                names.add(text(list.getChildAt(j), R.id.title));
            }
        }
        assertEquals(List.of(expected), names);
    }

    private View row(String name) {
        ListView list = screen().findViewById(R.id.lstProducts);
        int i = 0;
        // The search has no bound: a name that is not on screen runs past the last child,
        // getChildAt returns null, and the next text call throws.
        while (!text(list.getChildAt(i), R.id.title).equals(name)) {
            i++;
        }
        return list.getChildAt(i);
    }

    /** Long-presses the row and picks the context-menu item at the position (0 change, 1 remove). */
    private void rowMenu(String name, int position) throws Exception {
        // The long press opens the row's context menu as an AlertDialog, which the next step
        // clicks by position.
        assertTrue(row(name).performLongClick());
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
        // Idled so that the chosen action, such as opening the change dialog or a removal
        // confirmation, has run before the caller checks it.
        idle();
    }

    /** The items of a list, grid or spinner, as strings (category titles, image paths). */
    private static List<String> items(Fragment fragment, int id) {
        // AdapterView covers the category ListView, the image GridView and the category Spinner
        // alike.
        AdapterView<?> view = fragment.getView().findViewById(id);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            items.add(view.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static int position(Fragment fragment, int id, Object item) {
        // Matches by toString, so an Object such as a File is compared by its path. indexOf takes
        // the first match, and a missing item fails the assertion rather than returning -1.
        int position = items(fragment, id).indexOf(item.toString());
        assertTrue(position >= 0);
        return position;
    }

    private static void tap(Fragment fragment, int id, Object item) {
        ((AdapterView<?>) fragment.getView().findViewById(id)).performItemClick(null, position(fragment, id, item), 0);
    }

    /** Adds a category (button add) or renames the selected one (button edit). */
    private Fragment saveCategory(Fragment picker, int button, String title) throws Exception {
        click(picker, button);
        // Adding and renaming open different dialog fragments, told apart by tag; the title field
        // and save button ids are the same in both.
        Fragment edit = dialog(button == R.id.imgBtnAddItemCategory
                ? "fragment_add_item_category_dialog" : "fragment_edit_item_category_dialog");
        type(edit, R.id.etCategoryTitle, title);
        // The dialog is returned so a caller can check it stayed open after a refused save, or
        // close it with back.
        click(edit, R.id.imgBtnSaveAccountBalanceData);
        return edit;
    }

    /** Taps the product image and picks the image menu's item (0 choose image, 1 reset). */
    private Fragment imageMenu(Fragment productDialog, int position) throws Exception {
        // Tapping the product image opens a menu dialog whose list rows are picked by position.
        click(productDialog, R.id.ivEventImage);
        ((ListView) dialog("fragment_event_associator_dialog").getView().findViewById(R.id.lstMenuItems))
                .performItemClick(null, position, 0);
        idle();
        // Returns the image picker even for position 1 (reset), where no picker opens and callers
        // ignore the result.
        return dialog("fragment_image_picker_dialog");
    }

    private File pictures() {
        // The app-specific pictures folder; the camera output file and the test's seeded images
        // all live here.
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    private static void writePicture(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank square PNG of the given side length. The side is a marker: 37 for the
            // camera photo and 23 for the gallery file let the last test tell which image a row
            // shows.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void productsAreAddedListedSortedEditedAndRemoved() throws Exception {
        // No products hint, so the only alert dialogs that appear are the ones this test checks.
        start(false);
        // Dairy is saved before the screen opens so that the add dialog's spinner already lists
        // it.
        repository.editCategory(new CategoryHolder(new VItemCategory(UUID.randomUUID().toString(), "Dairy", "/empty")));
        openProducts(true);
        // With no products the empty-state text is visible.
        assertEquals(View.VISIBLE, screen().findViewById(R.id.tvNoProducts).getVisibility());

        Fragment add = openAddDialog();
        fill(add, "Milk", "1.5", "Cow", "Shop");
        type(add, R.id.txtNote, "fresh");
        ((Spinner) add.getView().findViewById(R.id.spnItemCategories))
                .setSelection(position(add, R.id.spnItemCategories, "Dairy"));
        // Lets the spinner's selection be delivered before saving, so Milk is stored with Dairy.
        idle();
        click(add, R.id.btnSaveName);
        add = openAddDialog();
        // No category is chosen for Apple, so it falls to Uncategorized, as checked below.
        fill(add, "Apple", "0.4", "Orchard", "");
        click(add, R.id.btnSaveName);

        // Rows are sorted by name: Apple comes first even though Milk was added first.
        assertRows("Apple", "Milk");
        View milk = row("Milk");
        // A price typed as "1.5" is shown with two decimals; "2" below shows as "2.00".
        assertEquals("1.50", text(milk, R.id.price));
        assertEquals("Cow", text(milk, R.id.brand));
        // Only the end is compared because the store text carries a prefix before ": Shop".
        assertTrue(text(milk, R.id.store).endsWith(": Shop"));
        assertEquals("fresh", text(milk, R.id.note));
        assertEquals("Dairy", text(milk, R.id.category));
        assertEquals("Uncategorized", text(row("Apple"), R.id.category));

        rowMenu("Milk", 0);
        Fragment change = dialog("fragment_set_product_dialog");
        assertEquals("Milk", text(change.getView(), R.id.txtName));
        type(change, R.id.txtName, "Whole milk");
        type(change, R.id.txtPrice, "2");
        click(change, R.id.btnSaveName);
        assertRows("Apple", "Whole milk");
        assertEquals("2.00", text(row("Whole milk"), R.id.price));
        // The change dialog edited the existing product rather than adding one, so there are still
        // two products and the category stays Dairy.
        assertEquals(2, repository.getAllProducts().size());
        assertEquals("Dairy", product("Whole milk").getItemCategory().getTitle());

        // Putting the product on a list is what makes its removal ask for confirmation below.
        VShoppingList list = putOnList("Whole milk");
        // Apple is on no list, so removing it asks nothing and it is gone from the repository at
        // once.
        rowMenu("Apple", 1);
        assertNull(product("Apple"));
        assertRows("Whole milk");

        rowMenu("Whole milk", 1);
        AlertDialog confirm = getLatestAlertDialog();
        assertEquals(activity.getString(R.string.products_product_is_on_a_list_remove_anyway), shadowOf(confirm).getMessage());
        confirm.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(repository.getAllProducts().isEmpty());
        // Confirming the removal also empties the list that held the product.
        assertTrue(repository.findListByKey(list.getPk_key()).getShoppingListProducts().isEmpty());
        assertEquals(View.VISIBLE, screen().findViewById(R.id.tvNoProducts).getVisibility());
    }

    @Test
    public void productRefusalsAndBranches() throws Exception {
        start(false);
        // Milk is seeded on a list, which makes both the duplicate-name check and the removal
        // confirmation apply.
        seedListedProduct("Milk", "Dairy", "/empty");
        // Opens the screen through the header text instead of the drawer.
        openProducts(false);
        Fragment add = openAddDialog();
        // Saving with an empty name is refused with a toast, and the dialog stays open for the
        // next tries.
        click(add, R.id.btnSaveName);
        assertToast(R.string.product_name_is_not_set);
        fill(add, "Milk", "1", "", "");
        click(add, R.id.btnSaveName);
        assertToast(R.string.product_with_that_name_does_already_exist);
        type(add, R.id.txtName, "Bread");
        click(add, R.id.btnSaveName);
        // A unique name saves and dismisses the dialog.
        assertFalse(add.isAdded());
        assertRows("Bread", "Milk");

        rowMenu("Bread", 0);
        Fragment change = dialog("fragment_set_product_dialog");
        // Renaming Bread to an existing name is refused too; back then closes the dialog without
        // saving, so Bread keeps its name.
        type(change, R.id.txtName, "Milk");
        click(change, R.id.btnSaveName);
        assertToast(R.string.product_with_that_name_does_already_exist);
        back(change);
        assertEquals("Bread", product("Bread").getName());

        // A tap on a product of the configure screen opens no list.
        assertTrue(row("Milk").performClick());
        idle();
        assertTrue(content(activity) instanceof ProductsFragment);

        rowMenu("Milk", 1);
        // The negative button cancels the removal: Milk stays both in the rows and on its list.
        getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertRows("Bread", "Milk");
        assertEquals("Milk", repository.getAllLists().get(0).getShoppingListProducts().get(0).getProduct().getName());
    }

    @Test
    public void categoriesAreChosenAddedRenamedRemovedAndTheHintShowsOnce() throws Exception {
        // The hint is due, so opening the add dialog below is also followed by the hint alert.
        start(true);
        openProducts(true);
        Fragment add = openAddDialog();
        AlertDialog hint = getLatestAlertDialog();
        assertEquals(activity.getString(R.string.products_hint_title), shadowOf(hint).getTitle());
        // The hint is dismissed before the category buttons are clicked.
        hint.getButton(BUTTON_POSITIVE).performClick();
        idle();

        click(add, R.id.imgBtnHandleItemCategories);
        Fragment picker = dialog("fragment_pick_event_template_dialog");
        // A fresh start holds only the default Uncategorized category.
        assertEquals(List.of("Uncategorized"), items(picker, R.id.lstItemCategories));
        saveCategory(picker, R.id.imgBtnAddItemCategory, "Dairy");
        saveCategory(picker, R.id.imgBtnAddItemCategory, "Spare");
        // New categories follow Uncategorized in the order they were added.
        assertEquals(List.of("Uncategorized", "Dairy", "Spare"), items(picker, R.id.lstItemCategories));
        tap(picker, R.id.lstItemCategories, "Dairy");
        // The edit button renames the selected category, here Dairy to "Milk products".
        saveCategory(picker, R.id.imgBtnEditItemCategory, "Milk products");
        // Choosing right after the rename is refused, so the rename leaves no category selected.
        click(picker, R.id.imgBtnChooseItemCategory);
        assertToast(R.string.an_item_category_must_first_be_chosen);
        tap(picker, R.id.lstItemCategories, "Spare");
        // Spare is used by no product, so it is removed without a refusal.
        click(picker, R.id.imgBtnRemoveItemCategory);
        assertEquals(List.of("Uncategorized", "Milk products"), items(picker, R.id.lstItemCategories));
        // The removal shows in three places: the picker list, the repository and the add dialog's
        // spinner all hold two categories.
        assertEquals(2, repository.getAllCategories().size());
        assertEquals(2, items(add, R.id.spnItemCategories).size());

        tap(picker, R.id.lstItemCategories, "Milk products");
        click(picker, R.id.imgBtnChooseItemCategory);
        // Choosing closes the picker and sets the add dialog's spinner to that category.
        assertFalse(picker.isAdded());
        assertEquals("Milk products", ((Spinner) add.getView().findViewById(R.id.spnItemCategories)).getSelectedItem().toString());
        type(add, R.id.txtName, "Milk");
        click(add, R.id.btnSaveName);
        assertRows("Milk");
        assertEquals("Milk products", text(row("Milk"), R.id.category));
        assertEquals("Milk products", product("Milk").getItemCategory().getTitle());

        openAddDialog();
        // The hint does not show again: the latest alert dialog's title differs from the hint's.
        assertNotEquals(shadowOf(hint).getTitle(), shadowOf(getLatestAlertDialog()).getTitle());
    }

    @Test
    public void categoryRefusals() throws Exception {
        start(false);
        // The seeded Apple uses Fruit, which makes Fruit impossible to remove below.
        seedListedProduct("Apple", "Fruit", "/empty");
        openProducts(true);
        click(openAddDialog(), R.id.imgBtnHandleItemCategories);
        Fragment picker = dialog("fragment_pick_event_template_dialog");
        // Remove and choose are both refused while no category is selected.
        click(picker, R.id.imgBtnRemoveItemCategory);
        assertToast(R.string.an_item_category_must_first_be_chosen);
        click(picker, R.id.imgBtnChooseItemCategory);
        assertToast(R.string.an_item_category_must_first_be_chosen);

        // An empty title is refused, and the add dialog stays open until back closes it.
        Fragment edit = saveCategory(picker, R.id.imgBtnAddItemCategory, "");
        assertToast(R.string.category_name_must_be_set);
        assertTrue(edit.isAdded());
        back(edit);

        tap(picker, R.id.lstItemCategories, "Uncategorized");
        // Uncategorized cannot be renamed; the toast survives the back that closes the edit
        // dialog, so it is checked afterwards.
        back(saveCategory(picker, R.id.imgBtnEditItemCategory, "Other"));
        assertToast(R.string.category_uncategorized_can_not_be_renamed);
        tap(picker, R.id.lstItemCategories, "Uncategorized");
        // Uncategorized cannot be removed either.
        click(picker, R.id.imgBtnRemoveItemCategory);
        assertToast(R.string.category_uncategorized_can_not_be_removed);

        tap(picker, R.id.lstItemCategories, "Fruit");
        click(picker, R.id.imgBtnRemoveItemCategory);
        // A category that a product uses is refused, and both the picker and the repository still
        // hold two categories.
        assertToast(R.string.item_category_is_used_by_at_least_one_item_and_can_therefore_not_be_removed);
        assertEquals(List.of("Uncategorized", "Fruit"), items(picker, R.id.lstItemCategories));
        assertEquals(2, repository.getAllCategories().size());
    }

    @Test
    public void imagesAreAddedByCameraAndGalleryAndChosenForAProduct() throws Exception {
        start(false);
        openProducts(true);
        Fragment add = openAddDialog();
        // The name is typed first so that the final save succeeds.
        type(add, R.id.txtName, "Milk");
        Fragment picker = imageMenu(add, 0);
        // With no images yet, the choose button is hidden.
        assertEquals(View.GONE, picker.getView().findViewById(R.id.imgBtnChooseImage).getVisibility());
        click(picker, R.id.imgBtnAddImage);
        click(dialog("fragment_add_image_dialog"), R.id.imgBtnCamera);
        // The camera button starts an image capture for result, which Robolectric records instead
        // of running.
        var camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture writes to a URI of the app's camera file provider. Its last path segment
        // names the file in the pictures folder, which the test fills itself before sending the
        // result.
        assertEquals("com.nerenaapps.purchasehelper.camerafileprovider", output.getAuthority());
        File photo = new File(pictures(), output.getLastPathSegment());
        writePicture(photo, 37);
        // The result carries no data: the app reads the file it named in the request.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        picker = dialog("fragment_image_picker_dialog");
        // The grid lists the image by its path.
        assertEquals(List.of(photo.toString()), items(picker, R.id.gvImages));

        click(picker, R.id.imgBtnAddImage);
        click(dialog("fragment_add_image_dialog"), R.id.imgBtnGallery);
        var gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The gallery source is a 23-pixel PNG in the cache folder, returned as a file URI in the
        // result's data.
        File chosen = new File(activity.getCacheDir(), "chosen.png");
        writePicture(chosen, 23);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        idle();
        picker = dialog("fragment_image_picker_dialog");
        // The gallery pick adds a second image to the grid, next to the camera photo.
        assertEquals(2, items(picker, R.id.gvImages).size());

        // Selecting the camera photo and choosing it sets the product's image before the save.
        tap(picker, R.id.gvImages, photo);
        click(picker, R.id.imgBtnChooseImage);
        click(add, R.id.btnSaveName);
        assertRows("Milk");
        // The product stores the absolute path of the chosen file.
        assertEquals(photo.getAbsolutePath(), product("Milk").getAssociator());
        ImageView image = row("Milk").findViewById(R.id.image);
        // The row shows the 37-pixel camera photo rather than the 23-pixel gallery file.
        assertEquals(37, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void imageRemovalAsksOnlyForAnImageInUseAndResetClearsTheImage() throws Exception {
        start(false);
        File used = new File(pictures(), "used.jpg");
        File spare = new File(pictures(), "spare.jpg");
        writePicture(used, 20);
        writePicture(spare, 20);
        // Only used.jpg is linked to a product; spare.jpg is linked to none.
        seedListedProduct("Milk", "Dairy", used.getAbsolutePath());
        openProducts(true);
        assertRows("Milk");
        rowMenu("Milk", 0);
        Fragment change = dialog("fragment_set_product_dialog");
        Fragment picker = imageMenu(change, 0);
        // Choosing with no image selected is refused.
        click(picker, R.id.imgBtnChooseImage);
        assertToast(R.string.an_image_must_first_be_chosen);

        tap(picker, R.id.gvImages, spare);
        // An unused image is deleted straight away, with no question.
        click(picker, R.id.imgBtnRemoveImage);
        assertFalse(spare.exists());

        tap(picker, R.id.gvImages, used);
        // An image a product uses asks for confirmation; the negative button below keeps the file.
        click(picker, R.id.imgBtnRemoveImage);
        AlertDialog confirm = getLatestAlertDialog();
        assertEquals(activity.getString(R.string.image_has_connection_to_event), shadowOf(confirm).getMessage());
        confirm.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(used.exists());
        // Selected again after the dialog, then removed with the positive button, which deletes
        // the file.
        tap(picker, R.id.gvImages, used);
        click(picker, R.id.imgBtnRemoveImage);
        getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(used.exists());
        // Both images are gone, so the grid is empty before back closes the picker.
        assertEquals(List.of(), items(picker, R.id.gvImages));
        back(picker);

        // Menu item 1 resets the image; after the save the product's associator is "/empty" again.
        imageMenu(change, 1);
        click(change, R.id.btnSaveName);
        assertEquals("/empty", product("Milk").getAssociator());
    }
}
