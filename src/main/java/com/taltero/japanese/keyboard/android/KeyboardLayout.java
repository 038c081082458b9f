package com.taltero.japanese.keyboard.android;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.view.inputmethod.EditorInfo;

/**
 * A keyboard loaded from res/xml whose enter key (code 10) follows the IME action of the field.
 */
public class KeyboardLayout extends Keyboard {
    private Key enterKey;
    private Drawable enterIcon;
    private CharSequence enterLabel;

    public KeyboardLayout(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public KeyboardLayout(Context context, int xmlLayoutResId, int modeId) {
        super(context, xmlLayoutResId, modeId);
    }

    @Override
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        Key key = super.createKeyFromXml(res, parent, x, y, parser);
        if (key.codes[0] == 10) {
            enterKey = key;
            enterIcon = key.icon;
            enterLabel = key.label;
        }
        return key;
    }

    /**
     * Labels the enter key with the field's action (Go, Next, Search, Send, Done); any other
     * action, or a field that asks for no enter action, keeps the key as the layout gives it.
     */
    void setImeOptions(Resources res, int options) {
        if (enterKey == null) {
            return;
        }
        CharSequence label;
        switch (options & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
            case EditorInfo.IME_ACTION_GO:
                label = "Go";
                break;
            case EditorInfo.IME_ACTION_NEXT:
                label = "Next";
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                label = "Search";
                break;
            case EditorInfo.IME_ACTION_SEND:
                label = "Send";
                break;
            case EditorInfo.IME_ACTION_DONE:
                label = "Done";
                break;
            default:
                enterKey.icon = enterIcon;
                enterKey.label = enterLabel;
                return;
        }
        enterKey.icon = null;
        enterKey.label = label;
    }
}
