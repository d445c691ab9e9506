package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for FancyButton, written from the app's calls: a clickable row holding a Font Awesome
 * icon glyph (assets/fontawesome-webfont.ttf) and a text, the icon left (position 1) or right of
 * the text. Works from XML layouts; the background comes from the layout.
 */
public class FancyButton extends LinearLayout {

    private final TextView mIconView;
    private final TextView mTextView;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        mIconView = new TextView(context);
        mIconView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf"));
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        addView(mIconView);
        addView(mTextView);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setIconResource(String icon) {
        mIconView.setText(icon);
    }

    public void setIconColor(int color) {
        mIconView.setTextColor(color);
    }

    /** 1 puts the icon left of the text, any other position right of it. */
    public void setIconPosition(int position) {
        removeView(mIconView);
        addView(mIconView, position == 1 ? 0 : 1);
    }

    /** The icon size in sp. */
    public void setFontIconSize(int size) {
        mIconView.setTextSize(size);
    }
}
