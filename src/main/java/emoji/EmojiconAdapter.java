/*
 * Adapts an array of EmojiFactory items to centred white TextView cells 40 dp high, and the item
 * id is the position. The interface is the tap callback that EmojiconsPopup forwards to.
 */
package emoji;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The grid of the emoji panel: one cell an emoji.
 */
public class EmojiconAdapter extends BaseAdapter {

    /**
     * Told of the emoji a user taps.
     */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(EmojiFactory emoji);
    }

    private final Context context;
    private final EmojiFactory[] emojis;

    public EmojiconAdapter(Context context, EmojiFactory[] emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.length;
    }

    @Override
    public EmojiFactory getItem(int position) {
        return emojis[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a TextView convertView or else makes a new one. Every property is set again
        // either way, so a reused cell keeps nothing from its old emoji.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 40 dp in pixels, so 120 at density 3.0.
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        cell.setGravity(Gravity.CENTER);
        // 24 is in sp, TextView's default unit.
        cell.setTextSize(24);
        cell.setTextColor(Color.WHITE);
        cell.setText(emojis[position].getEmoji());
        return cell;
    }
}
