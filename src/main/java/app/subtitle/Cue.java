/*
 * Holds one subtitle cue in final fields: either text or a bitmap, plus layout values for line,
 * position, anchors, size, text size, alignments, window color, vertical type and shear. Builder
 * collects values, and build hands them all to the constructor, which checks the text-or-bitmap
 * rule and turns text into a String or SpannedString. toBundle and toBundleWithoutBitmap write
 * every field into an Android Bundle under the short keys made in the static block, and fromBundle
 * reads them back through a Builder. Spans pass through CustomSpanBundler, and bitmaps travel as
 * PNG bytes.
 */
package app.subtitle;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Layout.Alignment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import com.google.common.base.Objects;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public final class Cue {
    /**
     * Shared cue with empty text and builder defaults elsewhere. It is built before the static
     * block assigns the FIELD_ keys, which works only because building a cue reads none of them.
     */
    public static final Cue EMPTY = new Builder().setText("").build();
    /**
     * Bundle keys, filled in the static block; each comes from the integer passed there, so
     * changing one makes fromBundle miss that field in bundles written with the old key.
     */
    public static final String FIELD_BITMAP;
    public static final String FIELD_BITMAP_BYTES;
    public static final String FIELD_BITMAP_HEIGHT;
    public static final String FIELD_LINE;
    public static final String FIELD_LINE_ANCHOR;
    public static final String FIELD_LINE_TYPE;
    public static final String FIELD_MULTI_ROW_ALIGNMENT;
    public static final String FIELD_POSITION;
    public static final String FIELD_POSITION_ANCHOR;
    public static final String FIELD_SHEAR_DEGREES;
    public static final String FIELD_SIZE;
    public static final String FIELD_SPANS;
    public static final String FIELD_TEXT;
    public static final String FIELD_TEXT_ALIGNMENT;
    public static final String FIELD_TEXT_SIZE;
    public static final String FIELD_TEXT_SIZE_TYPE;
    public static final String FIELD_VERTICAL_TYPE;
    public static final String FIELD_WINDOW_COLOR;
    public static final String FIELD_WINDOW_COLOR_SET;
    /**
     * Set only when text is null; the constructor requires exactly one of the two.
     */
    public final Bitmap bitmap;
    public final float bitmapHeight;
    public final float line;
    public final int lineAnchor;
    public final int lineType;
    public final Alignment multiRowAlignment;
    public final float position;
    public final int positionAnchor;
    public final float shearDegrees;
    public final float size;
    /**
     * A SpannedString when the input had spans, otherwise a String, or null for a bitmap cue.
     */
    public final CharSequence text;
    public final Alignment textAlignment;
    public final float textSize;
    public final int textSizeType;
    public final int verticalType;
    /**
     * Stored and bundled whatever windowColorSet says; only the flag records whether a color was
     * set.
     */
    public final int windowColor;
    public final boolean windowColorSet;

    static {
        // Each key is its integer written in base 36, so 10 to 18 become the single letters a to
        // i; every integer here must stay unique or two fields would overwrite each other in a
        // bundle.
        FIELD_TEXT = Util.intToStringMaxRadix(0);
        FIELD_SPANS = Util.intToStringMaxRadix(17);
        FIELD_TEXT_ALIGNMENT = Util.intToStringMaxRadix(1);
        FIELD_MULTI_ROW_ALIGNMENT = Util.intToStringMaxRadix(2);
        FIELD_BITMAP = Util.intToStringMaxRadix(3);
        FIELD_BITMAP_BYTES = Util.intToStringMaxRadix(18);
        FIELD_LINE = Util.intToStringMaxRadix(4);
        FIELD_LINE_TYPE = Util.intToStringMaxRadix(5);
        FIELD_LINE_ANCHOR = Util.intToStringMaxRadix(6);
        FIELD_POSITION = Util.intToStringMaxRadix(7);
        FIELD_POSITION_ANCHOR = Util.intToStringMaxRadix(8);
        FIELD_TEXT_SIZE_TYPE = Util.intToStringMaxRadix(9);
        FIELD_TEXT_SIZE = Util.intToStringMaxRadix(10);
        FIELD_SIZE = Util.intToStringMaxRadix(11);
        FIELD_BITMAP_HEIGHT = Util.intToStringMaxRadix(12);
        FIELD_WINDOW_COLOR = Util.intToStringMaxRadix(13);
        FIELD_WINDOW_COLOR_SET = Util.intToStringMaxRadix(14);
        FIELD_VERTICAL_TYPE = Util.intToStringMaxRadix(15);
        FIELD_SHEAR_DEGREES = Util.intToStringMaxRadix(16);
    }

    /**
     * Parameter order differs from the field order: textSizeType and textSize come before size and
     * bitmapHeight, so callers must follow this list, not the field declarations.
     */
    public Cue(CharSequence text, Alignment textAlignment, Alignment multiRowAlignment, Bitmap bitmap, float line, int lineType, int lineAnchor, float position, int positionAnchor, int textSizeType, float textSize, float size, float bitmapHeight, boolean windowColorSet, int windowColor, int verticalType, float shearDegrees) {
        // A cue carries either text or a bitmap, never both.
        if (text == null) {
            // With no text a bitmap is required, and a null one fails here.
            Assertions.checkNotNull(bitmap);
        } else {
            // With text present the bitmap must be null.
            Assertions.checkArgument(bitmap == null);
        }

        // Spanned input is snapshotted as a SpannedString, so later edits to a caller's
        // SpannableString don't reach the cue; other text becomes a String.
        if (text instanceof Spanned) {
            this.text = SpannedString.valueOf(text);
        } else if (text != null) {
            this.text = text.toString();
        } else {
            this.text = null;
        }

        this.textAlignment = textAlignment;
        this.multiRowAlignment = multiRowAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.verticalType = verticalType;
        this.shearDegrees = shearDegrees;
    }

    /**
     * Reads each key only when present, so missing keys keep Builder defaults. The bundle must
     * yield exactly one of text or bitmap: a bitmap cue bundled by toBundleWithoutBitmap has
     * neither, and build rejects it.
     */
    public static Cue fromBundle(Bundle bundle) {
        Builder builder = new Builder();
        CharSequence text = bundle.getCharSequence(FIELD_TEXT);
        if (text != null) {
            builder.setText(text);
            // Spans are reapplied onto a SpannableString copy of the text, which then replaces the
            // plain text set just above.
            ArrayList spans = bundle.getParcelableArrayList(FIELD_SPANS);
            if (spans != null) {
                SpannableString spannable = SpannableString.valueOf(text);

                for (Bundle spanBundle : (ArrayList<Bundle>) spans) {
                    CustomSpanBundler.unbundleAndApplyCustomSpan(spanBundle, spannable);
                }

                builder.setText(spannable);
            }
        }

        Alignment alignment = (Alignment)bundle.getSerializable(FIELD_TEXT_ALIGNMENT);
        if (alignment != null) {
            builder.setTextAlignment(alignment);
        }

        alignment = (Alignment)bundle.getSerializable(FIELD_MULTI_ROW_ALIGNMENT);
        if (alignment != null) {
            builder.setMultiRowAlignment(alignment);
        }

        // A Bitmap parcelable wins over PNG bytes; if both are absent or decoding returns null,
        // the bitmap stays null.
        Bitmap bitmap = (Bitmap)bundle.getParcelable(FIELD_BITMAP);
        if (bitmap != null) {
            builder.setBitmap(bitmap);
        } else {
            byte[] bitmapBytes = bundle.getByteArray(FIELD_BITMAP_BYTES);
            if (bitmapBytes != null) {
                builder.setBitmap(BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length));
            }
        }

        // Line and line type are restored only together: FIELD_LINE without FIELD_LINE_TYPE leaves
        // both at their sentinels.
        String key = FIELD_LINE;
        if (bundle.containsKey(key)) {
            String lineTypeKey = FIELD_LINE_TYPE;
            if (bundle.containsKey(lineTypeKey)) {
                builder.setLine(bundle.getFloat(key), bundle.getInt(lineTypeKey));
            }
        }

        key = FIELD_LINE_ANCHOR;
        if (bundle.containsKey(key)) {
            builder.setLineAnchor(bundle.getInt(key));
        }

        key = FIELD_POSITION;
        if (bundle.containsKey(key)) {
            builder.setPosition(bundle.getFloat(key));
        }

        key = FIELD_POSITION_ANCHOR;
        if (bundle.containsKey(key)) {
            builder.setPositionAnchor(bundle.getInt(key));
        }

        // Same pairing rule as line: a text size needs its type key too.
        key = FIELD_TEXT_SIZE;
        if (bundle.containsKey(key)) {
            String textSizeTypeKey = FIELD_TEXT_SIZE_TYPE;
            if (bundle.containsKey(textSizeTypeKey)) {
                builder.setTextSize(bundle.getFloat(key), bundle.getInt(textSizeTypeKey));
            }
        }

        key = FIELD_SIZE;
        if (bundle.containsKey(key)) {
            builder.setSize(bundle.getFloat(key));
        }

        key = FIELD_BITMAP_HEIGHT;
        if (bundle.containsKey(key)) {
            builder.setBitmapHeight(bundle.getFloat(key));
        }

        key = FIELD_WINDOW_COLOR;
        if (bundle.containsKey(key)) {
            builder.setWindowColor(bundle.getInt(key));
        }

        // Must run after setWindowColor, which always marks the color set; a false or missing flag
        // clears it again. Example: color 5 with flag false gives windowColor 5 and windowColorSet
        // false.
        if (!bundle.getBoolean(FIELD_WINDOW_COLOR_SET, false)) {
            builder.clearWindowColor();
        }

        key = FIELD_VERTICAL_TYPE;
        if (bundle.containsKey(key)) {
            builder.setVerticalType(bundle.getInt(key));
        }

        key = FIELD_SHEAR_DEGREES;
        if (bundle.containsKey(key)) {
            builder.setShearDegrees(bundle.getFloat(key));
        }

        return builder.build();
    }

    /**
     * Every layout field is written unconditionally, sentinels included, so fromBundle restores
     * unset values as the same sentinels.
     */
    public final Bundle toBundleWithoutBitmap() {
        Bundle bundle = new Bundle();
        CharSequence text = this.text;
        if (text != null) {
            bundle.putCharSequence(FIELD_TEXT, text);
            if (text instanceof Spanned) {
                // The span list is stored only when non-empty; otherwise fromBundle keeps the text
                // exactly as written under FIELD_TEXT.
                ArrayList spans = CustomSpanBundler.bundleCustomSpans((Spanned)text);
                if (!spans.isEmpty()) {
                    bundle.putParcelableArrayList(FIELD_SPANS, spans);
                }
            }
        }

        // Null alignments are stored as null and read back as null, which fromBundle skips,
        // leaving the builder's null default.
        bundle.putSerializable(FIELD_TEXT_ALIGNMENT, this.textAlignment);
        bundle.putSerializable(FIELD_MULTI_ROW_ALIGNMENT, this.multiRowAlignment);
        bundle.putFloat(FIELD_LINE, this.line);
        bundle.putInt(FIELD_LINE_TYPE, this.lineType);
        bundle.putInt(FIELD_LINE_ANCHOR, this.lineAnchor);
        bundle.putFloat(FIELD_POSITION, this.position);
        bundle.putInt(FIELD_POSITION_ANCHOR, this.positionAnchor);
        bundle.putInt(FIELD_TEXT_SIZE_TYPE, this.textSizeType);
        bundle.putFloat(FIELD_TEXT_SIZE, this.textSize);
        bundle.putFloat(FIELD_SIZE, this.size);
        bundle.putFloat(FIELD_BITMAP_HEIGHT, this.bitmapHeight);
        bundle.putBoolean(FIELD_WINDOW_COLOR_SET, this.windowColorSet);
        bundle.putInt(FIELD_WINDOW_COLOR, this.windowColor);
        bundle.putInt(FIELD_VERTICAL_TYPE, this.verticalType);
        bundle.putFloat(FIELD_SHEAR_DEGREES, this.shearDegrees);
        return bundle;
    }

    /**
     * Compares text by content with TextUtils.equals, alignments by reference, bitmaps with sameAs
     * and every number with ==, so distinct Bitmap objects with the same pixels still match.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        } else if (obj != null && Cue.class == obj.getClass()) {
            Cue other = (Cue)obj;

            if (TextUtils.equals(this.text, other.text) && this.textAlignment == other.textAlignment && this.multiRowAlignment == other.multiRowAlignment) {
                Bitmap bitmap = this.bitmap;
                if (bitmap == null) {
                    if (other.bitmap != null) {
                        return false;
                    }
                } else {
                    Bitmap otherBitmap = other.bitmap;
                    if (otherBitmap == null || !bitmap.sameAs(otherBitmap)) {
                        return false;
                    }
                }

                // result is never changed from true, so the ternary returns whether all numeric
                // and flag fields match.
                return this.line == other.line && this.lineType == other.lineType && this.lineAnchor == other.lineAnchor && this.position == other.position && this.positionAnchor == other.positionAnchor && this.size == other.size && this.bitmapHeight == other.bitmapHeight && this.windowColorSet == other.windowColorSet && this.windowColor == other.windowColor && this.textSizeType == other.textSizeType && this.textSize == other.textSize && this.verticalType == other.verticalType && this.shearDegrees == other.shearDegrees ? result : false;
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Combines all seventeen fields, boxing the primitives, through Guava's Objects.hashCode.
        return Objects.hashCode(new Object[]{this.text, this.textAlignment, this.multiRowAlignment, this.bitmap, this.line, this.lineType, this.lineAnchor, this.position, this.positionAnchor, this.size, this.bitmapHeight, this.windowColorSet, this.windowColor, this.textSizeType, this.textSize, this.verticalType, this.shearDegrees});
    }

    /**
     * Extends toBundleWithoutBitmap with the bitmap as PNG bytes, which fromBundle decodes. PNG
     * ignores the quality argument 0, so no pixels are lost; checkState fails if compress returns
     * false.
     */
    public Bundle toBundle() {
        Bundle bundle = this.toBundleWithoutBitmap();
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Assertions.checkState(bitmap.compress(CompressFormat.PNG, 0, output));
            bundle.putByteArray(FIELD_BITMAP_BYTES, output.toByteArray());
        }

        return bundle;
    }

    /**
     * Returns a builder preloaded with this cue's values, for deriving a changed copy without
     * touching this cue.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * Mutable collector for a Cue, with public fields. Unset values are sentinels: -3.4028235E38F,
     * the negative of Float.MAX_VALUE, for floats and Integer.MIN_VALUE for ints, which Cue keeps
     * and bundles unchanged.
     */
    public static final class Builder {
        public Bitmap bitmap;
        public float bitmapHeight;
        public float line;
        public int lineAnchor;
        public int lineType;
        public Alignment multiRowAlignment;
        public float position;
        public int positionAnchor;
        public float shearDegrees;
        public float size;
        public CharSequence text;
        public Alignment textAlignment;
        public float textSize;
        public int textSizeType;
        public int verticalType;
        public int windowColor;
        public boolean windowColorSet;

        /**
         * Every field gets its unset value except shearDegrees, which keeps Java's default 0.0f
         * rather than a sentinel.
         */
        public Builder() {
            this.text = null;
            this.bitmap = null;
            this.textAlignment = null;
            this.multiRowAlignment = null;
            this.line = -3.4028235E38F;
            this.lineType = Integer.MIN_VALUE;
            this.lineAnchor = Integer.MIN_VALUE;
            this.position = -3.4028235E38F;
            this.positionAnchor = Integer.MIN_VALUE;
            this.textSizeType = Integer.MIN_VALUE;
            this.textSize = -3.4028235E38F;
            this.bitmapHeight = -3.4028235E38F;
            this.size = -3.4028235E38F;
            this.windowColorSet = false;
            // The color starts at -16777216 while windowColorSet stays false, so the value is
            // carried but unflagged until setWindowColor.
            this.windowColor = -16777216;
            this.verticalType = Integer.MIN_VALUE;
        }

        /**
         * Copies all seventeen fields including the window-color flag, so building an untouched
         * copy gives a cue with the same values.
         */
        public Builder(Cue cue) {
            this.text = cue.text;
            this.bitmap = cue.bitmap;
            this.textAlignment = cue.textAlignment;
            this.multiRowAlignment = cue.multiRowAlignment;
            this.line = cue.line;
            this.lineType = cue.lineType;
            this.lineAnchor = cue.lineAnchor;
            this.position = cue.position;
            this.positionAnchor = cue.positionAnchor;
            this.textSizeType = cue.textSizeType;
            this.textSize = cue.textSize;
            this.bitmapHeight = cue.bitmapHeight;
            this.size = cue.size;
            this.windowColorSet = cue.windowColorSet;
            this.windowColor = cue.windowColor;
            this.verticalType = cue.verticalType;
            this.shearDegrees = cue.shearDegrees;
        }

        public Cue build() {
            // Arguments follow the constructor's order; swapping two floats here would still
            // compile.
            return new Cue(this.text, this.textAlignment, this.multiRowAlignment, this.bitmap, this.line, this.lineType, this.lineAnchor, this.position, this.positionAnchor, this.textSizeType, this.textSize, this.size, this.bitmapHeight, this.windowColorSet, this.windowColor, this.verticalType, this.shearDegrees);
        }

        /**
         * Clears only the flag; windowColor keeps its value and is still bundled.
         */
        public Builder clearWindowColor() {
            this.windowColorSet = false;
            return this;
        }

        public int getLineAnchor() {
            return this.lineAnchor;
        }

        public int getPositionAnchor() {
            return this.positionAnchor;
        }

        public CharSequence getText() {
            return this.text;
        }

        /**
         * Pair with null text; build accepts exactly one of bitmap and text.
         */
        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setBitmapHeight(float bitmapHeight) {
            this.bitmapHeight = bitmapHeight;
            return this;
        }

        /**
         * Line and its type are only ever set together.
         */
        public Builder setLine(float line, int lineType) {
            this.line = line;
            this.lineType = lineType;
            return this;
        }

        public Builder setLineAnchor(int lineAnchor) {
            this.lineAnchor = lineAnchor;
            return this;
        }

        public Builder setMultiRowAlignment(Alignment multiRowAlignment) {
            this.multiRowAlignment = multiRowAlignment;
            return this;
        }

        public Builder setPosition(float position) {
            this.position = position;
            return this;
        }

        public Builder setPositionAnchor(int positionAnchor) {
            this.positionAnchor = positionAnchor;
            return this;
        }

        public Builder setShearDegrees(float shearDegrees) {
            this.shearDegrees = shearDegrees;
            return this;
        }

        public Builder setSize(float size) {
            this.size = size;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTextAlignment(Alignment textAlignment) {
            this.textAlignment = textAlignment;
            return this;
        }

        /**
         * Text size and its type are only ever set together.
         */
        public Builder setTextSize(float textSize, int textSizeType) {
            this.textSize = textSize;
            this.textSizeType = textSizeType;
            return this;
        }

        public Builder setVerticalType(int verticalType) {
            this.verticalType = verticalType;
            return this;
        }

        /**
         * The only setter that marks windowColorSet; clearWindowColor undoes just the flag.
         */
        public Builder setWindowColor(int windowColor) {
            this.windowColor = windowColor;
            this.windowColorSet = true;
            return this;
        }
    }
}
