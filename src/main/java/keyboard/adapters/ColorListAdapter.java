/*
 * Adapts a list of colour strings to cells from ThemeListAdapter.cell, each filled with its
 * colour. A cell gets a check mark when the saved background type is color_background and the
 * saved background equals that string, so the match is by exact text.
 */
package keyboard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.keyboard.settings.KeyboardPrefs;

/**
 * Grid cells of the colour themes: each shows its theme's background colour, and the saved theme
 * carries a check mark.
 */
public class ColorListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> colors;
    private final KeyboardPrefs prefs;

    public ColorListAdapter(Context context, ArrayList<String> colors) {
        this.context = context;
        this.colors = colors;
        prefs = new KeyboardPrefs(context);
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = ThemeListAdapter.cell(context, convertView);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        cell.setBackgroundColor(Color.parseColor(colors.get(position)));
        // Prefs are read on each getView, so notifyDataSetChanged after saving moves the mark to
        // the new choice.
        cell.setText(prefs.getBackgroundType().equals("color_background")
                && prefs.getKeyboardBackground().equals(colors.get(position)) ? "\u2713" : "");
        return cell;
    }
}
