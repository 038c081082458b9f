/*
 * Implements an Android soft keyboard as an input method service. It switches among nine key
 * layouts built from XML (numeric, qwerty, email, two symbol sets with shifted forms, and a
 * Japanese layout with its shifted form). Typed characters are buffered as composing text and
 * later committed to the focused editor. Key presses enter through onKey, which sends separators,
 * delete, shift, mode and language toggles to helpers and ordinary characters to handleCharacter.
 * Suggestions come either from local word dictionaries, searched by a background task, or from a
 * remote transliteration request whose results fill a strip of clickable TextViews. On space, the
 * typed word is replaced by its transliteration, fetched remotely when online and looked up
 * locally when offline. The service also hosts an emoji panel, a speech-recognition panel and a
 * themed background, and it shares the chosen primary and secondary layouts through static fields
 * on Keyboards.
 */
package com.taltero.japanese.keyboard.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.method.MetaKeyKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import com.taltero.japanese.keyboard.R;
import com.taltero.japanese.keyboard.activities.Ash_ColorThemesActivity;

import app.keyboard.settings.KeyboardPrefs;
import app.keyboard.settings.Keyboards;
import app.keyboard.settings.NetworkUtils;

import dictionary.LocalWordDatabase;
import dictionary.WordDictionary;

import emoji.EmojiFactory;
import emoji.EmojiconAdapter;
import emoji.EmojiconsPopup;

import transliteration.TransliterationDatabase;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own key listener for the KeyboardView. All mutable state lives in the fields below
 * and is touched from framework callbacks, view click listeners, Volley response listeners and
 * AsyncTask.onPostExecute.
 */
public class Ash_SoftKeyboard extends InputMethodService implements
        KeyboardView.OnKeyboardActionListener {
    private static final String TAG = Ash_SoftKeyboard.class.getSimpleName();
    LinearLayout keyboardLayout;
    /**
     * Its measured height plus a dimension resource sets the height of the voice panel in
     * showVoicePanel.
     */
    RelativeLayout keyboardLayout1;
    private Ash_LatinKeyboardView keyboardView;
    /**
     * Set only for text fields that request auto-complete. It decides whether onDisplayCompletions
     * shows the editor's completions and whether a tapped suggestion commits a CompletionInfo
     * instead of plain text.
     */
    private boolean fullscreenMode;
    /**
     * Editor-supplied completions, kept so that tapping suggestion i can commit completions[i].
     * Cleared at the start of every input session.
     */
    private CompletionInfo[] completions;
    /**
     * Layouts are recognised everywhere by reference (==), so a layout object counts as a given
     * mode only if it is the instance held in one of these fields. currentKeyboard is the layout
     * chosen for the field, which can differ from the layout currently shown in keyboardView.
     */
    private KeyboardLayout currentKeyboard, numericKeyboard, qwertyKeyboard, emailKeyboard,
            symbolsKeyboard, symbolsShiftKeyboard,japaneseSymbolsKeyboard, japaneseSymbolsShiftKeyboard, otherKeyboard, otherShiftKeyboard;
    /**
     * Root of the inflated input layout, kept so that a later inflate can first detach the old
     * root's children.
     */
    private LinearLayout inputView = null;
    /**
     * Text typed but not yet committed. After each change it is mirrored into the editor with
     * setComposingText. It is emptied on commit, at the start and end of input, and when the
     * cursor moves away from the composing region.
     */
    private StringBuilder composingText = new StringBuilder();
    /**
     * True only for ordinary text fields; password, email, URI, filter and auto-complete fields
     * turn it off. It enables the hardware meta-key path in onKeyDown and onKeyUp, and the
     * immediate shift refresh after a letter in handleCharacter.
     */
    private boolean textMode;
    /**
     * Flipped by two shift taps less than 600 ms apart. While true, the qwerty view stays shifted
     * and the caps icon is shown.
     */
    private boolean capsLock;
    private long metaState; // meta keys currently being held
    private long lastKeyTime; // last key down time, for detecting double-tap
    /**
     * Character code a layout key sends for Enter. sendCharacter turns it into an ENTER key event
     * instead of committing a character.
     */
    private static final int KEYCODE_ENTER = 10;
    /**
     * Loaded from a string resource. Any key code whose char appears in this string ends the
     * current composing text.
     */
    private String wordSeparators;
    /**
     * Whether the emoji panel currently replaces the key view. The voice panel code reads it to
     * decide which view to restore, and setKeyboardMode resets it to false.
     */
    private boolean emojiShown = false;
    /**
     * Recreated at every onStartInput. It supplies candidates while the Japanese layouts are
     * active and receives words saved from non-qwerty layouts.
     */
    private LocalWordDatabase japaneseConverter;
    /**
     * Recreated at every onStartInput. It is searched for candidates and keeps word frequencies
     * that saveWord and pickCandidate raise.
     */
    private WordDictionary dictionary;
    private RelativeLayout emojiKeyboardLayout;
    private RelativeLayout buttonsLayout;
    RelativeLayout micLayout;
    private View topBar, bottomBar;
    /**
     * Latest candidate list. fetchCandidates seeds it with the composing text, and
     * SuggestionTask.onPostExecute replaces it with the search result.
     */
    private ArrayList<String> candidates;
    /**
     * Display width the layouts were last rebuilt for; onInitializeInterface compares against it
     * to skip a rebuild.
     */
    private int maxWidth;
    private EmojiconsPopup emojiconsPopup;
    LinearLayout transliterationLayout;
    ImageView switchIcon;
    private ImageView micButton, settingsButton, themeButton, micIcon, crossIcon;
    LinearLayout suggestionsLayout;
    ImageView backgroundImage;
    /**
     * Characters typed since the last word end, built up in handleCharacter. It is the word sent
     * for transliteration when space is pressed, and is reset to empty whenever a word is
     * committed, picked or deleted.
     */
    String currentWord = "";
    /**
     * Starts at 1 and grows by one per typed character, so it equals the word length plus one for
     * the ending space. The space step passes it to deleteSurroundingText. Example: typing "abc"
     * moves it from 1 to 4, and the space step removes 4 characters, "abc " included.
     */
    int wordLength = 1;
    /**
     * Session switch for transliteration on space. It follows the saved setting on the qwerty
     * layout and is forced off on the Japanese and symbol layouts.
     */
    private boolean transliterationOn = true;
    /**
     * Local store of word-to-transliteration pairs. Remote results are saved into it, and the
     * offline branch of the space step reads from it.
     */
    TransliterationDatabase transliterator;
    LinearLayout suggestionsScroll;
    /**
     * Reset to 0 when the input view starts. handleDelete clears the whole composing text, or
     * sends two DEL events, only while it is above 20.
     */
    private int charsTyped;
    /**
     * Free-form speech request, rebuilt on each inflate and passed to startListening.
     */
    private Intent recognizerIntent;
    private TextView speakText;
    private SpeechRecognizer speechRecognizer;
    /**
     * True between startListening and the stop triggered by a second mic tap, end of speech or a
     * result. toggleListening picks its branch from it.
     */
    private boolean listening;
    private KeyboardPrefs settings;
    private ImageView emojiButton;

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once per service instance; isSeparator checks every key code against this string.
        wordSeparators = getResources().getString(R.string.word_separators);
        settings = new KeyboardPrefs(getApplicationContext());
    }

    @Override
    public View onCreateCandidatesView() {
        // No separate candidates view is created; suggestions appear in the strip inside the input
        // view.
        return null;
    }

    @Override
    public View onCreateInputView() {
        // When the view is rebuilt, the previous root's children are detached before a new root is
        // inflated and returned.
        if (inputView != null) {
            inputView.removeAllViews();
        }
        currentWord = "";
        wordLength = 1;
        // Inflated without a parent because the framework attaches the returned view itself.
        inputView = (LinearLayout) getLayoutInflater().inflate(R.layout.input, null);
        keyboardLayout = inputView.findViewById(R.id.ll_keyboard);
        keyboardLayout1 = inputView.findViewById(R.id.rl_keyboard1);
        backgroundImage = inputView.findViewById(R.id.iv_background);
        buttonsLayout = inputView.findViewById(R.id.rl_buttons);
        topBar = inputView.findViewById(R.id.top_bar);
        bottomBar = inputView.findViewById(R.id.bottom_bar);
        suggestionsLayout = inputView.findViewById(R.id.ll_suggessions);
        suggestionsScroll = inputView.findViewById(R.id.sv_suggessions);
        themeButton = inputView.findViewById(R.id.btn_theme);

        micButton = inputView.findViewById(R.id.btn_mic);
        transliterationLayout = inputView.findViewById(R.id.ll_transliteration);
        switchIcon = inputView.findViewById(R.id.iv_switch);

        micLayout = inputView.findViewById(R.id.ll_mic);
        micIcon = inputView.findViewById(R.id.iv_mic);
        crossIcon = inputView.findViewById(R.id.iv_cross);
        speakText = inputView.findViewById(R.id.tv_speak);

        emojiButton = inputView.findViewById(R.id.btn_insert_emoticon);
        settingsButton = inputView.findViewById(R.id.btn_settings);
        // Every new view starts with an empty, hidden suggestion strip and the toolbar buttons
        // shown.
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);

        themeButton.setVisibility(View.VISIBLE);

        transliterationLayout.setVisibility(View.VISIBLE);
        if(settings.getSpeechToText()){
            micButton.setVisibility(View.VISIBLE);
        }
        else{
            micButton.setVisibility(View.GONE);
        }
        // The switch icon and the session flag both start from the saved transliteration
        // preference.
        if (settings.getTransliteration()) {
            switchIcon.setImageResource(R.drawable.enable);
            transliterationOn = true;
        } else {
            switchIcon.setImageResource(R.drawable.disable);
            transliterationOn = false;
        }
        settingsButton.setVisibility(View.VISIBLE);
        emojiButton.setVisibility(View.VISIBLE);
        // A recognizer from an earlier inflate is destroyed before a new one is created, so only
        // the newest recognizer holds the listener.
        if (speechRecognizer != null) speechRecognizer.destroy();
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getPackageName());
        VoiceRecognitionListener listener = new VoiceRecognitionListener();
        speechRecognizer.setRecognitionListener(listener);
        settingsButton.setOnClickListener(v -> openHome(v));
        // Each tap flips the saved preference, the session flag and the icon together, choosing
        // the new state from the saved value rather than from transliterationOn.
        transliterationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (settings.getTransliteration()) {
                    switchIcon.setImageResource(R.drawable.disable);
                    settings.setTransliteration(false);
                    transliterationOn = false;
                } else {
                    switchIcon.setImageResource(R.drawable.enable);
                    settings.setTransliteration( true);
                    transliterationOn = true;

                }
            }
        });
        emojiKeyboardLayout = inputView.findViewById(R.id.emoji_keyboard_layout);


        emojiButton.setOnClickListener(v -> toggleEmojiPanel(v));
        themeButton.setOnClickListener(v -> openThemes(v));
        micButton.setOnClickListener(v -> showVoicePanel(v));
        crossIcon.setOnClickListener(v -> closeVoicePanel(v));
        micIcon.setOnClickListener(v -> toggleListening(v));

        keyboardView = inputView.findViewById(R.id.keyboard);
        // The listener must be attached before any layout is shown. The Japanese layout shown here
        // is replaced in onStartInputView by Keyboards.primaryKeyboard.
        keyboardView.setOnKeyboardActionListener(this);
        setKeyboardMode(otherKeyboard);
        wordLength = 1;
        currentWord = "";
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);
        if(settings.getSpeechToText()){
            micButton.setVisibility(View.VISIBLE);
        }
        else{
            micButton.setVisibility(View.GONE);
        }
        settingsButton.setVisibility(View.VISIBLE);
        if(settings.getSpeechToText()){
            micButton.setVisibility(View.VISIBLE);
        }
        else{
            micButton.setVisibility(View.GONE);
        }
        emojiButton.setVisibility(View.VISIBLE);
        emojiShown = false;
        return inputView;
    }
    /**
     * Opens the home activity. A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
     * required to start an activity from it.
     */
    private void openHome(View viewIcon) {
        Intent intent = new Intent(getApplicationContext(), com.taltero.japanese.keyboard.activities.Ash_HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Swaps between the key view and the emoji panel. Opening gives the panel the key view's
     * current height and builds a new EmojiconsPopup with fresh listeners each time. Closing only
     * swaps visibility back and changes the button icon.
     */
    private void toggleEmojiPanel(View viewIcon) {
        if (!emojiShown) {
            emojiButton.setImageResource(R.drawable.tt);
            // Read before the key view is hidden, so the panel takes exactly the space the keys
            // used.
            int height = keyboardView.getHeight();
            emojiKeyboardLayout.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.GONE);
            micLayout.setVisibility(View.GONE);
            emojiKeyboardLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            emojiconsPopup = new EmojiconsPopup(inputView, getApplicationContext());

            emojiconsPopup.setOnEmojiconClickedListener(new EmojiconAdapter.OnEmojiconClickedListener() {

                @Override
                public void onEmojiconClicked(EmojiFactory emoji) {
                    if (emoji != null) {
                        // Ends any composing region before the emoji goes in, so the emoji is
                        // placed after the pending text rather than inside it.
                        getCurrentInputConnection().finishComposingText();
                        getCurrentInputConnection().commitText(emoji.getEmoji(), 1);
                    }
                }
            });
            // The backspace key of the emoji panel sends a delete key event
            emojiconsPopup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
                @Override
                public void onEmojiconBackspaceClicked(View view) {
                    // Only a key-down event (action 0) is built. It is flagged as coming from a
                    // soft keyboard and as keeping touch mode.
                    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, KeyCharacterMap.BUILT_IN_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    getCurrentInputConnection().sendKeyEvent(event);
                }
            });
            emojiShown = true;
        } else {
            emojiButton.setImageResource(R.drawable.emoji);
            emojiKeyboardLayout.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
            emojiShown = false;
        }
    }
    /**
     * Same launch pattern as openHome, aimed at the colour-theme activity.
     */
    private void openThemes(View viewIcon) {
        Intent intent = new Intent(getApplicationContext(), Ash_ColorThemesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Shows the voice panel in place of the key view, emoji panel and button bar; listening starts
     * only when micIcon is tapped. The height is the key area's height plus R.dimen.height,
     * truncated to whole pixels by the int cast. Example: 600 px plus 120.7 px gives 720.
     */
    private void showVoicePanel(View viewIcon) {
        int heightPixel = (int)getResources().getDimension(R.dimen.height);
        int height = keyboardLayout1.getHeight()+heightPixel;
        micLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        micLayout.setVisibility(View.VISIBLE);
        emojiKeyboardLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
        speakText.setText("Tap and speak");
    }

    /**
     * Hides the voice panel and restores either the emoji panel or the key view according to
     * emojiShown. The button bar comes back in both cases.
     */
    private void closeVoicePanel(View viewIcon) {
        micButton.setImageResource(R.drawable.mic);
        micLayout.setVisibility(View.GONE);
        if (emojiShown) {
            emojiKeyboardLayout.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.GONE);
        } else {
            emojiKeyboardLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first tap starts recognition and leaves only the voice panel visible. The second tap
     * stops it and restores the view chosen by emojiShown, which is the same restore that
     * onEndOfSpeech and onResults perform.
     */
    private void toggleListening(View viewIcon) {
        if (!listening) {
            speechRecognizer.startListening(recognizerIntent);
            listening = true;
            micLayout.setVisibility(View.VISIBLE);
            emojiKeyboardLayout.setVisibility(View.GONE);
            keyboardView.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
            speakText.setText("Tap to stop");
            micIcon.setImageResource(R.drawable.stop_voice);
        } else {
            micIcon.setImageResource(R.drawable.start_voice);
            speechRecognizer.stopListening();
            listening = false;
            micButton.setImageResource(R.drawable.mic);
            micLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
            if (emojiShown) {
                emojiKeyboardLayout.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);
            } else {
                emojiKeyboardLayout.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Any composing text left from the previous field is dropped.
        composingText.setLength(0);
        // composingText was just emptied, so fetchCandidates takes its empty branch, which at most
        // calls showSuggestions(null) on the qwerty layout.
        if (settings.getSuggestion()) {
            if (currentKeyboard == qwertyKeyboard || currentKeyboard == otherKeyboard || currentKeyboard == otherShiftKeyboard) {
                fetchCandidates();
            }
        }
        textMode = false;
        fullscreenMode = false;
        completions = null;

        // Meta-key state carries over when the same field restarts, and is cleared for a new
        // field.
        if (!restarting) {
            metaState = 0;
        }
        textMode = false;
        // Picks the layout from the input class. Numbers, dates and phones get the numeric layout,
        // which is also stored as Keyboards.secondaryKeyboard so that onPress turns key previews
        // off there. Text fields and other classes follow the saved language choice. Within text,
        // password variations switch to the Japanese layout and email, URI and filter variations
        // to the email layout, and each of these turns textMode off.
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = numericKeyboard;
                Keyboards.secondaryKeyboard = numericKeyboard;
                break;
            case InputType.TYPE_CLASS_TEXT:
                // The saved value "JAPANESE" selects the Japanese layout; any other value selects
                // qwerty.
                currentKeyboard = settings.getSelectedKeyboard().equals("JAPANESE") ? otherKeyboard : qwertyKeyboard;
                textMode = true;
                int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION;
                if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                        || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    currentKeyboard = otherKeyboard;
                    textMode = false;
                }
                if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        || variation == InputType.TYPE_TEXT_VARIATION_URI || variation == InputType.TYPE_TEXT_VARIATION_FILTER) {
                    currentKeyboard = emailKeyboard;
                    textMode = false;
                }
                if ((attribute.inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                    textMode = false;
                    // onDisplayCompletions acts only when this ends up true.
                    fullscreenMode = isFullscreenMode();
                }
                updateShiftState(attribute);
                break;
            default:
                currentKeyboard = settings.getSelectedKeyboard().equals("JAPANESE") ? otherKeyboard : qwertyKeyboard;
                updateShiftState(attribute);
        }
        // New dictionary helpers for every input session, created after the layout has been
        // chosen.
        dictionary = new WordDictionary(Ash_SoftKeyboard.this);
        japaneseConverter = new LocalWordDatabase(Ash_SoftKeyboard.this);
        // Published so that onStartInputView, which the framework calls after this method, shows
        // the same layout.
        Keyboards.primaryKeyboard = currentKeyboard;
        // Hands the editor's imeOptions to the chosen layout before it is shown.
        currentKeyboard.setImeOptions(getResources(), attribute.imeOptions);

    }

    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        Log.d("Viberationss",""+settings.getVibration());
        Log.d("getPopuppp",""+settings.getPopup());
        Log.d("getSounddd",""+settings.getSound());
        Log.d("isAutoCapitalizeee",""+settings.getAutoCapitalize());

        // Starts a new typing session for the large-delete rule in handleDelete.
        charsTyped = 0;
        // The shift state is taken from the editor's caps mode only when auto-capitalize is
        // enabled.
        if (settings.getAutoCapitalize()) {
            updateShiftState(attribute);
        }
        // The theme is reapplied every time the view is shown, so changes saved in the themes
        // activity appear on the next show.
        updateBackground();
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);

        settingsButton.setVisibility(View.VISIBLE);
        if(settings.getSpeechToText()){
            micButton.setVisibility(View.VISIBLE);
        }
        else{
            micButton.setVisibility(View.GONE);
        }

        emojiButton.setVisibility(View.VISIBLE);
        // Previews start from the popup setting, and onPress may still turn them off for
        // particular keys.
        keyboardView.setPreviewEnabled(settings.getPopup());
        KeyboardLayout keyboard = Keyboards.primaryKeyboard;
        // Keyboards.primaryKeyboard takes precedence when set; otherwise the layout chosen in
        // onStartInput stays.
        currentKeyboard = keyboard != null ? keyboard : currentKeyboard;
        setKeyboardMode(currentKeyboard);
        // Dismisses any popup left open on the key view.
        keyboardView.closing();
        // The transliteration toggle exists only on qwerty, where the session flag is reloaded
        // from settings; on every other layout it is hidden and forced off.
        if(keyboardView.getKeyboard() == qwertyKeyboard){
            transliterationLayout.setVisibility(View.VISIBLE);
            transliterationOn = settings.getTransliteration();
        }
        else {
            transliterationLayout.setVisibility(View.GONE);
            transliterationOn = false;
        }

    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        composingText.setLength(0);
        if (settings.getSuggestion()) {
            if (currentKeyboard == qwertyKeyboard || currentKeyboard == otherKeyboard || currentKeyboard == otherShiftKeyboard) {
                fetchCandidates();
            }
        }
        setCandidatesViewShown(false);
        // Resets the field's layout to the saved language choice; the next onStartInput chooses
        // again from the new field's input type.
        currentKeyboard = settings.getSelectedKeyboard().equals("JAPANESE") ? otherKeyboard : qwertyKeyboard;
        // keyboardView stays null until the input view has been created.
        if (keyboardView != null) {
            keyboardView.closing();
        }
    }

    /**
     * Called by the framework before the input view is built and again on configuration changes.
     * On the first call (otherKeyboard still null) all layouts are built. Later calls rebuild only
     * if getMaxWidth differs from maxWidth, which is updated only when such a rebuild happens.
     */
    @Override
    public void onInitializeInterface() {
        if (otherKeyboard != null) {
            int displayWidth = getMaxWidth();
            if (displayWidth == maxWidth) {
                return;
            }
            maxWidth = displayWidth;
        }
        numericKeyboard = new KeyboardLayout(this, R.xml.numeric);
        // qwerty and email share one XML file and differ only in the mode resource passed as the
        // third argument.
        qwertyKeyboard = new KeyboardLayout(this, R.xml.qwerty,
                R.integer.keyboard_normal);
        emailKeyboard = new KeyboardLayout(this, R.xml.qwerty,
                R.integer.keyboard_email);
        symbolsKeyboard = new KeyboardLayout(this, R.xml.symbols);
        japaneseSymbolsKeyboard = new KeyboardLayout(this, R.xml.japanese_symbols);
        symbolsShiftKeyboard = new KeyboardLayout(this, R.xml.symbols_shift);
        japaneseSymbolsShiftKeyboard = new KeyboardLayout(this, R.xml.japanese_symbols_shift);
        otherKeyboard = new KeyboardLayout(this, R.xml.other);
        otherShiftKeyboard = new KeyboardLayout(this, R.xml.other_shift);
        transliterator = new TransliterationDatabase(getApplicationContext());
        // open() returns the handle used from then on, and the store is reopened on every rebuild.
        transliterator = transliterator.open();
    }

    /**
     * Scans the shown layout for keys whose first code matches. Previews are turned off for
     * modifier keys and for every key while Keyboards.secondaryKeyboard is shown; otherwise they
     * follow the popup setting. If several keys share the code, the last match decides.
     */
    @Override
    public void onPress(int primaryCode) {
        Keyboard current = keyboardView.getKeyboard();
        for (Key key : current.getKeys()) {
            if (key.codes[0] == primaryCode) {
                if (key.modifier || Keyboards.secondaryKeyboard == keyboardView.getKeyboard()) {
                    keyboardView.setPreviewEnabled(false);
                } else {
                    keyboardView.setPreviewEnabled(settings.getPopup());
                }
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // On the first back press (repeat count 0), the key view may consume the event to
            // close its own popup; otherwise the framework handles back.
            case KeyEvent.KEYCODE_BACK: {
                if (event.getRepeatCount() == 0 && keyboardView != null) {
                    if (keyboardView.handleBack()) {
                        return true;
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
            // A hardware delete while text is composing goes through onKey, so the buffer and the
            // editor shrink together. With nothing composing, the editor deletes on its own.
            case KeyEvent.KEYCODE_DEL: {
                if (composingText.length() > 0) {
                    onKey(Keyboard.KEYCODE_DELETE, null);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_SPACE: {
                // Alt+Space types the word "android"
                if ((event.getMetaState() & KeyEvent.META_ALT_ON) != 0) {
                    InputConnection ic = getCurrentInputConnection();
                    if (ic != null) {
                        // ALT is cleared first so that the generated letters arrive without the
                        // modifier.
                        ic.clearMetaKeyStates(KeyEvent.META_ALT_ON);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_A);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_N);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_D);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_R);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_O);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_I);
                        sendDownUpKeyEvents(KeyEvent.KEYCODE_D);
                        return true;
                    }
                }
                break;
            }
        }
        // Keys not handled above reach MetaKeyKeyListener only in text mode.
        if (textMode && handleMetaKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Meta state is released on key-up under the same textMode condition that onKeyDown uses
        // for building it.
        if (textMode) {
            metaState = MetaKeyKeyListener.handleKeyUp(metaState, keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Enter and digits are sent as down/up key events, so the editor reacts as to a physical key;
     * every other code is committed as a single char. Digit keycodes are consecutive, so '7' gives
     * KEYCODE_0 + (55 - 48) = KEYCODE_7.
     */
    private void sendCharacter(int code) {
        int keyCode;
        switch (code) {
            case KEYCODE_ENTER:
                keyCode = KeyEvent.KEYCODE_ENTER;
                break;
            default:
                if (code >= '0' && code <= '9') {
                    keyCode = KeyEvent.KEYCODE_0 + (code - '0');
                } else {
                    getCurrentInputConnection().commitText(String.valueOf((char) code), 1);
                    return;
                }
                break;
        }
        sendDownUpKeyEvents(keyCode);
    }

    /**
     * Commits and empties the buffer, then refreshes candidates, which with an empty buffer takes
     * fetchCandidates' empty branch. ic must be non-null whenever composingText holds text.
     */
    private void commitComposing(InputConnection ic) {
        if (composingText.length() > 0) {
            ic.commitText(composingText, 1);
            composingText.setLength(0);
            if (settings.getSuggestion()) {
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == otherKeyboard || currentKeyboard == otherShiftKeyboard) {
                    fetchCandidates();
                }
            }
        }
    }

    /**
     * With composing text, removes its last char and mirrors the shorter buffer into the editor.
     * With none, sends a DEL key event so the editor deletes committed text. Both run inside one
     * batch edit. Afterwards the word being tracked for transliteration is dropped, the strip is
     * hidden and the toolbar is restored.
     */
    private void handleDelete() {
        InputConnection connection = getCurrentInputConnection();
        if (connection == null) {
            return;
        }
        connection.beginBatchEdit();
        int length = composingText.length();
        if (length > 0) {
            // Once more than 20 characters have been typed in this session, the whole composing
            // text is cleared instead of one char.
            if (charsTyped > 20) {
                composingText.setLength(0);
                connection.setComposingText("", 1);
            } else {
                composingText.delete(length - 1, length);
                connection.setComposingText(composingText, 1);
                if (settings.getSuggestion()) {
                    if (currentKeyboard == qwertyKeyboard || currentKeyboard == otherKeyboard || currentKeyboard == otherShiftKeyboard) {
                        fetchCandidates();
                    }
                }
            }
        } else {
            if (settings.getSuggestion()) {
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == otherKeyboard || currentKeyboard == otherShiftKeyboard) {
                    fetchCandidates();
                }
            }
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            // Past the same threshold, a second DEL event removes one more committed character.
            if (charsTyped > 20) {
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
            }
        }
        connection.endBatchEdit();
        updateShiftState(getCurrentInputEditorInfo());
        if (wordLength > 1) {
            wordLength = wordLength - 1;
        }
        suggestionsLayout.removeAllViews();
        wordLength = 1;
        currentWord = "";
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);

        themeButton.setVisibility(View.VISIBLE);
        transliterationLayout.setVisibility(View.VISIBLE);
        if(settings.getSpeechToText()){
            micButton.setVisibility(View.VISIBLE);
        }
        else{
            micButton.setVisibility(View.GONE);
        }
        // Overrides the earlier VISIBLE: the transliteration toggle stays visible only on the
        // qwerty layout.
        if(keyboardView.getKeyboard() == qwertyKeyboard){
            transliterationLayout.setVisibility(View.VISIBLE);
        }
        else {
            transliterationLayout.setVisibility(View.GONE);
        }
        settingsButton.setVisibility(View.VISIBLE);

        emojiButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only end of speech and results change state. Both stop listening, reset the mic icons and
     * restore the view chosen by emojiShown; the other callbacks do nothing beyond logging.
     */
    protected class VoiceRecognitionListener implements RecognitionListener {

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            speechRecognizer.stopListening();
            listening = false;
            micIcon.setImageResource(R.drawable.start_voice);
            micLayout.setVisibility(View.GONE);
            if (emojiShown) {
                emojiKeyboardLayout.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);
            } else {
                emojiKeyboardLayout.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
                buttonsLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }

        @Override
        public void onPartialResults(final Bundle results) {
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            Log.d(TAG, "onReadyForSpeech");

        }

        @Override
        public void onResults(final Bundle results) {
            // The top hypothesis (index 0) plus a space is set as composing text and finished at
            // once, which leaves it in the editor as committed text. The composingText buffer is
            // not involved.
            ArrayList<String> matches;
            matches = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            speechRecognizer.stopListening();
            listening = false;
            micButton.setImageResource(R.drawable.mic);
            micIcon.setImageResource(R.drawable.start_voice);
            micLayout.setVisibility(View.GONE);
            if (emojiShown) {
                buttonsLayout.setVisibility(View.VISIBLE);
                emojiKeyboardLayout.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);
            } else {
                emojiKeyboardLayout.setVisibility(View.GONE);
                buttonsLayout.setVisibility(View.VISIBLE);

                keyboardView.setVisibility(View.VISIBLE);
            }
            getCurrentInputConnection().setComposingText(matches.get(0)+" ", 1);
            getCurrentInputConnection().finishComposingText();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

    }

    /**
     * Runs a hardware key through MetaKeyKeyListener. The character is computed under the current
     * shift/alt state, then the state is advanced past this keypress. Returns false when no
     * character results or there is no connection, leaving the key to the framework.
     */
    private boolean handleMetaKey(int keyCode, KeyEvent event) {

        metaState = MetaKeyKeyListener.handleKeyDown(metaState, keyCode, event);
        int c = event.getUnicodeChar(MetaKeyKeyListener
                .getMetaState(metaState));
        metaState = MetaKeyKeyListener.adjustMetaAfterKeypress(metaState);
        InputConnection ic = getCurrentInputConnection();
        if (c == 0 || ic == null) {
            return false;
        }
        // A dead-key result is reduced to its accent code before it is combined.
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            c = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
        }

        // If the last composing char and the new code combine under getDeadChar, that char is
        // removed and the composed character goes to onKey in its place.
        if (composingText.length() > 0) {
            char accent = composingText.charAt(composingText.length() - 1);
            int composed = KeyEvent.getDeadChar(accent, c);
            if (composed != 0) {
                c = composed;
                composingText.setLength(composingText.length() - 1);
            }
        }

        onKey(c, null);

        return true;
    }

    /**
     * Pending text is committed before the window hides, so nothing is left in a composing state.
     */
    private void closeKeyboard() {
        commitComposing(getCurrentInputConnection());
        requestHideSelf(0);
        keyboardView.closing();
    }

    /**
     * On qwerty and email, shift toggles the same layout's state. On the symbol, Japanese-symbol
     * and Japanese layouts it swaps to the sibling layout, marking both old and new as shifted or
     * unshifted. On the numeric layout only the icon is refreshed.
     */
    private void handleShift() {
        if (keyboardView == null) {
            return;
        }

        // This local holds the shown layout and hides the field of the same name inside this
        // method.
        Keyboard currentKeyboard = keyboardView.getKeyboard();
        if (qwertyKeyboard == currentKeyboard || emailKeyboard == currentKeyboard) {
            checkDoubleTapShift();
            // checkDoubleTapShift runs first, so capsLock already reflects this tap. With capsLock
            // on, the view stays shifted; otherwise the shift state toggles.
            keyboardView.setShifted(capsLock || !keyboardView.isShifted());
        } else if (currentKeyboard == symbolsKeyboard) {
            symbolsKeyboard.setShifted(true);
            setKeyboardMode(symbolsShiftKeyboard);
            symbolsShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == symbolsShiftKeyboard) {
            symbolsShiftKeyboard.setShifted(false);
            setKeyboardMode(symbolsKeyboard);
            symbolsKeyboard.setShifted(false);
        } else if (currentKeyboard == japaneseSymbolsKeyboard) {
            japaneseSymbolsKeyboard.setShifted(true);
            setKeyboardMode(japaneseSymbolsShiftKeyboard);
            japaneseSymbolsShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == japaneseSymbolsShiftKeyboard) {
            japaneseSymbolsShiftKeyboard.setShifted(false);
            setKeyboardMode(japaneseSymbolsKeyboard);
            japaneseSymbolsKeyboard.setShifted(false);
        }else if (currentKeyboard == otherKeyboard) {
            otherKeyboard.setShifted(true);
            setKeyboardMode(otherShiftKeyboard);
            otherShiftKeyboard.setShifted(true);
        } else if (currentKeyboard == otherShiftKeyboard) {
            otherShiftKeyboard.setShifted(false);
            setKeyboardMode(otherKeyboard);
            otherKeyboard.setShifted(false);
        }
        updateShiftIcon();
    }

    /**
     * Two taps less than 600 ms apart flip capsLock. Example: a tap at t=1000 stores 1000; a tap
     * at 1400 sees 1600 > 1400 and flips capsLock. Zeroing lastKeyTime means a third quick tap
     * starts a new pair instead of flipping again.
     */
    private void checkDoubleTapShift() {
        long currentTime = System.currentTimeMillis();
        if (lastKeyTime + 600 > currentTime) {
            capsLock = !capsLock;
            lastKeyTime = 0;
        } else {
            lastKeyTime = currentTime;
        }
    }

    /**
     * Dispatches soft-key codes and the characters that handleMetaKey produces, vibrating first
     * when enabled. Separators are tested first, so a separator code never reaches
     * handleCharacter. Cancel returns early, and unmatched codes fall through to handleCharacter.
     * After dispatch, code 32 (space) runs the word-ending step.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {

        vibrateKey();
        // Pending text is committed before the separator so that the separator lands after it;
        // shift is then recomputed from the new cursor context.
        if (isSeparator(primaryCode)) {
            if (composingText.length() > 0) {
                commitComposing(getCurrentInputConnection());
            }
            sendCharacter(primaryCode);
            updateShiftState(getCurrentInputEditorInfo());
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            handleDelete();
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            handleShift();
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            closeKeyboard();
            return;
        } else if (primaryCode == -100) {

        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE && keyboardView != null) {

            // Symbol layouts return to qwerty with transliteration reloaded from settings.
            // Japanese symbols return to the Japanese layout. The Japanese layouts go to Japanese
            // symbols, and every other layout goes to the plain symbols layout, all of these with
            // transliteration off.
            Keyboard current = keyboardView.getKeyboard();
            if(current == symbolsKeyboard || current == symbolsShiftKeyboard) {
                setKeyboardMode(qwertyKeyboard);
                transliterationLayout.setVisibility(View.VISIBLE);
                transliterationOn = settings.getTransliteration();
            }
            else if(current == japaneseSymbolsKeyboard || current == japaneseSymbolsShiftKeyboard) {
                setKeyboardMode(otherKeyboard);
                transliterationLayout.setVisibility(View.GONE);
                transliterationOn = false;
            }
            else if(current == otherKeyboard || current == otherShiftKeyboard){
                setKeyboardMode(japaneseSymbolsKeyboard);
                transliterationLayout.setVisibility(View.GONE);
                transliterationOn = false;
                japaneseSymbolsKeyboard.setShifted(false);
            }
            else {
                setKeyboardMode(symbolsKeyboard);
                symbolsKeyboard.setShifted(false);
                transliterationLayout.setVisibility(View.GONE);
            }
            updateShiftIcon();
        } else if (primaryCode == 30000) {
            if (currentKeyboard == qwertyKeyboard) {
                currentKeyboard = otherKeyboard;
                transliterationLayout.setVisibility(View.GONE);
                transliterationOn = false;
                settings.setSelectedKeyboard("JAPANESE");
            } else if (currentKeyboard == otherKeyboard) {
                settings.setSelectedKeyboard("ENGLISH");
                currentKeyboard = qwertyKeyboard;
                transliterationLayout.setVisibility(View.VISIBLE);
                transliterationOn = true;
            }
            setKeyboardMode(currentKeyboard);
            updateShiftState(getCurrentInputEditorInfo());
        }else if(primaryCode == -10000){

        } else if(primaryCode == -10001){
            // Appends a fixed character straight to the buffer, bypassing handleCharacter, so
            // currentWord and wordLength stay unchanged; the same holds for the next three codes.
            composingText.append('\u200C');
            getCurrentInputConnection().setComposingText(composingText, 1);
        }else if(primaryCode == -10002){
            composingText.append('\u1E8B');
            getCurrentInputConnection().setComposingText(composingText, 1);
        }else if(primaryCode == -10003){
            composingText.append('\u1E8A');
            getCurrentInputConnection().setComposingText(composingText, 1);
        }else if(primaryCode == 1567){
            // The key code 1567 equals the value of the appended char, 0x061F.
            composingText.append('\u061F');
            getCurrentInputConnection().setComposingText(composingText, 1);
        } else {
            handleCharacter(primaryCode, keyCodes);
        }

        // Word end. With transliteration active on a shown qwerty layout, the online path sends
        // the word to the remote service, whose reply later replaces the word and space. The
        // offline path replaces them at once with the local cache's entry. Afterwards the strip is
        // cleared, the word before the cursor is saved and candidates are refreshed.
        if (primaryCode == 32) {
            if(settings.getTransliteration() && transliterationOn && keyboardView.getKeyboard() == qwertyKeyboard ) {
            if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                try {
                    commitTransliteration(currentWord);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            else {
                // For an empty word, wordLength is 1, so only the space just typed is deleted and
                // a space is written back.
                if (!currentWord.toLowerCase().equals("") && !currentWord.toLowerCase().equals(null)) {
                    String word = transliterator.lookupTransliteration(currentWord.toLowerCase());
                    getCurrentInputConnection().deleteSurroundingText(wordLength, 0);
                    getCurrentInputConnection().setComposingText(word + " ", 1);
                }
                else {
                    getCurrentInputConnection().deleteSurroundingText(wordLength, 0);
                    getCurrentInputConnection().setComposingText(" ", 1);
                }
                // Finishing composition leaves the replacement in the editor as committed text.
                getCurrentInputConnection().finishComposingText();
                currentWord = "";
                wordLength = 1;
            }
            }
            else {
                currentWord = "";
                wordLength = 1;
                suggestionsLayout.removeAllViews();
                suggestionsScroll.setVisibility(View.VISIBLE);

                if(settings.getSpeechToText()) {
                    micButton.setVisibility(View.VISIBLE);
                }
                else {
                    micButton.setVisibility(View.GONE);
                }
                if(currentKeyboard == qwertyKeyboard){
                    transliterationLayout.setVisibility(View.VISIBLE);
                }
                else {
                    transliterationLayout.setVisibility(View.GONE);
                }
                themeButton.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.VISIBLE);

                emojiButton.setVisibility(View.VISIBLE);
            }
            // Local candidates on a space for qwerty only when transliteration is disabled in
            // settings.
            if(settings.getSuggestion()) {
                if (!settings.getTransliteration() && currentKeyboard == qwertyKeyboard) {
                    fetchCandidates();
                }
            }
            suggestionsLayout.removeAllViews();
            suggestionsScroll.setVisibility(View.GONE);
            if(settings.getSpeechToText()){
                micButton.setVisibility(View.VISIBLE);
            }
            else{
                micButton.setVisibility(View.GONE);
            }
            // Runs before any remote response can arrive, so it records the word as typed. Any
            // exception while saving is swallowed and key handling continues.
            try {
                saveWord(currentKeyboard == qwertyKeyboard ? "english" : "japanese");
            }catch (Exception e){
            }
            if(settings.getSuggestion()) {
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == otherKeyboard || currentKeyboard == otherShiftKeyboard) {
                    fetchCandidates();
                }
            }
        }

    }

    /**
     * Every layout switch also closes the emoji panel and reapplies the editor's imeOptions before
     * the layout is attached. getCurrentInputEditorInfo must return a non-null value here.
     */
    private void setKeyboardMode(KeyboardLayout keyboard) {
        emojiKeyboardLayout.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        emojiShown = false;
        keyboard.setImeOptions(getResources(), getCurrentInputEditorInfo().imeOptions);
        keyboardView.setKeyboard(keyboard);
    }

    /**
     * Appends the key's char to the composing text (uppercase when the view is shifted) and
     * extends currentWord and wordLength. It then chooses among remote transliteration
     * suggestions, local candidates, or a hidden strip.
     */
    private void handleCharacter(int primaryCode, int[] keyCodes) {
        if (isInputViewShown() && keyboardView.isShifted()) {
            // Character.toUpperCase(int) works on the code point, so non-letters come back
            // unchanged.
            primaryCode = Character.toUpperCase(primaryCode);
        }
        // Both branches append the same way; letters in text mode also refresh shift at once,
        // before the suggestion step.
        if (isLetterCode(primaryCode) && textMode) {
            composingText.append((char) primaryCode);
            getCurrentInputConnection().setComposingText(composingText, 1);
            updateShiftState(getCurrentInputEditorInfo());
        } else {
            composingText.append((char)primaryCode);
            getCurrentInputConnection().setComposingText(composingText, 1);
        }
        wordLength++;
        currentWord = currentWord + String.valueOf((char) primaryCode);

        if(settings.getTransliteration() && settings.getSuggestion() && keyboardView.getKeyboard() == qwertyKeyboard) {
            // The word is URL-encoded here because fetchSuggestions only trims it before adding it
            // to the query; for example "a b" becomes "a+b". Each character starts its own
            // request, and the toolbar buttons are hidden to make room for the strip.
            fetchSuggestions(URLEncoder.encode(currentWord));
            suggestionsScroll.setVisibility(View.VISIBLE);
            micButton.setVisibility(View.GONE);
            transliterationLayout.setVisibility(View.GONE);
            themeButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
        }
        else if(settings.getSuggestion()) {
            if (keyboardView.getKeyboard() == qwertyKeyboard || keyboardView.getKeyboard() == otherKeyboard || keyboardView.getKeyboard() == otherShiftKeyboard) {
                fetchCandidates();
            }
        }
        else {
            suggestionsScroll.setVisibility(View.GONE);
            if(settings.getSpeechToText()){
                micButton.setVisibility(View.VISIBLE);
            }
            else{
                micButton.setVisibility(View.GONE);
            }
            transliterationLayout.setVisibility(View.GONE);
            settingsButton.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
        }
        updateShiftState(getCurrentInputEditorInfo());
    }

    private boolean isLetterCode(int code) {
        return Character.isLetter(code);
    }

    /**
     * The code is narrowed to a char and looked up in the separator string loaded in onCreate.
     */
    public boolean isSeparator(int code) {
        return getWordSeparators().contains(String.valueOf((char) code));
    }

    private String getWordSeparators() {
        return wordSeparators;
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeLeft() {
        // A left swipe acts as one press of delete.
        handleDelete();
    }

    @Override
    public void swipeDown() {
        // A downward swipe commits pending text and hides the keyboard.
        closeKeyboard();
    }

    @Override
    public void swipeUp() {
    }

    /**
     * For keys that output several characters. Pending composing text is committed first so that
     * order is kept, and both commits form one batch edit.
     */
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        ic.beginBatchEdit();
        if (composingText.length() > 0) {
            commitComposing(ic);
        }
        ic.commitText(text, 1);
        ic.endBatchEdit();
        updateShiftState(getCurrentInputEditorInfo());
    }

    /**
     * Editor completions are used only in fullscreenMode and only when suggestions are on with the
     * qwerty field layout. They are stored so pickCandidate can commit one by index. Null entries
     * are skipped when building the displayed list.
     */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {

        if (fullscreenMode) {
            this.completions = completions;
            if (completions == null) {
                if(settings.getSuggestion()) {
                    if (currentKeyboard == qwertyKeyboard) {
                        showSuggestions(null, false, false);
                    }
                }
                return;
            }
            List<String> stringList = new ArrayList<String>();
            for (CompletionInfo ci : completions) {
                if (ci != null) stringList.add(ci.getText().toString());
            }
            if(settings.getSuggestion()) {
                if (currentKeyboard == qwertyKeyboard) {
                    showSuggestions(stringList, true, true);
                }
            }
        }
    }

    /**
     * Rebuilds the strip with one centred TextView per suggestion, each with a click listener that
     * captures its index. For a null or empty list nothing is redrawn, and the candidates view is
     * only marked shown if the extract view is visible. Nothing in the method reads complete or
     * typedWordValid.
     */
    public void showSuggestions(List<String> suggestions, boolean complete, boolean typedWordValid) {
        if (suggestions != null && suggestions.size() > 0) {
            setCandidatesViewShown(true);
            suggestionsLayout.removeAllViews();
            suggestionsScroll.setVisibility(View.VISIBLE);
            for (int i = 0; i < suggestions.size() ; i++) {
                TextView item = new TextView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Margins are raw pixels, 40 on each side.
                layoutParams.setMargins(40, 0, 40, 0);
                layoutParams.gravity = Gravity.CENTER;
                item.setLayoutParams(layoutParams);
                item.setGravity(Gravity.CENTER);
                float pixels = getResources().getDimension(R.dimen.sp16);
                // getDimension returns pixels, and dividing by density gives a value for
                // setTextSize, which reads it as sp. Example: 48 px at density 3.0 gives 16.
                int dips = (int) (pixels / getResources().getDisplayMetrics().density);
                item.setTextColor(Color.parseColor(settings.getNormalKeyTextColor()));
                item.setTextSize(dips);
                item.setText(suggestions.get(i));
                suggestionsLayout.addView(item);
                final int position = i;
                item.setOnClickListener(view -> pickCandidate(position, suggestions, view));
            }
        } else if (isExtractViewShown()) {
            setCandidatesViewShown(true);
        }
    }

    /**
     * In fullscreen with an editor completion at that index, commits it through commitCompletion.
     * Otherwise, with composing text, the chosen word plus a space is committed in place of the
     * buffer. On qwerty, a word already in the english dictionary gets its frequency raised. In
     * every case the strip is cleared and the toolbar restored.
     */
    private void pickCandidate(int position, List suggestions, View view) {
        CompletionInfo completion;
        if (fullscreenMode && completions != null && position >= 0 && position < completions.length) {
            completion = completions[position];
            getCurrentInputConnection().commitCompletion(completion);
            updateShiftState(getCurrentInputEditorInfo());
        } else {
            if (composingText.length() > 0) {
                composingText.setLength(position);
                // The buffer is replaced by the suggestion and a space, so picking "hello" commits
                // "hello ".
                composingText = new StringBuilder(suggestions.get(position) + " ");
                commitComposing(getCurrentInputConnection());
                if (!((String) suggestions.get(position)).isEmpty() && currentKeyboard == qwertyKeyboard) {
                    Integer frequency = dictionary.getFrequency((String) suggestions.get(position), "english");
                    if (frequency > 0) {
                        dictionary.incrementFrequency((String) suggestions.get(position), frequency, "english");
                        Log.d("Updateee", (String) suggestions.get(position));
                    }
                }
            }
        }
        currentWord = "";
        wordLength = 1;
        suggestionsLayout.removeAllViews();
        suggestionsScroll.setVisibility(View.GONE);

        if(settings.getSpeechToText()){
            micButton.setVisibility(View.VISIBLE);
        }
        else{
            micButton.setVisibility(View.GONE);
        }
        if(keyboardView.getKeyboard() == qwertyKeyboard){
            transliterationLayout.setVisibility(View.VISIBLE);
        }
        else {
            transliterationLayout.setVisibility(View.GONE);
        }


        themeButton.setVisibility(View.VISIBLE);
        settingsButton.setVisibility(View.VISIBLE);

        emojiButton.setVisibility(View.VISIBLE);
    }

    /**
     * If the cursor or selection moves anywhere other than the end of the composing region while
     * text is buffered, the buffer is dropped and composition finished, so the text stays in the
     * editor as typed. Example: region 10–13 and a tap at 5 give newSelStart 5 ≠ 13, which resets.
     */
    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd,
                                  int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        if (composingText.length() > 0 && (newSelStart != candidatesEnd
                || newSelEnd != candidatesEnd)) {
            composingText.setLength(0);
            if (settings.getSuggestion()) {
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == otherKeyboard || currentKeyboard == otherShiftKeyboard) {
                    fetchCandidates();
                }
            }
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
    }

    /**
     * Finds the first shift key in the qwerty layout and swaps its icon. The shifted icon is used
     * when shifted without capsLock, the caps icon when shifted with capsLock, and the normal icon
     * otherwise. The loop stops one short of the last key, and only qwertyKeyboard's keys are
     * changed.
     */
    private void updateShiftIcon() {
        List<Key> keys = qwertyKeyboard.getKeys();
        for (int i = 0; i < keys.size() - 1; i++) {
            Key key = keys.get(i);
            keyboardView.invalidateAllKeys();
            if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                key.label = null;
                key.icon = keyboardView.isShifted() && !capsLock ? getResources().getDrawable(R.drawable.ic_shift_shifted) :
                        keyboardView.isShifted() && capsLock ? getResources().getDrawable(R.drawable.ic_shift_caps) : getResources().getDrawable(R.drawable.ic_shift_normal);
                break;
            }
        }
    }

    /**
     * Acts only while qwerty is shown. The editor's caps mode at the cursor for this input type is
     * non-zero where it wants a capital, and capsLock forces shift regardless. A current editor of
     * type TYPE_NULL leaves caps mode at 0.
     */
    private void updateShiftState(EditorInfo attr) {
        if (attr != null && keyboardView != null && qwertyKeyboard == keyboardView.getKeyboard()) {
            EditorInfo currentInputEditorInfo = getCurrentInputEditorInfo();
            int capsMode = 0;
            if (currentInputEditorInfo != null && currentInputEditorInfo.inputType != InputType.TYPE_NULL) {
                InputConnection ic = getCurrentInputConnection();
                capsMode = ic.getCursorCapsMode(attr.inputType);
            }
            keyboardView.setShifted(capsLock || capsMode != 0);
            updateShiftIcon();
        }
    }

    /**
     * Stores the token before the cursor. On qwerty, a word whose english frequency is above 0 has
     * it increased; otherwise the word is inserted into the dictionary. On other layouts the
     * frequency stays 0, so the word always goes to japaneseConverter. Every getCurrentWord call
     * queries the editor again.
     */
    public void saveWord( String language){
        if(!getCurrentWord().isEmpty()) {
            Integer frequency = 0;
            if (currentKeyboard == qwertyKeyboard) {
                frequency = dictionary.getFrequency(getCurrentWord(), "english");
            }
            if (frequency > 0) {
                dictionary.incrementFrequency(getCurrentWord(), frequency, language);
                Log.d("Updateee", getCurrentWord());
            } else {
                if (currentKeyboard == qwertyKeyboard) {
                    dictionary.insertWord(getCurrentWord(), language);
                } else {
                    japaneseConverter.insertWord(getCurrentWord());
                }
                Log.d("insertttt", getCurrentWord());
            }


        }

    }
    /**
     * Reads up to 50 characters before the cursor and returns the last space-separated token.
     * String.split drops trailing empty strings, so "foo bar " yields "bar", while empty input
     * yields [""] and so "". The connection must be non-null.
     */
    public String getCurrentWord(){
        InputConnection connection = getCurrentInputConnection();
        String input = String.valueOf(connection.getTextBeforeCursor(50, 0));
        String[] split = input.split(" ");
        String currentWord = split[split.length - 1];
        return currentWord;
    }

    /**
     * Creates a short-lived Volley queue with a 1 MB disk cache in the app cache directory, starts
     * it and stops it once its request finishes. It then POSTs the input to the transliteration
     * endpoint, with a base URL taken from the transliteration.url system property or a built-in
     * default. Candidates from the reply fill the strip. An empty reply or a network error shows a
     * single message item instead.
     */
    public void fetchSuggestions(String input){
        Log.d("Inputttt", input);
        Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue mRequestQueue = new RequestQueue(cache,network);
        mRequestQueue.start();
        mRequestQueue.addRequestFinishedListener(request -> mRequestQueue.stop());
        // input must already be URL-encoded, since it is only trimmed here before going into the
        // query string with num=5.
        String url = System.getProperty("transliteration.url", "https://www.google.com/inputtools/request") + "?ime=transliteration%5Fen%5Fja&text="+input.trim()+"&num=5&cp=0&cs=0&ie=utf-8&oe=utf-8&nocache=1355671585459";

        Log.d("Requeste URL", url);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String re) {
                if(re.equals("") || re.equals(null)) {
                    suggestionsLayout.removeAllViews();
                    TextView item = new TextView(Ash_SoftKeyboard.this);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(40, 0, 40, 0);
                    layoutParams.gravity = Gravity.CENTER;
                    item.setLayoutParams(layoutParams);
                    item.setGravity(Gravity.CENTER);
                    float pixels = getResources().getDimension(R.dimen.sp16);
                    int dips = (int) (pixels / getResources().getDisplayMetrics().density);
                    item.setTextColor(Color.parseColor("#FFFFFF"));
                    item.setTextSize(dips);
                    item.setText("Please connect to internet to get japanese suggestions");
                    suggestionsLayout.addView(item);

                } else {
                    Log.d("SSSSSSSSSSSSSSSS", re);
                    JSONArray response = null;
                    try {
                        response = new JSONArray(re);
                        JSONArray jsonArray = null;

                        try {
                            // The candidates are read from reply[1][0][1]. A reply with a
                            // different shape throws JSONException, which is only printed, so the
                            // strip keeps its previous contents.
                            JSONArray results = response.getJSONArray(1);
                            JSONArray firstResult = results.getJSONArray(0);
                            jsonArray = firstResult.getJSONArray(1);

                            Log.d("bbbbbbbbbbbb", "" + jsonArray.toString());

                            suggestionsLayout.removeAllViews();
                            suggestionsScroll.setVisibility(View.VISIBLE);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                TextView item = new TextView(Ash_SoftKeyboard.this);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                layoutParams.setMargins(40, 0, 40, 0);
                                layoutParams.gravity = Gravity.CENTER;
                                item.setLayoutParams(layoutParams);
                                item.setGravity(Gravity.CENTER);
                                float pixels = getResources().getDimension(R.dimen.sp16);
                                int dips = (int) (pixels / getResources().getDisplayMetrics().density);
                                item.setTextColor(Color.parseColor("#FFFFFF"));
                                item.setTextSize(dips);
                                item.setText(jsonArray.getString(i));
                                suggestionsLayout.addView(item);
                                final int position = i;

                                JSONArray finalJsonArray1 = jsonArray;
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        CompletionInfo completion;
                                        // Same commit rule as pickCandidate, without any
                                        // dictionary update.
                                        if (fullscreenMode && completions != null && position >= 0 && position < completions.length) {
                                            completion = completions[position];
                                            getCurrentInputConnection().commitCompletion(completion);
                                            updateShiftState(getCurrentInputEditorInfo());
                                        } else {
                                            if (composingText.length() > 0) {
                                                composingText.setLength(position);
                                                try {
                                                    composingText = new StringBuilder(finalJsonArray1.getString(position)+" ");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                commitComposing(getCurrentInputConnection());
                                            }
                                        }
                                        currentWord = "";
                                        wordLength = 1;
                                        suggestionsLayout.removeAllViews();
                                        suggestionsScroll.setVisibility(View.GONE);
                                        if(settings.getSpeechToText()){
                                            micButton.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            micButton.setVisibility(View.GONE);
                                        }
                                        // Restores the toolbar; the transliteration toggle is
                                        // hidden only when the Japanese layout is shown.
                                        if(keyboardView.getKeyboard() == otherKeyboard){
                                            transliterationLayout.setVisibility(View.GONE);
                                        }
                                        else {
                                            transliterationLayout.setVisibility(View.VISIBLE);
                                        }
                                        settingsButton.setVisibility(View.VISIBLE);
                                        themeButton.setVisibility(View.VISIBLE);
                                        emojiButton.setVisibility(View.VISIBLE);
                                    }
                                });
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley", "onErrorResponse: " + error);
                suggestionsLayout.removeAllViews();
                TextView item = new TextView(Ash_SoftKeyboard.this);
                item.clearComposingText();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMargins(40, 0, 40, 0);
                layoutParams.gravity = Gravity.CENTER;
                item.setLayoutParams(layoutParams);
                item.setGravity(Gravity.CENTER);
                float pixels = getResources().getDimension(R.dimen.sp16);
                int dips = (int) (pixels / getResources().getDisplayMetrics().density);
                item.setTextColor(Color.parseColor("#FFFFFF"));
                item.setTextSize(dips);
                item.setText("Please connect to internet to get japanese suggestions");
                suggestionsLayout.addView(item);

            }
        });
        mRequestQueue.add(stringRequest);
    }
    /**
     * With composing text, seeds candidates with that text and starts a SuggestionTask on it.
     * Tasks run one after another on AsyncTask's default serial executor, and each result redraws
     * the strip when it arrives. With an empty buffer it only calls showSuggestions(null) on
     * qwerty.
     */
    private void fetchCandidates() {
        if (composingText.length() > 0) {
            SuggestionTask task = new SuggestionTask();
            candidates = new ArrayList<String>();
            candidates.add(composingText.toString());
            task.setLanguage(currentKeyboard);
            task.execute(new String[]{composingText.toString()});
        }
        else if(settings.getSuggestion()){
            if(currentKeyboard == qwertyKeyboard){
                showSuggestions(null,false,false);
            }
        }
    }
    /**
     * Searches a local dictionary off the main thread and shows the result on it. setLanguage must
     * be called before execute.
     */
    private class SuggestionTask extends AsyncTask<String, Void, ArrayList<String>> {
        private String language;

        @Override
        protected ArrayList<String> doInBackground(final String... input) {
            // a local, so that only onPostExecute sets the field on the main thread
            ArrayList<String> candidates;
            // Which database is searched depends on currentKeyboard when the task runs, while the
            // language string was fixed at setLanguage.
            if (currentKeyboard == otherKeyboard || currentKeyboard == otherShiftKeyboard) {
                candidates = japaneseConverter.searchWords(input[0]);
            } else {
                candidates = dictionary.searchWords(input[0], language);
            }
            Log.d("sssssssssss", candidates.toString());
            return candidates;
        }

        void setLanguage(KeyboardLayout currentKeyboard) {
            // "english" for qwerty and "japanese" for every other layout.
            language = (currentKeyboard == qwertyKeyboard) ? "english" : "japanese";
        }

        @Override
        protected void onPostExecute(ArrayList<String> candidates) {
            // The toolbar buttons are hidden so the strip can use the bar while candidates are
            // shown.
            Ash_SoftKeyboard.this.candidates = candidates;
            suggestionsScroll.setVisibility(View.VISIBLE);

            themeButton.setVisibility(View.GONE);
            transliterationLayout.setVisibility(View.GONE);
            micButton.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);

            emojiButton.setVisibility(View.GONE);
            if (settings.getSuggestion()) {
                if (currentKeyboard == qwertyKeyboard || currentKeyboard == otherKeyboard || currentKeyboard == otherShiftKeyboard) {
                    showSuggestions(candidates, true, true);
                }
            }
        }
    }
    /**
     * Returns a new bitmap rotated by angle degrees. With a matrix, createBitmap sizes the result
     * to the rotated bounds, so 100×50 turned 90 degrees becomes 50×100; the last argument enables
     * filtering.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * A scale of -1 on an axis mirrors the image along it, and 1 leaves that axis unchanged.
     */
    public static Bitmap flipBitmap(Bitmap source, boolean isFlippedHorizontally, boolean isFlippedVertically)
    {
        Matrix matrix = new Matrix();
        matrix.preScale(isFlippedHorizontally?-1:1, isFlippedVertically?-1:1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    /**
     * Reads the EXIF orientation of the file at imagePath and undoes rotations of 90, 180 and 270
     * as well as horizontal and vertical flips. Any other value, including normal, returns source
     * unchanged. The ExifInterface constructor throws IOException when the file cannot be read.
     */
    public static Bitmap correctOrientation(Bitmap source, String imagePath) throws IOException {
        ExifInterface ei = new ExifInterface(imagePath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(source, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(source, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(source, 270);
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flipBitmap(source, true, false);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flipBitmap(source, false, true);
            default:
                return source;
        }
    }

    public void vibrateKey() {
        boolean playSound = settings.getSound();
        Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        boolean vibrate = settings.getVibration();
        // A 40 ms vibration per key, only when vibration is enabled.
        if (vibrate) vibe.vibrate(40);
    }

    /**
     * Sends the word, UTF-8 URL-encoded, to the transliteration endpoint using its own short-lived
     * queue. On a non-empty reply, the first candidate at reply[1][0][1][0] replaces the last
     * wordLength characters, followed by a space, and is saved under the lower-cased word so the
     * offline path can reuse it. Errors are only logged, and the typed word then stays as it is.
     */
    public void commitTransliteration( String word) throws  UnsupportedEncodingException {
        Log.d("Inputttt", word);
        Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024); // 1MB cap
        Network network = new BasicNetwork(new HurlStack());
        RequestQueue mRequestQueue = new RequestQueue(cache,network);
        mRequestQueue.start();
        mRequestQueue.addRequestFinishedListener(request -> mRequestQueue.stop());
        String url = System.getProperty("transliteration.url", "https://www.google.com/inputtools/request") + "?ime=transliteration_en_ja&text="+ URLEncoder.encode(word,"utf-8");

        Log.d("Requeste URL", url);

        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String re) {
                if(!re.equals("")) {
                    Log.d("RRRRRRRRR", re);
                    JSONArray response = null;

                    try {
                        response = new JSONArray(re);
                        JSONArray jsonArray = null;
                        try {
                            JSONArray results = response.getJSONArray(1);
                            JSONArray firstResult = results.getJSONArray(0);
                            jsonArray = firstResult.getJSONArray(1);

                            Log.d("aaaaaaaaa", "" + jsonArray.getString(0));

                            // wordLength is read when the reply arrives. Example: for "abc", 4
                            // characters ("abc ") are removed and the candidate plus a space is
                            // committed in their place.
                            getCurrentInputConnection().deleteSurroundingText(wordLength, 0);
                            getCurrentInputConnection().setComposingText(jsonArray.getString(0)+" ",1);
                            getCurrentInputConnection().finishComposingText();
                            currentWord = "";
                            wordLength = 1;
                            suggestionsLayout.removeAllViews();
                            suggestionsScroll.setVisibility(View.GONE);
                            if(settings.getSpeechToText()){
                                micButton.setVisibility(View.VISIBLE);
                            }
                            else{
                                micButton.setVisibility(View.GONE);
                            }
                            transliterationLayout.setVisibility(View.VISIBLE);
                            settingsButton.setVisibility(View.VISIBLE);
                            themeButton.setVisibility(View.VISIBLE);

                            emojiButton.setVisibility(View.VISIBLE);
                            transliterator.saveTransliteration(word.toLowerCase(),jsonArray.getString(0));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Volley", "onErrorResponse: " + error);


            }
        });
        mRequestQueue.add(stringRequest);
    }
    /**
     * Applies the theme according to the saved background type. The options are a solid colour, a
     * drawable looked up by its stored name, or an image file loaded from the stored path,
     * EXIF-corrected and drawn with the saved opacity. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    public void updateBackground(){
        if(settings.getBackgroundType() == "color_background" || settings.getBackgroundType().equals("color_background")){
            // Resource id 0 clears any image left from a previous image theme before the colour is
            // set.
            backgroundImage.setImageResource(0);
            backgroundImage.setBackgroundColor(Color.parseColor(settings.getKeyboardBackground()));
            buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        }
        else if(settings.getBackgroundType() == "fancy_background" || settings.getBackgroundType().equals("fancy_background")){
            backgroundImage.setImageBitmap(null);
            buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
            // getIdentifier returns 0 for an unknown name, and setBackgroundResource(0) then
            // removes the background.
            backgroundImage.setBackgroundResource(getResources().getIdentifier(settings.getKeyboardBackground(), "drawable", getPackageName()));
        }
        else if(settings.getBackgroundType() == "custom_background" || settings.getBackgroundType().equals("custom_background")){
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.fromFile(new File(settings.getKeyboardBackground())));
                bitmap = correctOrientation(bitmap, Uri.fromFile(new File(settings.getKeyboardBackground())).getPath());
                backgroundImage.setImageBitmap(null);
                // A fully transparent colour gives the view a background drawable, so the opacity
                // can be applied to it. The same opacity value is then used as a 0–255 alpha for
                // the image.
                backgroundImage.setBackgroundColor(Color.parseColor("#00ffffff"));
                backgroundImage.getBackground().setAlpha(settings.getBackgroundOpacity());
                backgroundImage.setImageBitmap(bitmap);
                backgroundImage.setAlpha(settings.getBackgroundOpacity());
                buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The top, bottom and button bars take the banner colour for every background type.
        topBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        buttonsLayout.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));
        bottomBar.setBackgroundColor(Color.parseColor(settings.getKeyboardBanner()));

    }
}
