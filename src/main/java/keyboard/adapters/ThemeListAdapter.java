/*
 * Adapts two lists by position: drawable sample names and background values. The count comes from
 * samples, so backgrounds must be at least as long. Each cell shows the drawable found by name and
 * gets a check mark when the saved background type is fancy_background and the saved background
 * equals that position's backgrounds entry. The static cell helper is shared with
 * ColorListAdapter.
 */
package keyboard.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.keyboard.settings.KeyboardPrefs;

/**
 * Grid cells of the image themes: each shows its theme's sample drawable, and the saved theme
 * carries a check mark.
 */
public class ThemeListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> samples;
    private final ArrayList<String> backgrounds;
    private final KeyboardPrefs prefs;

    public ThemeListAdapter(Context context, ArrayList<String> samples, ArrayList<String> backgrounds) {
        this.context = context;
        this.samples = samples;
        this.backgrounds = backgrounds;
        prefs = new KeyboardPrefs(context);
    }

    /**
     * A square-ish cell with a large white, shadowed mark in its centre.
     */
    static TextView cell(Context context, View convertView) {
        // A reused cell comes back as it is. Only new cells get the layout, text size, colour and
        // shadow, which neither adapter changes later.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView cell = new TextView(context);
        // 72 dp high, so 216 pixels at density 3.0.
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (72 * context.getResources().getDisplayMetrics().density)));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(28);
        cell.setTextColor(Color.WHITE);
        // A black shadow of radius 3 keeps the white mark visible on light backgrounds.
        cell.setShadowLayer(3, 0, 0, Color.BLACK);
        return cell;
    }

    @Override
    public int getCount() {
        return samples.size();
    }

    @Override
    public Object getItem(int position) {
        return samples.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = cell(context, convertView);
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // removes the background.
        cell.setBackgroundResource(context.getResources().getIdentifier(samples.get(position), "drawable", context.getPackageName()));
        // The mark compares the backgrounds entry, not the sample name, with the saved value.
        cell.setText(prefs.getBackgroundType().equals("fancy_background")
                && prefs.getKeyboardBackground().equals(backgrounds.get(position)) ? "\u2713" : "");
        return cell;
    }
}
