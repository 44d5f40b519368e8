// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview), which no public Maven
// registry serves: the piece its copied animation controller (indicator/animation) calls.
package options;

/** The indicator's look and state: dot size, spacing, colours, animation and the pages selected. */
public class IndicatorOptions {
    /**
     * These values are fixed and the class has no setters, whereas PageIndicatorView sets each one
     * from its attributes or its setters.
     */
    private int radius = 6;
    private int padding = 8;
    private int paddingLeft;
    private int paddingTop;
    private int stroke = 1;
    private float scaleFactor = 0.7f;
    private int unselectedColor = 0x33000000;
    private int selectedColor = 0xff000000;
    private long animationDuration = 350;
    private boolean interactiveAnimation;
    private int selectedPosition;
    private int selectingPosition;
    private int lastSelectedPosition;
    private AnimationType animationType = AnimationType.NONE;
    private Orientation orientation = Orientation.HORIZONTAL;

    public int getRadius() { return radius; }
    public int getPadding() { return padding; }
    public int getPaddingLeft() { return paddingLeft; }
    public int getPaddingTop() { return paddingTop; }
    public int getStroke() { return stroke; }
    public float getScaleFactor() { return scaleFactor; }
    public int getUnselectedColor() { return unselectedColor; }
    public int getSelectedColor() { return selectedColor; }
    public long getAnimationDuration() { return animationDuration; }
    public boolean isInteractiveAnimation() { return interactiveAnimation; }
    public int getSelectedPosition() { return selectedPosition; }
    public int getSelectingPosition() { return selectingPosition; }
    public int getLastSelectedPosition() { return lastSelectedPosition; }
    public AnimationType getAnimationType() { return animationType; }
    public Orientation getOrientation() { return orientation; }
}
