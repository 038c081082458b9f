/*
 * Builds the emoji panel inside an existing input view when constructed. It empties
 * emoji_keyboard_layout, adds a 40 dp backspace row at the bottom and puts an eight-column grid of
 * EmojiList.emojis in the space above. The listeners are stored in fields and read at tap time, so
 * they can be set after construction, and with none set, taps do nothing.
 */
package emoji;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltero.japanese.keyboard.R;

/**
 * The emoji panel. It fills the input view's emoji_keyboard_layout with a grid of EmojiList's
 * emojis above a backspace key.
 */
public class EmojiconsPopup {

    /**
     * Told when the panel's backspace key is tapped.
     */
    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View view);
    }

    private EmojiconAdapter.OnEmojiconClickedListener emojiClickedListener;
    private OnEmojiconBackspaceClickedListener backspaceClickedListener;

    public EmojiconsPopup(View inputView, Context context) {
        RelativeLayout panel = inputView.findViewById(R.id.emoji_keyboard_layout);
        // Clearing first means building the popup again on the same view does not stack a second
        // grid and key.
        panel.removeAllViews();
        int rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);

        TextView backspace = new TextView(context);
        // The grid's ABOVE rule refers to this id, so the id must exist before that rule is added.
        backspace.setId(View.generateViewId());
        // U+232B is the erase-to-the-left symbol.
        backspace.setText("\u232B");
        backspace.setTextSize(22);
        backspace.setTextColor(Color.WHITE);
        backspace.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams backspaceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
        // Pins the key to the bottom, and the grid then takes all the height above it.
        backspaceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backspace.setOnClickListener(view -> {
            if (backspaceClickedListener != null) {
                backspaceClickedListener.onEmojiconBackspaceClicked(view);
            }
        });
        panel.addView(backspace, backspaceParams);

        GridView grid = new GridView(context);
        grid.setNumColumns(8);
        grid.setAdapter(new EmojiconAdapter(context, EmojiList.emojis));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (emojiClickedListener != null) {
                // The grid's adapter shows this same array, so the position indexes the tapped
                // emoji directly.
                emojiClickedListener.onEmojiconClicked(EmojiList.emojis[position]);
            }
        });
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridParams.addRule(RelativeLayout.ABOVE, backspace.getId());
        panel.addView(grid, gridParams);
    }

    public void setOnEmojiconClickedListener(EmojiconAdapter.OnEmojiconClickedListener listener) {
        emojiClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        backspaceClickedListener = listener;
    }
}
