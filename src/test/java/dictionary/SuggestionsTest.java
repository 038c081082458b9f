/*
 * Tests for the suggestion bar, the LinearLayout R.id.ll_suggessions holding one TextView per
 * word: typed prefixes fill it from the dictionary, a tap commits a word and raises its count, and
 * a word ended by a space is learned. WordDictionary frequencies in the english and japanese
 * tables and LocalWordDatabase prefix search are also checked on their own. Suggestions may not be
 * in the bar yet right after typing, so reads go through suggestions(), which waits first.
 */
package dictionary;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltero.japanese.keyboard.KeyboardHost;
import com.taltero.japanese.keyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.keyboard.settings.KeyboardPrefs;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    private final KeyboardPrefs prefs = new KeyboardPrefs(RuntimeEnvironment.getApplication());

    @Before
    public void transliterationOff() {
        prefs.setTransliteration(false);
    }

    /**
     * Waits until the bar has at least one child, then reads every child as a TextView in order,
     * so the list keeps the bar's order.
     */
    private static List<String> suggestions(KeyboardHost host) throws InterruptedException {
        LinearLayout bar = host.find(R.id.ll_suggessions);
        host.waitFor(() -> bar.getChildCount() > 0);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            words.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return words;
    }

    @Test
    public void prefixShowsDictionaryWordsMostFrequentFirst() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.type("th");
        // The expected order is by stored frequency, highest first, and it stops at ten words.
        assertEquals(Arrays.asList("the", "that", "they", "this", "there", "their", "then", "them", "these", "thing"),
                suggestions(host));
    }

    @Test
    public void tappedSuggestionIsCommittedAndItsFrequencyRaised() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.type("tha");
        LinearLayout bar = host.find(R.id.ll_suggessions);
        assertEquals("that", suggestions(host).get(0));
        bar.getChildAt(0).performClick();
        // A tapped suggestion replaces the typed "tha" and is followed by a space; its english
        // frequency, read through a new WordDictionary on the service, must then be 851.
        assertEquals("that ", host.text());
        assertEquals(851, (int) new WordDictionary(host.service).getFrequency("that", "english"));
    }

    @Test
    public void newWordIsLearnedOnSpaceAndSuggestedNextTime() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.type("zork the ");
        WordDictionary dictionary = new WordDictionary(host.service);
        // "zork" is unknown, so ending it with a space stores it with frequency 1; "the", typed in
        // the same string, must then read 1001.
        assertEquals(1, (int) dictionary.getFrequency("zork", "english"));
        assertEquals(1001, (int) dictionary.getFrequency("the", "english"));
        host.type("zo");
        assertEquals(Arrays.asList("zork"), suggestions(host));
    }

    @Test
    public void japaneseFrequencyIsReadAndRaisedInTheJapaneseTable() {
        WordDictionary dictionary = new WordDictionary(RuntimeEnvironment.getApplication());
        assertEquals(26, (int) dictionary.getFrequency("\u3059\u3057", "japanese"));
        // The second argument is the current frequency, 26, and the call is expected to leave 27.
        dictionary.incrementFrequency("\u3059\u3057", 26, "japanese");
        assertEquals(27, (int) dictionary.getFrequency("\u3059\u3057", "japanese"));
    }

    @Test
    public void kanaPrefixShowsJapaneseWordsOnTheJapaneseLayout() throws Exception {
        KeyboardHost host = new KeyboardHost();
        // The same key code as in KeyboardTest switches to the kana layout before the two kana are
        // typed.
        host.press(30000);
        host.type("\u3042\u308a");
        assertEquals(Arrays.asList("\u3042\u308a\u304c\u3068\u3046", "\u3042\u308a\u304c\u3068\u3046\u3054\u3056\u3044\u307e\u3059"),
                suggestions(host));
    }

    @Test
    public void noSuggestionsWhenTheSettingIsOff() throws Exception {
        prefs.setSuggestion(false);
        KeyboardHost host = new KeyboardHost();
        host.type("th");
        LinearLayout bar = host.find(R.id.ll_suggessions);
        // With suggestions off the bar must stay empty and its container sv_suggessions must be
        // GONE, not just blank.
        assertEquals(0, bar.getChildCount());
        assertEquals(View.GONE, host.find(R.id.sv_suggessions).getVisibility());
    }

    @Test
    public void localWordsAreSearchedByPrefixAndLearned() {
        LocalWordDatabase words = new LocalWordDatabase(RuntimeEnvironment.getApplication());
        // searchWords returns prefix matches; a word added with insertWord is then expected after
        // the one already there.
        assertEquals(Arrays.asList("\u3072\u3068"), words.searchWords("\u3072"));
        words.insertWord("\u3072\u307e");
        assertEquals(Arrays.asList("\u3072\u3068", "\u3072\u307e"), words.searchWords("\u3072"));
    }
}
