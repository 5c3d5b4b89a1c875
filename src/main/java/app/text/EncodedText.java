/*
 * Holds two public byte arrays that other classes read by field name. The final fields fix which
 * arrays these are, not their contents.
 */
package app.text;

/**
 * The hidden billing strings, read by UiHelper.decodeTextA and decodeTextB. Only placeholders
 * stand here: the real values are not part of this source.
 */
public class EncodedText {
    public static final byte[] bytesA = {};
    public static final byte[] bytesB = {};
}
