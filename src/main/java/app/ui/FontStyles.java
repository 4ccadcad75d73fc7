/*
 * Maps style names to MIDP font style flags and builds small proportional fonts from them, the
 * same face and size as defaultFont. The name table is filled in the static initializer before
 * createFont is first used.
 */
package app.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public final class FontStyles {

    public final static Font defaultFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Hashtable styleCodes;
    static {
        styleCodes = new Hashtable();
        styleCodes.put("UNDERLINED", new Integer(Font.STYLE_UNDERLINED));
        styleCodes.put("PLAIN", new Integer(Font.STYLE_PLAIN));
        styleCodes.put("BOLD", new Integer(Font.STYLE_BOLD));
        styleCodes.put("ITALIC", new Integer(Font.STYLE_ITALIC));
    }

    public static Font createFont(String[] styles) {
        int code = Font.STYLE_PLAIN;
        if (styles != null && styles.length > 0) {
            for (int i = 0; i < styles.length; i++) {
                // Style constants are bit flags, so OR-ing combines them: {"BOLD", "ITALIC"} gives
                // STYLE_BOLD | STYLE_ITALIC, and PLAIN, being zero, adds nothing.
                code = code | ((Integer) styleCodes.get(styles[i])).intValue();
            }
        }
        return Font.getFont(Font.FACE_PROPORTIONAL, code, Font.SIZE_SMALL);
    }
}
