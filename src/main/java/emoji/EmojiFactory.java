/*
 * Wraps one emoji string, made from a string, a single char or a Unicode code point.
 */
package emoji;

/**
 * One emoji of the panel: the string it types.
 */
public class EmojiFactory {
    private final String emoji;

    private EmojiFactory(String emoji) {
        this.emoji = emoji;
    }

    public static EmojiFactory fromChars(String chars) {
        return new EmojiFactory(chars);
    }

    public static EmojiFactory fromChar(char ch) {
        return new EmojiFactory(Character.toString(ch));
    }

    public static EmojiFactory fromCodePoint(int codePoint) {
        // Code points above U+FFFF become a surrogate pair, so the string is two chars long.
        return new EmojiFactory(new String(Character.toChars(codePoint)));
    }

    /**
     * The emoji string.
     */
    public String getEmoji() {
        return emoji;
    }
}
