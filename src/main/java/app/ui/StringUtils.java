/*
 * Text helpers for the UI: splitting on a set of separator characters, percent-encoding every
 * UTF-8 byte, and shortening a string with an ellipsis to fit a pixel width in a given font.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class StringUtils {

    /**
     * Any character in separators ends a token and empty tokens are dropped, so split("a,,b", ",")
     * gives {"a", "b"} and an empty string gives a zero-length array.
     */
    public final static String[] split(String s, String separators) {
        StringBuffer buf = new StringBuffer();
        Vector tokens = new Vector();
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (separators.indexOf(chars[i]) != -1) {
                if (buf.length() > 0) {
                    tokens.addElement(buf.toString());
                    buf.setLength(0);
                }
            } else {
                buf.append(chars[i]);
            }
        }
        if (buf.length() > 0) {
            tokens.addElement(buf.toString());
        }
        String[] result = new String[tokens.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (String) tokens.elementAt(i);
        }
        return result;
    }

    /**
     * Every byte is encoded, letters included, with lowercase hex digits: "A" becomes "%41".
     */
    public final static String urlEncode(String input) {
        StringBuffer result = new StringBuffer();
        try {
            byte[] bytes = input.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking undoes Java's signed bytes, so byte -61 becomes 195.
                int value = bytes[i] & 0xFF;
                // Percent-encoding needs two hex digits per byte
                result.append("%" + (value < 0x10 ? "0" : "") + Integer.toHexString(value));
            }
        } catch (UnsupportedEncodingException ignore) {
        }
        return result.toString();
    }

    public final static String truncateToWidth(Font font, int maxWidth, String text) {
        String result = "";
        if (font == null || text == null) {
            return result;
        }
        // Only a width strictly below maxWidth is returned unchanged; an exact fit is still
        // shortened.
        int totalWidth = font.stringWidth(text);
        if (totalWidth < maxWidth) {
            return text;
        } else {
            String ellipsis = "...";
            int idx = 0;
            while (true) {
                char ch = text.charAt(idx);
                int widthSoFar = font.stringWidth(result);
                int charWidth = font.stringWidth(ch + "");
                // Characters are added while prefix, next character and ellipsis together stay
                // under maxWidth; the first character that would reach it is dropped and "..."
                // appended.
                if (((widthSoFar + charWidth + font.stringWidth(ellipsis)) >= maxWidth)) {
                    result = result + ellipsis;
                    break;
                } else {
                    result = result + ch;
                    idx++;
                }
            }
        }
        return result;
    }
}
