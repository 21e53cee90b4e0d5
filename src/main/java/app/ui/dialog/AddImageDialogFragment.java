/*
 * Turns a camera shot or a gallery pick into a JPEG of at most MAX_SIZE pixels on its longest
 * side, stored in the app's external Pictures folder. A click starts the camera or gallery
 * activity, and onActivityResult handles what comes back. For the camera, the target file is made
 * before the camera starts and kept in cameraFile, which outlives a recreated activity through the
 * saved state. For the gallery, the picked stream is decoded into a new file. Either way the
 * bitmap is scaled, saved through FileUtils.saveBitmap, and the target fragment is then told.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.export.FileUtils;

import com.nerenaapps.purchasehelper.R;

import java.io.File;
import java.io.InputStream;

/**
 * Adds an image to the app's Pictures folder, taken with the camera (through CameraFileProvider)
 * or picked from the gallery. When the picture is saved, the target fragment gets RESULT_OK (it
 * reopens the image picker) and the dialog closes.
 */
public class AddImageDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the camera's answer from the gallery's.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    // Longest side of a saved picture in pixels; the lists and the picker grid show small images.
    private static final int MAX_SIZE = 1024;

    /**
     * Kept so onClick can find the two buttons and compare the clicked view with them.
     */
    private View rootView;
    /**
     * Set by takePicture before the camera starts. It is read when the camera's answer comes back,
     * which may be in a new instance after a recreation.
     */
    private File cameraFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragmentdialog_add_image, container);
        // Hides the dialog's title bar. This has to happen before the dialog's content is shown.
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        rootView.findViewById(R.id.imgBtnCamera).setOnClickListener(this);
        rootView.findViewById(R.id.imgBtnGallery).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity may be recreated while the camera runs; the file it writes is kept.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("CAMERA_FILE");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("CAMERA_FILE", cameraFile);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity with each button found in rootView.
        if (v == rootView.findViewById(R.id.imgBtnCamera)) {
            takePicture();
        } else if (v == rootView.findViewById(R.id.imgBtnGallery)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    /**
     * getExternalFilesDir is a folder private to the app that needs no storage permission. The
     * name comes from the current time in milliseconds.
     */
    private File newImageFile() {
        return new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The camera writes the picture into a new file of the Pictures folder, reached through the
     * content Uri of CameraFileProvider.
     */
    private void takePicture() {
        cameraFile = newImageFile();
        // The Pictures folder may not exist yet. The camera app cannot create it, since it only
        // gets the Uri of the file.
        cameraFile.getParentFile().mkdirs();
        // The authority has to name a FileProvider declared by the app whose paths cover this
        // folder, otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.nerenaapps.purchasehelper.camerafileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // These flags let the camera app write to the content Uri without holding any storage
        // permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the user cancels, the dialog stays open and nothing is saved.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            Bitmap bitmap;
            File file;
            if (requestCode == REQUEST_CAMERA) {
                file = cameraFile;
                // The camera has already written the full-size picture into cameraFile. It is
                // decoded here so it can be shrunk, and is then written back to the same file.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else if (requestCode == REQUEST_GALLERY) {
                // A gallery Uri belongs to another app, so the picture is copied into a new file
                // of the app's own folder.
                file = newImageFile();
                InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } else {
                return;
            }
            // BitmapFactory returns null rather than throwing when the data is not an image it can
            // decode. Throwing here sends that case to the toast below.
            if (bitmap == null) {
                throw new Exception("The picture could not be read");
            }
            // Example: a 4000x3000 picture gives scale 1024/4000 = 0.256, so it is saved at
            // 1024x768. An 800x600 picture gives 1024/800 = 1.28, which min caps at 1, so its size
            // is kept.
            float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            FileUtils.saveBitmap(getActivity(), file.getAbsolutePath(), bitmap);
            // A target fragment has to be set with setTargetFragment before this dialog is shown;
            // its request code is handed back unchanged with an empty Intent.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            getDialog().dismiss();
        } catch (Exception e) {
            // On any failure the dialog stays open so the user can try again, and the message and
            // stack trace go to the log under UI_ERROR.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("UI_ERROR", Log.getStackTraceString(e));
        }
    }
}
