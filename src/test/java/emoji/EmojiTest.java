/*
 * Tests the emoji panel and the EmojiList entries. The btn_insert_emoticon button swaps the panel
 * and the keyboard view between VISIBLE and GONE. A tap in the panel's grid types the emoji at
 * that position, and the panel's other child deletes. The entry tests check chosen emoji strings
 * and their UTF-16 lengths.
 */
package emoji;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.taltero.japanese.keyboard.KeyboardHost;
import com.taltero.japanese.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

    @Test
    public void emojiPanelTypesEmojisDeletesAndGivesTheKeysBack() throws Exception {
        KeyboardHost host = new KeyboardHost();
        View keys = host.find(R.id.keyboard);
        host.find(R.id.btn_insert_emoticon).performClick();
        RelativeLayout panel = host.find(R.id.emoji_keyboard_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, keys.getVisibility());

        GridView grid = null;
        View backspace = null;
        // Each GridView child becomes the grid and every other child is taken as the backspace;
        // with several non-grid children the last one wins.
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof GridView) {
                grid = (GridView) panel.getChildAt(i);
            } else {
                backspace = panel.getChildAt(i);
            }
        }
        assertEquals(EmojiList.emojis.length, grid.getAdapter().getCount());
        grid.performItemClick(null, 10, 10);
        grid.performItemClick(null, 14, 14);
        assertEquals("\ud83d\udd1f\u2b06", host.text());
        backspace.performClick();
        KeyboardHost.idle();
        assertEquals("\ud83d\udd1f", host.text());

        host.find(R.id.btn_insert_emoticon).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, keys.getVisibility());
    }

    @Test
    public void eachEntryGivesTheEmojiItsFactoryWasGiven() {
        assertEquals("1\u20e3", EmojiList.emojis[0].getEmoji());
        assertEquals("0\u20e3", EmojiList.emojis[9].getEmoji());
        assertEquals(new String(Character.toChars(0x1F51F)), EmojiList.emojis[10].getEmoji());
        assertEquals(0x1F539, EmojiList.emojis[EmojiList.emojis.length - 1].getEmoji().codePointAt(0));
        assertEquals("\u2b06", EmojiList.emojis[14].getEmoji());
        for (EmojiFactory emoji : EmojiList.emojis) {
            String text = emoji.getEmoji();
            int units = text.codePointAt(0) > 0xFFFF ? 2 : 1;
            assertEquals(text, text.endsWith("\u20e3") ? units + 1 : units, text.length());
        }
    }
}
