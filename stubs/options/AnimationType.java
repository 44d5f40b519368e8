// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package options;

/** Which animation the indicator plays when the page changes. */
public enum AnimationType {
    NONE, COLOR, SCALE, WORM, FILL, SLIDE, THIN_WORM, DROP, SWAP, SCALE_DOWN
}
