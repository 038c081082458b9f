/*
 * Adapts three parallel arrays (font paths, names and typefaces) to padded list rows. The count
 * comes from fontNames, so the other two arrays must be at least as long. The saved font is found
 * by comparing each path with KeyboardPrefs.getKeyFont, and that row gets a check mark before its
 * name, white text and a coloured background.
 */
package keyboard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.keyboard.settings.KeyboardPrefs;

/**
 * Items of the font list: each shows its font's name in that typeface; the saved font is marked.
 */
public class FontListAdapter extends BaseAdapter {
    private final Context context;
    private final String[] fontPaths;
    private final String[] fontNames;
    private final Typeface[] typefaces;
    private final KeyboardPrefs prefs;

    public FontListAdapter(Context context, String[] fontPaths, String[] fontNames, Typeface[] typefaces) {
        this.context = context;
        this.fontPaths = fontPaths;
        this.fontNames = fontNames;
        this.typefaces = typefaces;
        prefs = new KeyboardPrefs(context);
    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the path, which is the value compared with the saved font, not the shown name.
        return fontPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp in pixels, so 36 at density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(20);
        item.setTypeface(typefaces[position]);
        boolean saved = prefs.getKeyFont().equals(fontPaths[position]);
        item.setText(saved ? "\u2713 " + fontNames[position] : fontNames[position]);
        // Both branches set the text colour and the background, so a reused row never keeps the
        // marked row's colours.
        item.setTextColor(saved ? Color.WHITE : Color.BLACK);
        item.setBackgroundColor(saved ? Color.parseColor("#3f51b5") : Color.TRANSPARENT);
        return item;
    }
}
