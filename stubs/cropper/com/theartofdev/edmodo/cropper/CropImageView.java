/*
 * Stand-in for the image cropper library's CropImageView, which no registry serves. It has only the
 * members the app calls: it shows the picked image and returns it cut to the requested shape.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {
    private Bitmap image;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the image behind the Uri and shows it; an unreadable Uri leaves the view empty.
     */
    public void setImageUriAsync(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            image = null;
        }
        setImageBitmap(image);
    }

    /**
     * The loaded image, its centre cut to the shape of width x height and scaled to that size; null
     * when no image is loaded.
     */
    public Bitmap getCroppedImage(int width, int height) {
        if (image == null) {
            return null;
        }
        int cropWidth = image.getWidth();
        int cropHeight = Math.round(cropWidth * (float) height / width);
        if (cropHeight > image.getHeight()) {
            cropHeight = image.getHeight();
            cropWidth = Math.round(cropHeight * (float) width / height);
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - cropWidth) / 2,
                (image.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
