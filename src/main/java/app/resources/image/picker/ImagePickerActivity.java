/*
 * Each launch runs one round: onCreate starts the camera or the album chooser, onActivityResult
 * turns what comes back into files in the app's picture folder, deliverOne may detour through the
 * crop screen (a second round trip under REQUEST_CROP), and deliver builds the result and
 * finishes. The caller's options are never copied into fields; every step rereads them from
 * getIntent(). The files awaiting a camera shot or a crop are the only state kept between
 * launches, and onSaveInstanceState preserves them so a recreated activity can still find them.
 * Any cancel or IOException along the way ends the whole pick with RESULT_CANCELED.
 */
package app.resources.image.picker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen without a view of its own behind {@link ImagePicker}: it opens the system album chooser
 * (ACTION_GET_CONTENT, with the camera offered beside it) or the camera (ACTION_IMAGE_CAPTURE),
 * copies what comes back into the app's picture folder, optionally sends a single image through
 * the system crop action, and returns the list under {@link ImagePicker#SELECT_RESULT}.
 */
public final class ImagePickerActivity extends Activity {

    /**
     * Keys written by ImagePicker.start; each read here falls back to a default (false, 1f or 9)
     * when the extra is absent.
     */
    static final String EXTRA_SHOW_CAMERA = "picker_show_camera";
    static final String EXTRA_CROP = "picker_crop";
    static final String EXTRA_ASPECT_RATIO = "picker_aspect_ratio";
    static final String EXTRA_SINGLE_SELECT = "picker_single_select";
    static final String EXTRA_MAX_COUNT = "picker_max_count";
    static final String EXTRA_SELECTED = "picker_selected";
    static final String EXTRA_COMPRESS = "picker_compress";
    static final String EXTRA_CAMERA_ONLY = "picker_camera_only";

    /**
     * Keys under which the pending camera and crop files survive recreation of this activity.
     */
    private static final String STATE_CAMERA_FILE = "picker_camera_file";
    private static final String STATE_CROP_FILE = "picker_crop_file";

    /**
     * Tell apart which of this activity's own launches a result belongs to.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;

    /**
     * Set whenever cameraIntent builds an intent, including when the camera is only offered in the
     * chooser; the file has no bytes until the camera writes it.
     */
    private File cameraFile;
    private File cropFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity must not launch again; it only restores the file paths and waits
        // for the pending result in onActivityResult.
        if (savedInstanceState != null) {
            String camera = savedInstanceState.getString(STATE_CAMERA_FILE);
            String crop = savedInstanceState.getString(STATE_CROP_FILE);
            cameraFile = camera == null ? null : new File(camera);
            cropFile = crop == null ? null : new File(crop);
            return;
        }
        // IOException comes from newImageFile when the folder cannot be made,
        // ActivityNotFoundException when no app handles the intent; both cancel the pick.
        try {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA_ONLY, false)) {
                startActivityForResult(cameraIntent(), REQUEST_CAMERA);
            } else {
                startActivityForResult(albumIntent(), REQUEST_ALBUM);
            }
        } catch (ActivityNotFoundException | IOException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        if (cropFile != null) outState.putString(STATE_CROP_FILE, cropFile.getAbsolutePath());
    }

    /**
     * Falls back to files/pictures when there is no external folder; a name looks like
     * IMG_<millis>_437.jpg, the random 0 to 999 part separating files made in the same
     * millisecond. Only the File object is created here, not the file on disk.
     */
    private File newImageFile() throws IOException {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless a provider with this
     * authority is declared and its paths cover the file.
     */
    private Uri shareUri(File file) {
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    /**
     * The camera writes the shot straight into cameraFile through the granted content URI, so the
     * result intent carries no image.
     */
    private Intent cameraIntent() throws IOException {
        cameraFile = newImageFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private Intent albumIntent() throws IOException {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is offered only for a non-single pick whose maximum exceeds one; the
        // default maximum of 9 allows it.
        if (!getIntent().getBooleanExtra(EXTRA_SINGLE_SELECT, false) && getIntent().getIntExtra(EXTRA_MAX_COUNT, 9) > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        Intent chooser = Intent.createChooser(pick, "选择图片");
        // Building the camera intent here also sets cameraFile, which onActivityResult checks to
        // see whether the camera was chosen instead.
        if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent()});
        }
        return chooser;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the album, the camera or the crop screen cancels the whole pick, not just
        // that step.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                // fromAlbum false: the shot is returned without the earlier selection and without
                // the count limit.
                deliverOne(cameraFile, false);
            } else if (requestCode == REQUEST_ALBUM) {
                List<Uri> uris = pickedUris(data);
                // An album round with no URIs but a non-empty camera file means the user took a
                // photo from the chooser; it is then treated as an album result.
                if (uris.isEmpty() && cameraFile != null && cameraFile.length() > 0) {
                    deliverOne(cameraFile, true);
                    return;
                }
                List<File> files = new ArrayList<>();
                // Every picked URI is copied; if any copy fails the IOException cancels the pick,
                // including the copies already made.
                for (Uri uri : uris) {
                    files.add(copyToFile(uri));
                }
                // Cropping is considered only for single-select with exactly one file; otherwise
                // the files go straight to deliver.
                if (files.size() == 1 && getIntent().getBooleanExtra(EXTRA_SINGLE_SELECT, false)) {
                    deliverOne(files.get(0), true);
                } else {
                    deliver(files, true);
                }
            } else if (requestCode == REQUEST_CROP) {
                // The crop screen wrote its output into cropFile, so that file is the result.
                List<File> files = new ArrayList<>();
                files.add(cropFile);
                deliver(files, true);
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Several picked items arrive as ClipData, a single one as getData; items without a URI are
     * skipped, and null data gives an empty list.
     */
    private List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * Without compress the bytes are copied unchanged in 8 KB chunks; with it the image is decoded
     * whole and re-encoded as JPEG at quality 90, whatever its original format.
     */
    private File copyToFile(Uri uri) throws IOException {
        File out = newImageFile();
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            if (getIntent().getBooleanExtra(EXTRA_COMPRESS, false)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data that is not an image; turning that into
                // IOException cancels the pick.
                if (bitmap == null) {
                    throw new IOException("Not an image: " + uri);
                }
                OutputStream os = new FileOutputStream(out);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                } finally {
                    os.close();
                }
            } else {
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
        return out;
    }

    /** Crops the image first when asked to and a crop screen exists, then delivers it. */
    private void deliverOne(File file, boolean fromAlbum) throws IOException {
        // The ratio is sent as integers over 100: a ratio of 1.5 gives aspectX 150 and aspectY
        // 100.
        if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
            cropFile = newImageFile();
            float ratio = getIntent().getFloatExtra(EXTRA_ASPECT_RATIO, 1f);
            Intent crop = new Intent("com.android.camera.action.CROP");
            crop.setDataAndType(shareUri(file), "image/*");
            crop.putExtra("crop", "true");
            crop.putExtra("aspectX", (int) (ratio * 100));
            crop.putExtra("aspectY", 100);
            crop.putExtra("return-data", false);
            // The crop screen writes into cropFile through the write grant, since return-data is
            // false.
            crop.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(cropFile));
            crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // With no app answering the crop action, the uncropped file is delivered instead.
            if (crop.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(crop, REQUEST_CROP);
                return;
            }
        }
        List<File> files = new ArrayList<>();
        files.add(file);
        deliver(files, fromAlbum);
    }

    /**
     * Album results follow the images chosen before (up to the maximum); a camera shot is returned
     * alone, since the caller adds it to what it has.
     */
    private void deliver(List<File> files, boolean fromAlbum) {
        // For example 7 earlier images, a maximum of 9 and 4 new picks give the 7 plus the first 2
        // new ones; the other 2 are dropped.
        ArrayList<String> result = new ArrayList<>();
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        boolean single = getIntent().getBooleanExtra(EXTRA_SINGLE_SELECT, false);
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        // In single-select mode the earlier selection is replaced, not extended.
        if (fromAlbum && !single && selected != null) {
            result.addAll(selected);
        }
        for (File file : files) {
            // Math.max keeps room for at least one image when the maximum is 0 or negative; camera
            // results skip the cap.
            if (fromAlbum && result.size() >= Math.max(max, 1)) {
                break;
            }
            // From API 29 on the result holds file: URI strings, before that plain absolute paths,
            // matching StorageUtils.isScopedStorage.
            result.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Uri.fromFile(file).toString() : file.getAbsolutePath());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(ImagePicker.SELECT_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
