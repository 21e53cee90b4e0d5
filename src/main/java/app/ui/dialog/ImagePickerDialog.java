/*
 * Shows the image files in the app's external Pictures folder as a five-column grid and lets the
 * user preview, choose, delete or ask to add an image. Each exit sends a result to the target
 * fragment and dismisses the dialog. Choose sends MENU_ITEM_ID 11 with FILE_PATH, add sends 14 and
 * back sends 16. onCreateView inflates the layout, and then initViews wires the listeners and
 * calls loadArguments, which calls refreshImageGrid. A grid tap sets selectedPosition, which is an
 * index into imageFiles. Every refresh resets that selection and rebuilds imageFiles, imageList
 * and the adapter.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.errors.ErrorReporter;
import app.settings.AppDates;
import app.shoppinglist.adapter.ImageAdapter;
import app.shopping.repository.ShoppingRepository;
import app.shopping.repository.ShoppingRepositoryFactory;
import app.shopping.repository.request.KeyRequest;

import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class ImagePickerDialog extends DialogFragment implements View.OnClickListener {

	public void setTitle(String string) {
		title = string;
	}

	private View rootView;

	/**
	 * Grid position of the tapped image, or GridView.INVALID_POSITION when nothing is selected;
	 * choose and remove check for that value before indexing imageFiles.
	 */
	private int selectedPosition;
	private File[] imageFiles;
	/**
	 * Same files in the same order as imageFiles; the adapter is built from this list while clicks
	 * index imageFiles, so the two must be rebuilt together.
	 */
	private ArrayList<File> imageList;

	private int columnWidth;
	private String title;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity(), getTheme()) {
			// Back still reports RESULT_OK to the target, with MENU_ITEM_ID 16, so the caller gets
			// a result rather than a cancel.
			public void onBackPressed() {
				Intent intent = new Intent();
				intent.putExtra("MENU_ITEM_ID", 16);
				getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
				getDialog().dismiss();
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the layout's buttons, so any other view passed in
		// is ignored.
		if (v == rootView.findViewById(R.id.imgBtnChooseImage)) {
			returnChooseResult();
		} else if (v == rootView.findViewById(R.id.imgBtnAddImage)) {
			returnAddResult();
		} else if (v == rootView.findViewById(R.id.imgBtnRemoveImage)) {
			removeSelectedImage();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragmentdialog_image_picker, container);
		getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		initViews();
		return rootView;
	}

	private GridView getGridView() {
		return (GridView)rootView.findViewById(R.id.gvImages);
	}

	private ImageButton getAddButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnAddImage);
	}

	private ImageButton getChooseButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnChooseImage);
	}

	private ImageButton getRemoveButton() {
		return (ImageButton)rootView.findViewById(R.id.imgBtnRemoveImage);
	}

	private ImageView getImageView() {
		return (ImageView)rootView.findViewById(R.id.ivEventImage);
	}

	private TextView getTitleView() {
		return (TextView)rootView.findViewById(R.id.tvTitle);
	}

	private void initViews() {
		getChooseButton().setOnClickListener(this);
		getAddButton().setOnClickListener(this);
		getRemoveButton().setOnClickListener(this);

		// All buttons start hidden; refreshImageGrid then shows them according to whether any
		// image files exist.
		getChooseButton().setVisibility(View.GONE);
		getAddButton().setVisibility(View.GONE);
		getRemoveButton().setVisibility(View.GONE);

		getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectedPosition = position;
				// The position is used as an index into imageFiles, which matches the grid because
				// imageList was copied from that array in order.
				Drawable d = Drawable.createFromPath(imageFiles[position].getAbsolutePath());
				getImageView().setImageDrawable(d);
			}
		});

		loadArguments();
	}

	private File[] listImages(File parentDir) {
		// Keeps every non-directory entry, whatever its extension; File.listFiles returns null
		// when the folder is not a readable directory, and that null is handled by
		// refreshImageGrid.
		return parentDir.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return !file.isDirectory();
			}
		});
	}

	private void removeSelectedImage() {
		if (selectedPosition == GridView.INVALID_POSITION) {
			Toast.makeText(getActivity(), 
					getActivity().getResources().getString(R.string.an_image_must_first_be_chosen), Toast.LENGTH_SHORT)
					.show();
		} else {
			ShoppingRepository dataStore = ShoppingRepositoryFactory.create();
			// The index is valid only until the next refreshImageGrid, which rebuilds the array
			// and resets the selection.
			File f = imageFiles[selectedPosition];
			try {
				// an image still linked to an event is only deleted after confirmation
				if (dataStore.removeProduct(new KeyRequest(f.getAbsolutePath()))) {
					// With a true result from the repository, deletion waits for the user's yes in
					// confirmRemove; otherwise the file goes at once.
					confirmRemove(f);
				} else {
					deleteImageFile(f);
				}
			} catch (Exception e) {
				ErrorReporter.logAndThrow(e);
			}
		}
	}

	private void loadArguments() {
		Bundle args = getArguments();
		// With no arguments there is no preview; with arguments, EVENT_ASSOCIATOR is required and
		// its absence throws.
		if (args != null) {
			String eventAssociator = args.getString("EVENT_ASSOCIATOR");
			if (eventAssociator == null) {
				throw new RuntimeException("eventAssociator is null!");
			} else {
				// Only a value containing a slash is treated as a file path and previewed; other
				// values leave the preview empty.
				if (eventAssociator.contains("/")) {
					File f = new File(eventAssociator);
					Drawable d = Drawable.createFromPath(f.getAbsolutePath());
					getImageView().setImageDrawable(d);
				}
			}
		}
		selectedPosition = GridView.INVALID_POSITION;
		refreshImageGrid();
		getTitleView().setText(title);
	}

	private void refreshImageGrid() {
		// Resetting here makes sure a stale position is never used against the rebuilt file array.
		this.selectedPosition = GridView.INVALID_POSITION;
		getGridView().setNumColumns(5);
		imageFiles = listImages(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
		imageList = new ArrayList<File>();
		// With no files (or a null listing) only the add button is shown, so choose and remove
		// cannot be reached with an empty array.
		if (imageFiles == null || imageFiles.length == 0) {
			getChooseButton().setVisibility(View.GONE);
			getRemoveButton().setVisibility(View.GONE);
			getAddButton().setVisibility(View.VISIBLE);
		} else {
			imageList = new ArrayList<File>(Arrays.asList(imageFiles));
			getChooseButton().setVisibility(View.VISIBLE);
			getRemoveButton().setVisibility(View.VISIBLE);
			getAddButton().setVisibility(View.VISIBLE);
		}
		
		// The grid's width is 0 until it has been laid out, so the column width and adapter are
		// set in a layout callback.
		ViewTreeObserver viewTree = getGridView().getViewTreeObserver();
		viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				int gridWidth = getGridView().getWidth();
						
				// The listener removes itself on the first callback so the adapter is built once
				// per refresh; API 16 and later use the renamed method.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					getGridView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					getGridView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				
				// Integer division across the fixed five columns, e.g. a 503 px grid gives 100 px
				// columns and the 3 px remainder is dropped.
				columnWidth = gridWidth / 5;
				getGridView().setAdapter(new ImageAdapter(getActivity(), imageList, columnWidth));
			}
		});
	}
	
	private void deleteImageFile(File file) {
		// Follow-up work runs only if the file was really deleted; on failure the preview and grid
		// stay as they were.
		if (file.delete()) {
			removeFromMediaStore(file.getAbsolutePath());
    		getImageView().setImageDrawable(null);
    		getImageView().setBackgroundColor(Color.TRANSPARENT);
            refreshImageGrid();
            // The flag is set so that other screens can tell the image data has changed.
            AppDates.dataChanged = true;
        } 
	}
	
	private void confirmRemove(final File file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getActivity().getResources().getString(R.string.confirm_removal));
		// The dialog is not cancelable, so it closes only through Yes, which deletes the file, or
		// No, which cancels and keeps the file.
		builder.setMessage(getActivity().getResources().getString(R.string.image_has_connection_to_event)).setCancelable(false)
			.setPositiveButton(getActivity().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					deleteImageFile(file);
				}
			})
			.setNegativeButton(getActivity().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		builder.create().show();
	}

	private void removeFromMediaStore(String path) {
	    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File file = new File(path);
	    Uri uri = Uri.fromFile(file);
	    intent.setData(uri);
	    String[] projection = { MediaStore.Images.Media._ID };
	    // Looks up the MediaStore image row whose DATA column equals the file's absolute path.
	    String selection =  MediaStore.Images.Media.DATA + " = ?";
	    String[] selectionArgs = new String[] { file.getAbsolutePath() };

	    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    ContentResolver contentresolver = getActivity().getContentResolver();
	    Cursor c = contentresolver.query(uri, projection, selection, selectionArgs, null);
	    // A null cursor from the resolver is turned into an exception, not skipped.
	    if (c == null) {
	    	throw new RuntimeException("cursor is null!");
	    }
	        
	    // Only the first matching row is deleted by its _ID; with no match nothing is removed, and
	    // the cursor is closed either way.
	    if (c.moveToFirst()) {
	        long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
	        Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
	        contentresolver.delete(deleteUri, null, null);
	    } 
	    c.close();
	}

	private void returnAddResult() {
		Intent intent = new Intent();
		intent.putExtra("MENU_ITEM_ID", 14);
		getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
		getDialog().dismiss();
	}

	private void returnChooseResult() {
		// Without a grid selection only a toast is shown and the dialog stays open.
		if (selectedPosition == GridView.INVALID_POSITION) {
			Toast.makeText(getActivity(), 
					getActivity().getResources().getString(R.string.an_image_must_first_be_chosen), Toast.LENGTH_SHORT)
					.show();
		} else {
			File f = imageFiles[selectedPosition];
			Intent intent = new Intent();
			intent.putExtra("MENU_ITEM_ID", 11);
			intent.putExtra("FILE_PATH", f.getAbsolutePath());
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
			getDialog().dismiss();
		}
	}
}
