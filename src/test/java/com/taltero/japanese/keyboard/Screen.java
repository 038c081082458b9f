/*
 * Collects what a view tree shows as plain text and saves a picture of it. `texts` walks the tree
 * depth first through `collect`, parent before children, so lines come out in hierarchy order. A
 * keyboard view draws its own key labels rather than holding child views, so those are read from
 * its `Keyboard` and added as one "keys:" line. `show` prints those lines, draws the view as
 * currently laid out into a bitmap and writes it as a PNG under target.
 */
package com.taltero.japanese.keyboard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a person sees of a screen: the texts it shows (the key labels of a keyboard view too) and
 * a PNG of it under target/.
 */
public class Screen {

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible ends the walk for its whole subtree, because its children are
        // never visited either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views with empty text add no line, so blank labels do not clutter the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // A keyboard view with no keyboard set adds nothing; otherwise all its keys go on one
        // line, for example "keys: q w e [icon]".
        if (view instanceof KeyboardView && ((KeyboardView) view).getKeyboard() != null) {
            StringBuilder keys = new StringBuilder("keys:");
            for (Keyboard.Key key : ((KeyboardView) view).getKeyboard().getKeys()) {
                // Keys that show an icon have a null label and are written as "[icon]" so the key
                // count still matches the layout.
                keys.append(' ').append(key.label == null ? "[icon]" : key.label);
            }
            texts.add(keys.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Prints the screen's texts and writes target/NAME.png of the view as laid out.
     */
    public static void show(View view, String name) throws IOException {
        System.out.println("== " + name + " ==");
        for (String text : texts(view)) {
            System.out.println("  " + text);
        }
        // Each side is at least 1 because `Bitmap.createBitmap` rejects a zero size, as a view
        // that was never laid out would give; such a view yields a 1 by 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, since `FileOutputStream` does not create
        // missing parent directories and throws instead.
        File file = new File("target", name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + file.getPath() + ")");
    }
}
