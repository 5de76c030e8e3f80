package sa.briletor.fadfedapp.settings;

/**
 * Post this event when user set to dark theme
 * that REST of the activities will respond changes
 */

public class DarkThemeEvent {
    /**
     * True when the user chose the dark theme, false otherwise.
     */
    public boolean isDark;

    public DarkThemeEvent(boolean isDark) {
        this.isDark = isDark;
    }
}
