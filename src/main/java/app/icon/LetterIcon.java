/*
 * Draws a filled circle through ShapeDrawable and writes the text in white bold at its centre. The
 * Builder collects an optional pixel size and builds a LetterIconFactory. The factory then makes
 * one new icon of that size on each createIcon call.
 */
package app.icon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A round list icon: the given letters in white on a disc of the given colour.
 */
public class LetterIcon extends ShapeDrawable {
    private final String text;
    /**
     * Kept apart from the shape's own paint, which holds the disc colour.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LetterIcon(String text, int color, int size) {
        super(new OvalShape());
        this.text = text;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A size of -1 (none configured) leaves the icon to fill the bounds it is given.
        setIntrinsicWidth(size);
        setIntrinsicHeight(size);
    }

    @Override
    public void draw(Canvas canvas) {
        // The disc is drawn first so the letters land on top of it.
        super.draw(canvas);
        Rect bounds = getBounds();
        // The text size is half the smaller side: bounds of 96 by 80 give a text size of 40.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // Centre the letters vertically on the disc.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        // The centre x works because the paint aligns text to CENTER.
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Stays -1 until size is called.
         */
        private int size = -1;

        /**
         * beginConfig and endConfig only return the builder; they set nothing.
         */
        public Builder beginConfig() {
            return this;
        }

        /**
         * @param px width and height of the icons in pixels
         */
        public Builder size(int px) {
            this.size = px;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public LetterIconFactory build() {
            // The factory takes the size now, so later calls on this builder do not change it.
            return new LetterIconFactory(size);
        }
    }

    /**
     * Makes icons of one size.
     */
    public static class LetterIconFactory {
        private final int size;

        LetterIconFactory(int size) {
            this.size = size;
        }

        /**
         * Each call returns a new drawable.
         */
        public Drawable createIcon(String text, int color) {
            return new LetterIcon(text, color, size);
        }
    }
}
