/*
 * Plain data holder for the theme colour; mainColor is assigned directly.
 */
package app.theme;

/**
 * The app's theme as the app info gives it: its main colour (the app's background colour).
 */
public class AppTheme {
    public int mainColor;
}
