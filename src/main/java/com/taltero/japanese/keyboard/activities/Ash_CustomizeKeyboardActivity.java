/*
 * Lets the user restyle a keyboard preview and saves every choice to KeyboardPrefs. There are
 * three inputs: a chooser that sets the background to an image or a color, a color wheel for key
 * text, and two seek bars for background and key opacity. An image choice can pass through a
 * storage-permission request. It then goes to the gallery picker, onActivityResult and a crop
 * dialog, which saves the crop to a file and stores that path. A color choice stores a hex string
 * instead. applyBackground reads the stored background type and paints the preview, and onCreate
 * calls it last.
 */
package com.taltero.japanese.keyboard.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.taltero.japanese.keyboard.R;
import com.taltero.japanese.keyboard.android.KeyboardLayout;
import com.taltero.japanese.keyboard.android.Ash_LatinKeyboardView;
import com.taltero.japanese.keyboard.android.Ash_SoftKeyboard;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import colordialog.ColorChoiceListener;
import colordialog.ColorDialogBuilder;
import drawing.ColorSelectedListener;
import drawing.ColorWheel;
import app.keyboard.settings.KeyboardPrefs;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Acts as its own listener for both seek bars and for the three clickable views, and onClick and
 * onProgressChanged tell them apart by view id.
 */
public class Ash_CustomizeKeyboardActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {


    /**
     * Read and written by every handler; it is created in onCreate, so no handler may run before
     * that.
     */
    private KeyboardPrefs prefs;
    private Ash_LatinKeyboardView keyboardView;
    private ImageView backgroundImage;
    private ImageView homeImage;
    private RelativeLayout buttonsLayout;
    private View topBar;
    private View bottomBar;
    private TextView backgroundOpacityValue;
    private TextView keyOpacityValue;
    private SeekBar backgroundOpacitySeekBar;
    private SeekBar keyOpacitySeekBar;
    private Button imageButton;
    private Button colorButton;
    /**
     * Holds the last uri returned by the gallery picker under request code 2; the same uri is also
     * passed to the crop dialog.
     */
    private Uri pickedImageUri;
    private Intent pickIntent;
    /**
     * Sets the starting color of both color wheels.
     */
    private int selectedColor = Color.WHITE;
    /**
     * Holds 1, the request code of the onActivityResult branch that resolves a file path;
     * openGallery itself passes the literal 2.
     */
    private int galleryRequestCode = 1;
    /**
     * Holds 0, the request code for which onActivityResult returns early on RESULT_OK.
     */
    private int colorRequestCode = 0;
    int defaultMode = 3;
    private String logTag = "Ash_CustomizeKeyboardActivity";

    /**
     * Item positions follow the array order: 0 starts the image path and 1 opens the background
     * color wheel. Dismissing the dialog does nothing.
     */
    private void showSourceChooser() {
        final CharSequence[] items = {"Image", "Color"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Choose One");
        dialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    // Image
                    if (Build.VERSION.SDK_INT > 22) {
                        if (!hasStoragePermission()) {
                            requestStoragePermission();
                        } else {
                            openGallery();
                        }
                    } else {
                        openGallery();
                    }
                } else if (item == 1) {
                    // Color
                    showBackgroundColorPicker();
                }
            }

        });
        dialog.create().show();
    }

    /**
     * Returns true only when both read and write storage are granted; if either is missing, both
     * are requested again.
     */
    private boolean hasStoragePermission() {
        int readStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readStoragePermission == PackageManager.PERMISSION_GRANTED && writeStoragePermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // Request code 101 must match the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into req_images under the external storage root
     * and returns its absolute path, which becomes the custom background. The name is always
     * Image-.jpg, so each save replaces the previous image. Any write exception is printed, and
     * the path is still returned.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/req_images");
        // Creates the folder and any parents if they are absent; the result is ignored because
        // mkdirs also returns false when the folder already exists.
        myDir.mkdirs();
        String fname = "Image-" + "" + ".jpg";
        final File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Only the OK button has an effect. It stores the color as a hex string, sets the type to
     * color_background and repaints the preview the same way as the color branch of
     * applyBackground. For opaque white, Integer.toHexString(0xFFFFFFFF) gives ffffffff, which is
     * stored as #ffffffff and read by Color.parseColor as alpha, red, green, blue.
     */
    private void showBackgroundColorPicker() {
        ColorDialogBuilder.with(this).setTitle("Choose color")
                .initialColor(selectedColor)
                .wheelType(ColorWheel.WheelType.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new ColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorChoiceListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        prefs.setKeyboardBackground("#" + Integer.toHexString(selectedColor));
                        prefs.setBackgroundType("color_background");
                        // Clearing the image resource lets the new background color show through
                        // the view.
                        backgroundImage.setImageResource(0);
                        backgroundImage.setBackgroundColor(Color.parseColor(prefs.getKeyboardBackground()));
                        // The banner color comes unchanged from prefs, so the buttons strip keeps
                        // the current theme's banner.
                        buttonsLayout.setBackgroundColor(Color.parseColor(prefs.getKeyboardBanner()));
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Uses the same wheel settings as the background picker; OK hands off to applyKeyColor and
     * each live selection goes to previewColor.
     */
    private void showKeyColorPicker() {
        ColorDialogBuilder.with(this).setTitle("Choose color")
                .initialColor(selectedColor)
                .wheelType(ColorWheel.WheelType.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> previewColor(selectedColor))
                .setPositiveButton("ok", (dialog, selectedColor, allColors) -> applyKeyColor(dialog, selectedColor, allColors))
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    private static void previewColor(int selectedColor) {

    }

    /**
     * Writes one hex string to the normal, modifier and sticky text colors, both plain and
     * pressed, so all three key kinds share one text color. The space key text color and all key
     * backgrounds keep their stored values. The dialog and the full color list are not used.
     */
    private void applyKeyColor(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        prefs.setNormalKeyTextColor("#" + Integer.toHexString(selectedColor));
        prefs.setNormalKeyPressedTextColor("#" + Integer.toHexString(selectedColor));
        prefs.setModifierKeyTextColor("#" + Integer.toHexString(selectedColor));
        prefs.setModifierKeyPressedTextColor("#" + Integer.toHexString(selectedColor));
        prefs.setStickyKeyTextColor("#" + Integer.toHexString(selectedColor));
        prefs.setStickyKeyPressedTextColor("#" + Integer.toHexString(selectedColor));
        keyboardView.invalidate();
    }

    /**
     * Shows the picked image in a crop view inside a cancelable dialog. OK saves the crop and
     * makes it the custom background. Cancel or back only closes the dialog and leaves prefs
     * untouched.
     */
    private void showCropDialog(Uri mImageCaptureUri) {
        final Dialog dialog = new Dialog(Ash_CustomizeKeyboardActivity.this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.crop_dialog);
        dialog.setCancelable(true);

        final CropImageView cropImageView = dialog.findViewById(R.id.CropImageView);
        cropImageView.setImageUriAsync(mImageCaptureUri);

        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        TextView set = dialog.findViewById(R.id.tv_ok);

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int IMAGE_MAX_SIZE = 600;
                final int IMAGE_MIN_SIZE = 200;
                // The two sizes are passed to the cropper as the requested output size. A null
                // result skips every write, but the dialog still closes.
                Bitmap bitmap = cropImageView.getCroppedImage(IMAGE_MAX_SIZE, IMAGE_MIN_SIZE);
                if (bitmap != null) {
                    cropImageView.setImageBitmap(bitmap);
                    prefs.setBackgroundType("custom_background");
                    // Stores the saved file's path rather than the picker uri, so applyBackground
                    // can reload it later with Uri.fromFile.
                    prefs.setKeyboardBackground(saveBitmapToFile(bitmap));
                    // #00ffffff has zero alpha, so it clears any earlier solid color and only the
                    // bitmap shows.
                    backgroundImage.setBackgroundColor(Color.parseColor("#00ffffff"));
                    backgroundImage.setImageBitmap(bitmap);
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens an image picker over the external media store, wrapped in a chooser. The result
     * returns to onActivityResult under request code 2, which leads to the crop dialog.
     */
    public void openGallery() {
        pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(pickIntent, "Select Image From Gallery"), 2);
    }

    /**
     * Turns a content uri into a file path by reading the DATA column of the cursor's first row.
     * The uri must resolve to a row that has that column, because getColumnIndexOrThrow throws
     * IllegalArgumentException otherwise. managedQuery leaves the cursor's lifecycle to the
     * activity, so it is not closed here.
     */
    public String getRealPathFromUri(Uri imageUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(imageUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Repaints the preview from prefs according to the stored background type. color_background
     * parses the stored value as a color, fancy_background treats it as a drawable name, and
     * custom_background treats it as a file path. An unknown type only recolors the bars.
     */
    public void applyBackground() {
        // getBackgroundType() must not return null, because equals is called on it whenever the
        // reference check fails.
        if (prefs.getBackgroundType() == "color_background" || prefs.getBackgroundType().equals("color_background")) {
            backgroundImage.setImageResource(0);
            backgroundImage.setBackgroundColor(Color.parseColor(prefs.getKeyboardBackground()));
            buttonsLayout.setBackgroundColor(Color.parseColor(prefs.getKeyboardBanner()));
        } else if (prefs.getBackgroundType() == "fancy_background" || prefs.getBackgroundType().equals("fancy_background")) {
            backgroundImage.setImageBitmap(null);
            buttonsLayout.setBackgroundColor(Color.parseColor(prefs.getKeyboardBanner()));
            // getIdentifier returns 0 when no drawable has the stored name, and
            // setBackgroundResource(0) then removes the background.
            backgroundImage.setBackgroundResource(getResources().getIdentifier(prefs.getKeyboardBackground(), "drawable", getPackageName()));
        } else if (prefs.getBackgroundType() == "custom_background" || prefs.getBackgroundType().equals("custom_background")) {
            Bitmap originalBitmap = null;
            try {
                // Reloads the saved file and passes it, with its path, through correctOrientation.
                // It then makes the backing color transparent and applies the stored opacity to
                // both the backing drawable and the image view. An IOException is printed and the
                // view keeps what it showed before.
                originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(prefs.getKeyboardBackground())));

                Bitmap bitmap = Ash_SoftKeyboard.correctOrientation(originalBitmap, Uri.fromFile(new File(prefs.getKeyboardBackground())).getPath());
                backgroundImage.setImageBitmap(null);
                backgroundImage.setBackgroundColor(Color.parseColor("#00ffffff"));
                // getBackground() returns the ColorDrawable just set by setBackgroundColor, so it
                // is not null here.
                backgroundImage.getBackground().setAlpha(prefs.getBackgroundOpacity());
                backgroundImage.setImageBitmap(bitmap);
                backgroundImage.setAlpha(prefs.getBackgroundOpacity());
                buttonsLayout.setBackgroundColor(Color.parseColor(prefs.getKeyboardBanner()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs after every branch, including a failed load or an unknown type, so all three bars
        // always take the banner color.
        topBar.setBackgroundColor(Color.parseColor(prefs.getKeyboardBanner()));
        buttonsLayout.setBackgroundColor(Color.parseColor(prefs.getKeyboardBanner()));
        bottomBar.setBackgroundColor(Color.parseColor(prefs.getKeyboardBanner()));
    }

    /**
     * Branches on the request code. Code 2 comes from openGallery and goes to cropping. Code 1
     * stores a picked image directly without cropping. Code 0 with RESULT_OK returns without doing
     * anything. For codes 1 and 2, only a non-null data is checked, not resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            return;
        } else if (requestCode == 2) {
            if (data != null) {
                // Get the URI of the selected file
                final Uri uri = data.getData();
                pickedImageUri = uri;
                showCropDialog(uri);
            }
        } else if (requestCode == 1) {
            if (data != null) {
                keyboardView.invalidateAllKeys();
                data.getExtras();
                // Stores the resolved file path under custom_background, the same form that
                // saveBitmapToFile produces, so applyBackground reloads both the same way.
                String realPath = getRealPathFromUri(data.getData());
                prefs.setBackgroundType("custom_background");
                prefs.setKeyboardBackground(realPath);
                Bitmap originalBitmap = null;
                try {
                    originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(realPath)));
                    Bitmap bitmap = Ash_SoftKeyboard.correctOrientation(originalBitmap, Uri.fromFile(new File(realPath)).getPath());
                    backgroundImage.setBackgroundColor(Color.parseColor("#00ffffff"));
                    backgroundImage.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Closes without returning a result; each handler has already written its prefs, so nothing is
     * lost.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * button1 opens the background source chooser, button2 opens the key text color wheel, and
     * iv_home closes the screen. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                showSourceChooser();
                break;
            case R.id.button2:
                showKeyColorPicker();
                break;
            case R.id.iv_home:
                onBackPressed();
                break;
        }
    }

    /**
     * Views and prefs are set up before any listener can fire, and applyBackground runs last
     * because it needs every view bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_keyboard);
        prefs = new KeyboardPrefs(this);
        homeImage = findViewById(R.id.iv_home);
        keyboardView = findViewById(R.id.keyboard);
        backgroundImage = findViewById(R.id.iv_background);
        topBar = findViewById(R.id.top_bar);
        buttonsLayout = findViewById(R.id.rl_buttons);
        bottomBar = findViewById(R.id.bottom_bar);
        keyboardView.setPreviewEnabled(false);
        imageButton = findViewById(R.id.button1);
        colorButton = findViewById(R.id.button2);
        backgroundOpacityValue = findViewById(R.id.tv_opacity_value);
        keyOpacityValue = findViewById(R.id.tv_opacity_value2);
        backgroundOpacitySeekBar = findViewById(R.id.seekBar1);
        keyOpacitySeekBar = findViewById(R.id.seekBar2);
        // Listeners are attached before setProgress, so the callback runs whenever a stored
        // opacity differs from the bar's current progress. It fills the percent label and writes
        // the same value back to prefs. For example, a stored 90 on a bar at 0 moves it to 90 and
        // the label reads "90 %". A stored value equal to the current progress fires no callback
        // and leaves the label as the layout set it.
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(this);
        keyOpacitySeekBar.setOnSeekBarChangeListener(this);
        imageButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        homeImage.setOnClickListener(this);
        backgroundOpacitySeekBar.setProgress(prefs.getBackgroundOpacity());
        keyOpacitySeekBar.setProgress(prefs.getForegroundOpacity());
        // The preview uses the R.xml.other layout, and its listener below ignores every event, so
        // tapping keys here types nothing.
        KeyboardLayout keyboard = new KeyboardLayout(this, R.xml.other, R.integer.keyboard_normal);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void swipeUp() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {

            }
        });
        applyBackground();
    }

    /**
     * Each change writes the new value to prefs at once, whether it comes from the user or from
     * setProgress in onCreate. seekBar1 also sets the background view's alpha to the raw progress.
     * seekBar2 only stores the key opacity and redraws the keys. Any other bar returns before the
     * final invalidate.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        switch (seekBar.getId()) {
            case R.id.seekBar1:
                backgroundOpacityValue.setText(progress + " %");
                prefs.setBackgroundOpacity(progress);
                backgroundImage.setAlpha(progress);
                break;
            case R.id.seekBar2:
                keyOpacityValue.setText(progress + " %");
                keyboardView.invalidateAllKeys();
                prefs.setForegroundOpacity(progress);
                break;
            default:
                return;
        }
        keyboardView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Handles only code 101 from requestStoragePermission. Only the first result, the read
     * permission, decides whether the gallery opens. An empty array, as on a cancelled request,
     * shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(this, "Permission Required!!!", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                // Ignore all other requests.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
