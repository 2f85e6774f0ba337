package app.resources.image.picker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images from the album or takes a photo through the system's own picker and camera
 * ({@link ImagePickerActivity}). The chosen images come back to the caller's onActivityResult as a
 * string list under {@link #SELECT_RESULT}: file paths, or file: URIs from API 29 on.
 */
public final class ImagePicker {

    /**
     * Key of the result list that ImagePickerActivity writes.
     */
    public static final String SELECT_RESULT = "select_result";

    private boolean showCamera;
    private boolean crop;
    private float aspectRatio = 1f;
    private boolean singleSelect;
    /**
     * Default 9, the same default ImagePickerActivity reads. An album pick stops at this total,
     * counting the images already chosen.
     */
    private int maxCount = 9;
    private ArrayList<String> selectedImages;
    private boolean compress;
    private boolean cameraOnly;

    private ImagePicker() {
    }

    /**
     * Each call gives a fresh builder; options not set keep the defaults above.
     */
    public static ImagePicker create() {
        return new ImagePicker();
    }

    /** The album chooser also offers the camera. */
    public ImagePicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /** A single image is passed through the system crop screen, when the device has one. */
    public ImagePicker setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    /**
     * Width over height of the crop. 1.5 becomes aspectX 150 over aspectY 100.
     */
    public ImagePicker setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    /**
     * Turns off multiple choice in the album, allows cropping of a lone pick, and leaves the
     * images already chosen out of the result.
     */
    public ImagePicker setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /** Images already chosen; an album pick returns them followed by the new ones. */
    public ImagePicker setSelectedImages(List<String> selectedImages) {
        // Copied, so later changes to the caller's list do not reach the intent. Null sends no
        // selection.
        this.selectedImages = selectedImages == null ? null : new ArrayList<>(selectedImages);
        return this;
    }

    /** Picked images are stored as JPEG copies in the app's picture folder. */
    public ImagePicker setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /**
     * Skips the album and opens the camera directly.
     */
    public ImagePicker setCameraOnly(boolean cameraOnly) {
        this.cameraOnly = cameraOnly;
        return this;
    }

    /**
     * The result arrives in activity.onActivityResult under requestCode. It is RESULT_CANCELED
     * when nothing was picked or no picker app could be started.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra(ImagePickerActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(ImagePickerActivity.EXTRA_CROP, crop);
        intent.putExtra(ImagePickerActivity.EXTRA_ASPECT_RATIO, aspectRatio);
        intent.putExtra(ImagePickerActivity.EXTRA_SINGLE_SELECT, singleSelect);
        intent.putExtra(ImagePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putStringArrayListExtra(ImagePickerActivity.EXTRA_SELECTED, selectedImages);
        intent.putExtra(ImagePickerActivity.EXTRA_COMPRESS, compress);
        intent.putExtra(ImagePickerActivity.EXTRA_CAMERA_ONLY, cameraOnly);
        activity.startActivityForResult(intent, requestCode);
    }
}
