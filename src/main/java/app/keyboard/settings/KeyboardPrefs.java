/*
 * Stores keyboard settings in a private shared-preferences file, with a getter and a setter per
 * setting keyed by a fixed string. Every setter writes through one shared editor and applies at
 * once. Every getter supplies its own default when the key is absent, so a setting read before it
 * is ever written yields that default. Getters and setters are paired only by their key strings,
 * so both sides of a setting must spell the key identically.
 */
package app.keyboard.settings;

import android.content.Context;
import android.content.SharedPreferences;

// to set and get the preference constants from preferences
public class KeyboardPrefs {

    /**
     * The backing store is opened once in the constructor, and all getters read from it.
     */
    private SharedPreferences prefs;
    /**
     * One editor is reused by every setter. Each setter calls apply after its put, so the change
     * is visible in memory at once and is written to disk in the background, with no result to
     * check.
     */
    private SharedPreferences.Editor editor;
    private String keyboardKey = "KEYBOARD";
    /**
     * Holds the last value that getSelectedKeyboard returned.
     */
    private String language;
    public boolean changed = false;
    /**
     * The key shared by setSelectedKeyboard and getSelectedKeyboard, kept in one field so the two
     * stay matched.
     */
    private String selectedKeyboardKey = "SELECTED_KEYBOARD";

    public KeyboardPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app. The same file name yields the same store
        // within the process, so separate KeyboardPrefs objects see each other's writes.
        prefs = context.getSharedPreferences("keyboard_prefs", Context.MODE_PRIVATE);
        // The editor is taken once here rather than per setter, so every put in this object goes
        // through the same editor.
        editor = prefs.edit();
    }

    public String getSpaceKeyPressedTextColor() {
        // Text colours default to the hex string #f0f0f0 and are returned as text, so callers must
        // parse them.
        return prefs.getString("space_key_pressed_text_color", "#f0f0f0");
    }

    /**
     * Takes a Boolean, so a null argument throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void setVibration(Boolean vibration) {
        editor.putBoolean("vibration", vibration);
        editor.apply();
    }

    public String getSpaceKeyTextColor() {
        return prefs.getString("space_key_text_color", "#f0f0f0");
    }

    public String getStickyKeyBackground() {
        // Background getters default to a plain name such as clr_normal_unpressed1, while the
        // matching Color getters default to hex strings. The two kinds are stored under separate
        // keys.
        return prefs.getString("sticky_key_background", "clr_normal_unpressed1");
    }

    public String getStickyKeyBackgroundColor() {
        return prefs.getString("sticky_key_background_color", "#7cb970");
    }

    public String getStickyKeyPressedBackground() {
        return prefs.getString("sticky_key_pressed_background", "button_pressed");
    }

    public String getStickyKeyPressedBackgroundColor() {
        return prefs.getString("sticky_key_pressed_background_color", "#7cb970");
    }

    public String getStickyKeyPressedTextColor() {
        return prefs.getString("sticky_key_pressed_text_color", "#f0f0f0");
    }

    public String getStickyKeyTextColor() {
        return prefs.getString("sticky_key_text_color", "#f0f0f0");
    }

    /**
     * Boolean getters box the result of getBoolean. Transliteration, auto-capitalize and
     * suggestion default to on; vibration, speech to text, sound and popup default to off.
     */
    public Boolean getTransliteration() {
        return prefs.getBoolean("transliteration", true);
    }

    public Boolean getVibration() {
        return prefs.getBoolean("vibration", false);
    }

    public Boolean getAutoCapitalize() {
        return prefs.getBoolean("auto_capitalize", true);
    }

    public Boolean getSpeechToText() {
        return prefs.getBoolean("speech_to_text", false);
    }

    public Boolean getSuggestion() {
        return prefs.getBoolean("suggestion", true);
    }

    public void setAutoCapitalize(Boolean autoCapitalize) {
        editor.putBoolean("auto_capitalize", autoCapitalize);
        editor.apply();
    }

    public void setKeyboardBackground(String background) {
        editor.putString("keyboard_background", background);
        editor.apply();
    }

    /**
     * Stored under the key background_opecity, which getBackgroundOpacity reads with the same
     * spelling; renaming either side loses saved values. There is no range check, so any int is
     * stored.
     */
    public void setBackgroundOpacity(int int_background_opecity) {
        editor.putInt("background_opecity", int_background_opecity);
        editor.apply();
    }

    public void setBackgroundType(String background_type) {
        editor.putString("background_type", background_type);
        editor.apply();
    }

    public void setKeyboardBanner(String keyboard_banner) {
        editor.putString("keyboard_banner", keyboard_banner);
        editor.apply();
    }

    public void setEnable(Boolean enable) {
        editor.putBoolean("enable", enable);
        editor.apply();
    }

    public void setKeyFont(String key_font) {
        editor.putString("key_font", key_font);
        editor.apply();
    }

    /**
     * The same rule holds for forground_opecity: keep this spelling in step with
     * getForegroundOpacity.
     */
    public void setForegroundOpacity(int int_forground_opecity) {
        editor.putInt("forground_opecity", int_forground_opecity);
        editor.apply();
    }

    public void setModifierKeyBackground(String modifier_key_background) {
        editor.putString("modifier_key_background", modifier_key_background);
        editor.apply();
    }

    public void setModifierKeyBackgroundColor(String modifier_key_background_color) {
        editor.putString("modifier_key_background_color", modifier_key_background_color);
        editor.apply();
    }

    public void setModifierKeyPressedBackground(String modifier_key_pressed_background) {
        editor.putString("modifier_key_pressed_background", modifier_key_pressed_background);
        editor.apply();
    }

    public void setModifierKeyPressedBackgroundColor(String modifier_key_pressed_background_color) {
        editor.putString("modifier_key_pressed_background_color", modifier_key_pressed_background_color);
        editor.apply();
    }

    public void setModifierKeyPressedTextColor(String modifier_key_pressed_text_color) {
        editor.putString("modifier_key_pressed_text_color", modifier_key_pressed_text_color);
        editor.apply();
    }

    public String getKeyboardBackground() {
        // The default is a six-digit hex colour with no alpha part.
        return prefs.getString("keyboard_background", "#2a2b2d");
    }

    public void setModifierKeyTextColor(String modifier_key_text_color) {
        editor.putString("modifier_key_text_color", modifier_key_text_color);
        editor.apply();
    }

    public int getBackgroundOpacity() {
        // getInt returns 90 when the key is unset. A value saved under this key as another type
        // makes getInt throw ClassCastException.
        return prefs.getInt("background_opecity", 90);
    }

    public void setNormalKeyBackground(String normal_key_background) {
        editor.putString("normal_key_background", normal_key_background);
        editor.apply();
    }

    public String getBackgroundType() {
        // The default background type is color_background; setBackgroundType accepts any string.
        return prefs.getString("background_type", "color_background");
    }

    public void setNormalKeyBackgroundColor(String normal_key_background_color) {
        editor.putString("normal_key_background_color", normal_key_background_color);
        editor.apply();
    }

    public String getKeyboardBanner() {
        // The default is an eight-digit ARGB hex whose alpha byte 00 makes it fully transparent.
        return prefs.getString("keyboard_banner", "#00FFFFFF");

    }

    public void setNormalKeyPressedBackground(String normal_key_pressed_background) {
        editor.putString("normal_key_pressed_background", normal_key_pressed_background);
        editor.apply();
    }

    public String getKeyFont() {
        // The default is the string fonts/default.ttf. It is returned as stored, without checking
        // that such a file exists.
        return prefs.getString("key_font", "fonts/default.ttf");
    }

    public void setNormalKeyPressedBackgroundColor(String normal_key_pressed_background_color) {
        editor.putString("normal_key_pressed_background_color", normal_key_pressed_background_color);
        editor.apply();
    }

    public int getForegroundOpacity() {
        // The default is 250 here against 90 for background opacity. Both are plain ints with no
        // enforced range.
        return prefs.getInt("forground_opecity", 250);
    }

    public void setNormalKeyPressedTextColor(String normal_key_pressed_text_color) {
        editor.putString("normal_key_pressed_text_color", normal_key_pressed_text_color);
        editor.apply();
    }

    public String getModifierKeyBackground() {
        return prefs.getString("modifier_key_background", "clr_normal_unpressed1");
    }

    public void setNormalKeyTextColor(String normal_key_text_color) {
        editor.putString("normal_key_text_color", normal_key_text_color);
        editor.apply();
    }

    public String getModifierKeyBackgroundColor() {
        return prefs.getString("modifier_key_background_color", "#36373a");
    }

    public void setPopup(Boolean popup) {
        editor.putBoolean("popup", popup);
        editor.apply();
    }

    public String getModifierKeyPressedBackground() {
        return prefs.getString("modifier_key_pressed_background", "button_pressed");
    }

    public void setSelectedKeyboard(String selectedKeyboard) {
        // Uses selectedKeyboardKey so this key matches the one getSelectedKeyboard reads.
        editor.putString(selectedKeyboardKey, selectedKeyboard);
        editor.apply();
    }

    public String getModifierKeyPressedBackgroundColor() {
        return prefs.getString("modifier_key_pressed_background_color", "#36373a");
    }

    public void setSound(Boolean sound) {
        editor.putBoolean("sound", sound);
        editor.apply();
    }

    public String getModifierKeyPressedTextColor() {
        return prefs.getString("modifier_key_pressed_text_color", "#f0f0f0");
    }

    public void setSoundName(String sound_name) {
        editor.putString("sound_name", sound_name);
        editor.apply();
    }

    public String getModifierKeyTextColor() {
        return prefs.getString("modifier_key_text_color", "#f0f0f0");
    }

    public void setSpaceKeyBackground(String space_key_background) {
        editor.putString("space_key_background", space_key_background);
        editor.apply();
    }

    public String getNormalKeyBackground() {
        return prefs.getString("normal_key_background", "clr_normal_unpressed1");
    }

    public void setSpaceKeyBackgroundColor(String space_key_background_color) {
        editor.putString("space_key_background_color", space_key_background_color);
        editor.apply();
    }

    public String getNormalKeyBackgroundColor() {
        return prefs.getString("normal_key_background_color", "#36373a");
    }

    public void setSpaceKeyPressedBackground(String space_key_pressed_background) {
        editor.putString("space_key_pressed_background", space_key_pressed_background);
        editor.apply();
    }

    public String getNormalKeyPressedBackground() {
        return prefs.getString("normal_key_pressed_background", "button_pressed");
    }

    public void setSpaceKeyPressedBackgroundColor(String space_key_pressed_background_color) {
        editor.putString("space_key_pressed_background_color", space_key_pressed_background_color);
        editor.apply();
    }

    public String getNormalKeyPressedBackgroundColor() {
        return prefs.getString("normal_key_pressed_background_color", "#36373a");
    }

    public void setSpaceKeyPressedTextColor(String space_key_pressed_text_color) {
        editor.putString("space_key_pressed_text_color", space_key_pressed_text_color);
        editor.apply();
    }

    public String getNormalKeyPressedTextColor() {
        return prefs.getString("normal_key_pressed_text_color", "#f0f0f0");
    }

    public void setSpaceKeyTextColor(String space_key_text_color) {
        editor.putString("space_key_text_color", space_key_text_color);
        editor.apply();
    }

    public String getNormalKeyTextColor() {
        return prefs.getString("normal_key_text_color", "#f0f0f0");
    }

    public void setSpeechToText(Boolean speech_to_text) {
        editor.putBoolean("speech_to_text", speech_to_text);
        editor.apply();
    }

    public Boolean getPopup() {
        return prefs.getBoolean("popup", false);
    }

    public void setStickyKeyBackground(String sticky_key_background) {
        editor.putString("sticky_key_background", sticky_key_background);
        editor.apply();
    }

    public String getSelectedKeyboard() {
        // The assignment expression both caches the string in language and returns it. It defaults
        // to ENGLISH when nothing has been selected.
        return this.language = prefs.getString(selectedKeyboardKey, "ENGLISH");
    }

    public void setStickyKeyBackgroundColor(String sticky_key_background_color) {
        editor.putString("sticky_key_background_color", sticky_key_background_color);
        editor.apply();
    }

    public Boolean getSound() {
        return prefs.getBoolean("sound", false);
    }

    public void setStickyKeyPressedBackground(String sticky_key_pressed_background) {
        editor.putString("sticky_key_pressed_background", sticky_key_pressed_background);
        editor.apply();
    }

    public String getSoundName() {
        // Returns default_sound when unset; the stored name is passed back unchecked.
        return prefs.getString("sound_name", "default_sound");
    }

    public void setStickyKeyPressedBackgroundColor(String sticky_key_pressed_background_color) {
        editor.putString("sticky_key_pressed_background_color", sticky_key_pressed_background_color);
        editor.apply();
    }

    public String getSpaceKeyBackground() {
        return prefs.getString("space_key_background", "clr_normal_unpressed1");
    }

    public void setStickyKeyPressedTextColor(String sticky_key_pressed_text_color) {
        editor.putString("sticky_key_pressed_text_color", sticky_key_pressed_text_color);
        editor.apply();
    }

    public String getSpaceKeyBackgroundColor() {
        // The space key background colour defaults to #7cb970, as sticky keys do, while normal and
        // modifier keys default to #36373a.
        return prefs.getString("space_key_background_color", "#7cb970");
    }

    public void setStickyKeyTextColor(String sticky_key_text_color) {
        editor.putString("sticky_key_text_color", sticky_key_text_color);
        editor.apply();
    }

    public String getSpaceKeyPressedBackground() {
        return prefs.getString("space_key_pressed_background", "button_pressed");
    }

    public void setSuggestion(Boolean suggestion) {
        editor.putBoolean("suggestion", suggestion);
        editor.apply();
    }

    public String getSpaceKeyPressedBackgroundColor() {
        // In every key group, pressed and unpressed background colours share one default. So
        // pressing shows no colour change until a different pressed colour is saved.
        return prefs.getString("space_key_pressed_background_color", "#7cb970");
    }

    public void setTransliteration(Boolean transliteration) {
        // Same write-through pattern as the other setters: the value is visible to
        // getTransliteration as soon as apply returns.
        editor.putBoolean("transliteration", transliteration);
        editor.apply();
    }
}
