// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package options;

/** How the indicator's dots are laid out. */
public enum Orientation {
    HORIZONTAL, VERTICAL
}
