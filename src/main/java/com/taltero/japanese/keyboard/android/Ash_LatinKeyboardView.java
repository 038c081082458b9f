/*
 * Draws a themed soft keyboard by hand and plays a click sound for pressed keys. The constructor
 * loads the sound through the theme preferences. On every redraw, onDraw re-reads the theme
 * colours, drawable names and font, then paints each key's background, its label or icon, and a
 * small corner hint. onLongPress sends the character shown in that hint for letter keys. It also
 * has a few special cases for the cancel key and for keys on the secondary keyboard. setShifted
 * and setSubtypeOnSpaceKey force a full redraw, which lets onDraw pick up the new shift case.
 */
package com.taltero.japanese.keyboard.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodSubtype;

import com.taltero.japanese.keyboard.R;

import app.keyboard.settings.Keyboards;
import app.keyboard.settings.KeyboardPrefs;
import androidx.core.content.ContextCompat;

/**
 * Keyboard view whose onDraw never calls super.onDraw, so every visible key pixel comes from the
 * loop in onDraw rather than from the framework's default key rendering.
 */
public class Ash_LatinKeyboardView extends KeyboardView {
	
	/**
	 * Context passed to the constructor, kept for system services, drawables and sound loading.
	 */
	private Context context;
	/**
	 * Pool that holds the single key-click sample loaded in initSound.
	 */
	private SoundPool soundPool; 
	/**
	 * Sample id returned by SoundPool.load, passed back to play in playKeySound.
	 */
	private int soundId;
	/**
	 * Theme and sound preferences. initSound creates them, and onDraw and playKeySound both need
	 * them, so initSound must run before either is called.
	 */
	private KeyboardPrefs themeSettings;
	/**
	 * Set to true by the load-complete callback. playKeySound stays silent until then.
	 */
	boolean soundLoaded=false;
	/**
	 * Raw resource id found from the preference sound name. getIdentifier returns 0 when no
	 * resource has that name.
	 */
	int rawResId;
	/**
	 * Key font, rebuilt from the assets folder on every onDraw call.
	 */
	Typeface typeface;

    public Ash_LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The sound setup also creates themeSettings, so it has to happen here, before the first
        // draw reads it.
        initSound();
    }
    
    /**
     * Makes a label upper case when the keyboard is shifted, the label is shorter than 3
     * characters and its first character is lowercase. For example, "ab" becomes "AB", while "abc"
     * and "Ab" are returned as they are.
     */
    private CharSequence applyShiftCase(CharSequence label) {
		if (getKeyboard().isShifted() && label != null && label.length() < 3
				&& Character.isLowerCase(label.charAt(0))) {
			return label.toString().toUpperCase();
		}
		return label;
	}
    
    /**
     * Reads the configured sound name and resolves it to a raw resource in this package. It then
     * creates a pool of up to 10 music-stream voices and starts an asynchronous load of that
     * sample.
     */
    private void initSound() {
    	themeSettings = new KeyboardPrefs(context);
    	String soundname = themeSettings.getSoundName();
    	// The name is looked up as a resource identifier, so it must match a file name under
    	// res/raw.
    	rawResId = getResources().getIdentifier(soundname, "raw",getContext().getPackageName());
    	soundPool=new SoundPool(10, AudioManager.STREAM_MUSIC , 0);
        soundId=soundPool.load(context, rawResId, 1);
        // Loading is asynchronous, and the listener is what eventually lets playKeySound produce
        // sound.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
          onSoundLoaded(soundPool, sampleId, status);
        }

      });
    }
    
    /**
     * Marks the sound as loaded on any completion callback. The status and sampleId arguments are
     * not checked.
     */
    private void onSoundLoaded(SoundPool soundPool2, int sampleId, int status) {
    	soundLoaded=true;
  }
 
  /**
   * Plays the click only when the sound preference is on. The volume is the music stream's current
   * level divided by its maximum, so a stream at 7 of 15 plays at about 0.47 on both channels.
   */
  public void playKeySound() {
	if(themeSettings.getSound()){
		AudioManager audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	  
		float actVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
       float maxVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Both values are floats, so this is real division rather than integer division, which would
      // give 0 for any level below the maximum.
      float volume=actVolume/maxVolume;

      if(soundLoaded){
           // Priority 1, loop 0 (play once) and rate 1f (normal speed).
           soundPool.play(soundId, volume, volume, 1, 0, 1f);
           Log.e("Test", "Played sound");
      }
  }
  }
  
    /**
     * Repaints every key from the theme preferences on each call. Keys fall into four groups by
     * their flags: modifier only, sticky only, both (the space group), or neither (normal). Each
     * group has its own text colour and drawable name.
     */
    @Override
	public void onDraw(Canvas canvas) {
    	String normalKeyTextColor=themeSettings.getNormalKeyTextColor();
		String normalKeyPressedTextColor=themeSettings.getNormalKeyPressedTextColor();
		String normalKeyBackground=themeSettings.getNormalKeyBackground();
		String normalKeyPressedBackground=themeSettings.getNormalKeyPressedBackground();
		String normalKeyBackgroundColor=themeSettings.getNormalKeyBackgroundColor();
		String normalKeyPressedBackgroundColor=themeSettings.getNormalKeyPressedBackgroundColor();
		String stickyKeyTextColor=themeSettings.getStickyKeyTextColor();
		String stickyKeyPressedTextColor=themeSettings.getStickyKeyPressedTextColor();
		String stickyKeyBackground=themeSettings.getStickyKeyBackground();
		String stickyKeyPressedBackground=themeSettings.getStickyKeyPressedBackground();
		String stickyKeyBackgroundColor=themeSettings.getStickyKeyBackgroundColor();
		String stickyKeyPressedBackgroundColor=themeSettings.getStickyKeyPressedBackgroundColor();
		String modifierKeyTextColor=themeSettings.getModifierKeyTextColor();
		String modifierKeyPressedTextColor=themeSettings.getModifierKeyPressedTextColor();
		String modifierKeyBackground=themeSettings.getModifierKeyBackground();
		String modifierKeyPressedBackground=themeSettings.getModifierKeyPressedBackground();
		String modifierKeyBackgroundColor=themeSettings.getModifierKeyBackgroundColor();
		String modifierKeyPressedBackgroundColor=themeSettings.getModifierKeyPressedBackgroundColor();
		String spaceKeyTextColor=themeSettings.getSpaceKeyTextColor();
		String spaceKeyPressedTextColor=themeSettings.getSpaceKeyPressedTextColor();
		String spaceKeyBackground=themeSettings.getSpaceKeyBackground();
		String spaceKeyPressedBackground=themeSettings.getSpaceKeyPressedBackground();
		themeSettings.getSpaceKeyBackgroundColor();
		themeSettings.getSpaceKeyPressedBackgroundColor();
		String keyFont=themeSettings.getKeyFont();
		
		// The font path comes from the preferences and is resolved against the app's assets. A
		// missing asset makes createFromAsset throw during drawing.
		typeface= Typeface.createFromAsset(this.getContext().getAssets(), keyFont);
    	
    	Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		// Vertical offset from a key's top edge to the baseline of its corner hint text.
		int canvasKeyY = getResources().getDimensionPixelSize(R.dimen.canvasKeyY);
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// The two label sizes: 14 for multi-character labels and 18 for single characters.
		int textSize14= getResources().getDimensionPixelSize(R.dimen.dp14);
		int textSize18= getResources().getDimensionPixelSize(R.dimen.dp18);
		
		// A single Paint is shared by all keys. Each key sets its own colour, size and typeface
		// before drawing, so values from the previous key are always overwritten first.
		Paint paint = new Paint();
        paint.setTextAlign(Align.CENTER);
        paint.setAntiAlias(true);

        paint.setTypeface(typeface);
		
        
		paint.setStyle(Style.FILL);
        paint.setStrokeJoin(Join.ROUND);
		for (Key key : getKeyboard().getKeys()) {
			Drawable d;
		    // The pressed state picks the "pressed" variant of each colour and drawable, so the
		    // key changes look while it is held.
		    if (key.pressed) {
		    	// Starts from the normal pressed drawable. Only the modifier, sticky and space
		    	// branches replace it, so a plain key keeps this one.
		    	int drawableId = getResources().getIdentifier(normalKeyPressedBackground, "drawable", getContext().getPackageName());
		    	// The flag tests run in a fixed order. A key with both modifier and sticky set
		    	// reaches only the third branch, which uses the space styling.
		    	if(key.modifier==true && key.sticky==false){
		    		paint.setColor(Color.parseColor(modifierKeyPressedTextColor));
		    		drawableId=getResources().getIdentifier(modifierKeyPressedBackground, "drawable", getContext().getPackageName());
		    	} else if (key.sticky==true && key.modifier==false){
		    		paint.setColor(Color.parseColor(stickyKeyPressedTextColor));
		    		drawableId=getResources().getIdentifier(stickyKeyPressedBackground, "drawable", getContext().getPackageName());
		    	} else if (key.sticky==true && key.modifier==true){
		    		paint.setColor(Color.parseColor(spaceKeyPressedTextColor));
		    		drawableId=getResources().getIdentifier(spaceKeyPressedBackground, "drawable", getContext().getPackageName());
		    	} else {
		    		paint.setColor(Color.parseColor(normalKeyPressedTextColor));
		    	}
		        // The drawable is fetched fresh for each key. Setting its colour filter or alpha
		        // below applies to this drawable for the current draw.
		        d = ContextCompat.getDrawable(context, drawableId);
		        
		        // When the background type is "fancy_background", the drawable keeps its own
		        // colours. Otherwise SRC_IN replaces its colour and keeps its shape. Keys with
		        // both flags fall to the else branch and get the normal colour.
		        if(!themeSettings.getBackgroundType().equals("fancy_background")){
			        if(key.modifier==true && key.sticky==false){
			        	d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(modifierKeyPressedBackgroundColor), PorterDuff.Mode.SRC_IN));
			        } else if (key.sticky==true && key.modifier==false){
			        	d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(stickyKeyPressedBackgroundColor), PorterDuff.Mode.SRC_IN));
			        } else {
			        	d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(normalKeyPressedBackgroundColor), PorterDuff.Mode.SRC_IN));
			        }
		        }
		        // The click sound is played from the draw pass. It sounds once for each redraw
		        // that finds this key pressed.
		        playKeySound();
		    } else {
		    	// Unpressed keys follow the same group rules with the non-pressed colours and
		    	// drawables.
		    	int drawableId = getResources().getIdentifier(normalKeyBackground, "drawable", getContext().getPackageName());
		        if(key.modifier==true && key.sticky==false){
		    		paint.setColor(Color.parseColor(modifierKeyTextColor));
		    		drawableId=getResources().getIdentifier(modifierKeyBackground, "drawable", getContext().getPackageName());
		    	} else if (key.sticky==true && key.modifier==false){
		    		paint.setColor(Color.parseColor(stickyKeyTextColor));
		    		drawableId=getResources().getIdentifier(stickyKeyBackground, "drawable", getContext().getPackageName());
		    	} else if (key.sticky==true && key.modifier==true){
		    		paint.setColor(Color.parseColor(spaceKeyTextColor));
		    		drawableId=getResources().getIdentifier(spaceKeyBackground, "drawable", getContext().getPackageName());
		    	} else {
		    		paint.setColor(Color.parseColor(normalKeyTextColor));
		    	}
		        d = ContextCompat.getDrawable(context, drawableId);
		        
		        if(!themeSettings.getBackgroundType().equals("fancy_background")){
			        if(key.modifier==true && key.sticky==false){
			        	d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(modifierKeyBackgroundColor), PorterDuff.Mode.SRC_IN));
			        } else if (key.sticky==true && key.modifier==false){
			        	d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(stickyKeyBackgroundColor), PorterDuff.Mode.SRC_IN));
			        } else  {
			        	d.setColorFilter(new PorterDuffColorFilter(Color.parseColor(normalKeyBackgroundColor), PorterDuff.Mode.SRC_IN));
			        }
		        }

		    }
		    // Stretches the background over the key's full rectangle. For example, a key at x=10
		    // and width 100 gets a right edge of 110.
		    d.setBounds(key.x, key.y, key.x+key.width, key.y+key.height);
		    // The opacity preference is applied to the background only. Labels and icons are drawn
		    // at full alpha.
		    d.setAlpha(themeSettings.getForegroundOpacity());
		    d.draw(canvas);
		    
		    
		    // Shift case is applied only to what is drawn. The hint checks below still compare
		    // against the raw key.label.
		    String label = key.label == null? null : applyShiftCase(key.label).toString();
			if(key.label != null){
					
				// The small size is used only for a multi-character label on a key with fewer than
				// two codes. For example, "abc" with one code gets 14, while "a" gets 18.
				if(label.length()>1 && key.codes.length < 2){
					paint.setTextSize(textSize14);
					paint.setTypeface(typeface);
				} else {
					paint.setTextSize(textSize18);
					paint.setTypeface(typeface);
				}
				// A 1-pixel black shadow at zero offset outlines the text so it stays readable on
				// any background colour. The shadow stays on the paint and also applies to the
				// hint text.
				paint.setShadowLayer(1, 0, 0, Color.parseColor("#000000"));

				// Align.CENTER centres the text on the key's middle. The baseline is put 10 pixels
				// below the vertical centre so the glyphs look roughly centred.
				canvas.drawText(label, key.x+(key.width/2), key.y+(key.height/2)+10, paint);
			} else {
				// Keys without a label draw their icon centred at its natural size. For example, a
				// 100-wide key at x=0 with a 40-wide icon gets left=30 and right=70.
				key.icon.setBounds(key.x+((key.width-key.icon.getIntrinsicWidth())/2), 
						key.y+((key.height-key.icon.getIntrinsicHeight())/2),  
						key.x+((key.width-key.icon.getIntrinsicWidth())/2)+
						key.icon.getIntrinsicWidth(),
						key.y+((key.height-key.icon.getIntrinsicHeight())/2)+
						key.icon.getIntrinsicHeight());
				
				// Code 32 is the space key. Its icon is stretched to the key width minus 25 pixels
				// on each side, and to the key height minus 10 pixels at the bottom.
				if(key.codes[0] == 32){
					key.icon.setBounds(key.x+25, key.y, key.x+key.width-25, key.y+key.height-10);
				}
				
				// SRC_ATOP tints the icon's opaque pixels with the group's unpressed text colour,
				// even when the key is pressed.
				if(key.modifier==true && key.sticky==false){
		    		key.icon.setColorFilter(Color.parseColor(modifierKeyTextColor), PorterDuff.Mode.SRC_ATOP);
		    	} else if (key.sticky==true && key.modifier==false){
		    		key.icon.setColorFilter(Color.parseColor(stickyKeyTextColor), PorterDuff.Mode.SRC_ATOP);
		    	} else if (key.sticky==true && key.modifier==true){
		    		key.icon.setColorFilter(Color.parseColor(spaceKeyTextColor), PorterDuff.Mode.SRC_ATOP);
		    	} else {
		    		key.icon.setColorFilter(Color.parseColor(normalKeyTextColor), PorterDuff.Mode.SRC_ATOP);
		    	}
				
				key.icon.draw(canvas);
			}
			
			
			// Long-press hint drawn in the corner of each letter key
			if(key.label != null){
				// Hints use the default typeface at the smaller dp11 size. The paint colour stays
				// as the key's text colour set above.
				paint.setTypeface(Typeface.DEFAULT);
		        // The pixel size is turned into a string and parsed back to a float, so the value
		        // passed to setTextSize is the same integer pixel count.
		        String canvasKeySize = String.valueOf(getResources().getDimensionPixelSize(R.dimen.dp11));
				paint.setTextSize(Float.parseFloat(canvasKeySize));
				// Hints are placed 10 pixels right of the key centre and canvasKeyY below its top.
				// Each character matches the one onLongPress sends for the same letter.
				if(key.label.toString().equals("q") || key.label.toString().equals("Q")){
					canvas.drawText("1", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.codes[0] == 119 || key.codes[0] == 87 || key.label.toString().equals("\u06f2")){
					canvas.drawText("2", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("e") || key.label.toString().equals("E")){
					canvas.drawText("3", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("r") || key.label.toString().equals("R")){
					canvas.drawText("4", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("t") || key.label.toString().equals("T")){
					canvas.drawText("5", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("y") || key.label.toString().equals("Y")){
					canvas.drawText("6", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("u") || key.label.toString().equals("U")){
					canvas.drawText("7", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("i") || key.label.toString().equals("I")){
					canvas.drawText("8", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("o") || key.label.toString().equals("O")){
					canvas.drawText("9", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("p") || key.label.toString().equals("P")){
					canvas.drawText("0", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("a") || key.label.toString().equals("A")){
					canvas.drawText("@", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("s") || key.label.toString().equals("S")){
					canvas.drawText("#", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("d") || key.label.toString().equals("D")){
					canvas.drawText("&", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("f") || key.label.toString().equals("F")){
					canvas.drawText("*", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("g") || key.label.toString().equals("G")){
					canvas.drawText("-", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("h") || key.label.toString().equals("H")){
					canvas.drawText("+", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("j") || key.label.toString().equals("J")){
					canvas.drawText("=", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("k") || key.label.toString().equals("K")){
					canvas.drawText("(", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("l") || key.label.toString().equals("L")){
					canvas.drawText(")", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("z") || key.label.toString().equals("Z")){
					canvas.drawText("_", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("x") || key.label.toString().equals("X")){
					canvas.drawText("$", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("c") || key.label.toString().equals("C")){
					canvas.drawText("\"", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("v") || key.label.toString().equals("V")){
					canvas.drawText("'", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("b") || key.label.toString().equals("B")){
					canvas.drawText(":", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("n") || key.label.toString().equals("N")){
					canvas.drawText(";", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				} else if(key.label.toString().equals("m") || key.label.toString().equals("M")){
					canvas.drawText("/", (key.x+(key.width/2))+10, key.y+canvasKeyY, paint);
				}
			}
		    
		    

		}
	}

	/**
	 * Returning true means the long press has been handled here, so no popup keyboard opens.
	 * Letter keys in either case send their hint character as a key code. Any other key falls
	 * through to the default behaviour.
	 */
	@Override
    protected boolean onLongPress(Key popupKey) {
		int primaryCode = popupKey.codes[0];
		
        // The cancel key's long press is forwarded as code -100 instead.
        if(popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(-100, null);
            return true;
        } else if(popupKey.codes[0] == 48 && getKeyboard() == Keyboards.secondaryKeyboard) {
            getOnKeyboardActionListener().onText("+");
            return true;
        } else if(popupKey.codes[0] == 42 && getKeyboard() == Keyboards.secondaryKeyboard) {
            getOnKeyboardActionListener().onText("#");
            return true;
        } else if(primaryCode == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener().onKey(-100, null);
            return true;
        } else if(primaryCode == 113 || primaryCode == 81){
        	getOnKeyboardActionListener().onKey((int)'1', null);
            return true;
        } else if(primaryCode == 119 || primaryCode == 87){
        	getOnKeyboardActionListener().onKey((int)'2', null);
            return true;
        } else if(primaryCode == 101 || primaryCode == 69){
        	getOnKeyboardActionListener().onKey((int)'3', null);
            return true;
        } else if(primaryCode == 114 || primaryCode == 82){
        	getOnKeyboardActionListener().onKey((int)'4', null);
            return true;
        } else if(primaryCode == 116 || primaryCode == 84){
        	getOnKeyboardActionListener().onKey((int)'5', null);
            return true;
        } else if(primaryCode == 121 || primaryCode == 89){
        	getOnKeyboardActionListener().onKey((int)'6', null);
            return true;
        } else if(primaryCode == 117 || primaryCode == 85){
        	getOnKeyboardActionListener().onKey((int)'7', null);
            return true;
        } else if(primaryCode == 105 || primaryCode == 73){
        	getOnKeyboardActionListener().onKey((int)'8', null);
            return true;
        } else if(primaryCode == 111 || primaryCode == 79){
        	getOnKeyboardActionListener().onKey((int)'9', null);
            return true;
        } else if(primaryCode == 112 || primaryCode == 80){
        	getOnKeyboardActionListener().onKey((int) '0', null);
            return true;
        } else if(primaryCode == 97 || primaryCode == 65){
        	getOnKeyboardActionListener().onKey((int)'@', null);
            return true;
        } else if(primaryCode == 115 || primaryCode == 83){
        	getOnKeyboardActionListener().onKey((int)'#', null);
            return true;
        } else if(primaryCode == 100 || primaryCode == 68){
        	getOnKeyboardActionListener().onKey((int)'&', null);
            return true;
        } else if(primaryCode == 102 || primaryCode == 70){
        	getOnKeyboardActionListener().onKey((int)'*', null);
            return true;
        } else if(primaryCode == 103 || primaryCode == 71){
        	getOnKeyboardActionListener().onKey((int)'-', null);
            return true;
        } else if(primaryCode == 104 || primaryCode == 72){
        	getOnKeyboardActionListener().onKey((int)'+', null);
            return true;
        } else if(primaryCode == 106 || primaryCode == 74){
        	getOnKeyboardActionListener().onKey((int)'=', null);
            return true;
        } else if(primaryCode == 107 || primaryCode == 75){
        	getOnKeyboardActionListener().onKey((int)'(', null);
            return true;
        } else if(primaryCode == 108 || primaryCode == 76){
        	getOnKeyboardActionListener().onKey((int)')', null);
            return true;
        } else if(primaryCode == 122 || primaryCode == 90){
        	getOnKeyboardActionListener().onKey((int)'_', null);
            return true;
        } else if(primaryCode == 120 || primaryCode == 88){
        	getOnKeyboardActionListener().onKey((int)'$', null);
            return true;
        } else if(primaryCode == 99 || primaryCode == 67){
        	getOnKeyboardActionListener().onKey((int)'\"', null);
            return true;
        } else if(primaryCode == 118 || primaryCode == 86){
        	getOnKeyboardActionListener().onKey((int)'\'', null);
            return true;
        } else if(primaryCode == 98 || primaryCode == 66){
        	getOnKeyboardActionListener().onKey((int)':', null);
        	return true;
        } else if(primaryCode == 110 || primaryCode == 78){
        	getOnKeyboardActionListener().onKey((int)';', null);
        	return true;
        } else if(primaryCode == 109 || primaryCode == 77){
        	getOnKeyboardActionListener().onKey((int)'/', null);
        	return true;
        }

        // Unmatched keys get the framework's long-press handling, which can open the key's popup
        // characters.
        return super.onLongPress(popupKey);
    }
    
    /**
     * Passes the flag straight to KeyboardView without changing it.
     */
    @Override
    public void setPreviewEnabled(boolean previewEnabled) {
        super.setPreviewEnabled(previewEnabled);
    }

    /**
     * Changes the shift state only when the current keyboard is a KeyboardLayout. For any other
     * keyboard it returns false and changes nothing.
     */
    @Override
    public boolean setShifted(boolean shifted) {
        Keyboard keyboard = getKeyboard();

        if(!(keyboard instanceof KeyboardLayout)) {
            return false;
        } else {
            keyboard.setShifted(shifted);
            // Redrawing every key is needed because onDraw applies the shift case to labels
            // through applyShiftCase. Without it, the old letter case would stay on screen.
            invalidateAllKeys();

            return true;
        }
    }

    /**
     * Casts the current keyboard to KeyboardLayout and redraws all keys. The cast throws
     * ClassCastException if another keyboard type is set.
     */
    void setSubtypeOnSpaceKey(InputMethodSubtype subtype) {
        KeyboardLayout keyboard = (KeyboardLayout) getKeyboard();
        invalidateAllKeys();
    }
}
