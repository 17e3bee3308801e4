/*
 * Holds darkMode as one static flag, so a single value is shared by every ThemeState and every
 * caller.
 */
package themes.core.mode;

import android.content.Context;

/**
 * The night-mode choice that the home screen applied: darkMode is true while the dark theme is on.
 */
public class ThemeState {
    public static boolean darkMode;

    public ThemeState(final Context context, final int mode) {
    }
}
