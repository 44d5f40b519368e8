/*
 * Turns IndicatorOptions into the indicator's current animation. resetAnimation and updateProgress
 * set the interactive flag and progress, then dispatchAnimation picks a builder by the options'
 * animation type. Each builder reads colors, radius, positions and duration from the options,
 * configures the cached animation from AnimationProvider, and either sets it to the stored
 * progress in interactive mode or starts it. The result is kept as currentAnimation so
 * endAnimation can finish it. The constructor's listener is handed to AnimationProvider for every
 * animation it creates and also receives null when the type is NONE.
 */
package indicator.animation;

import animations.IndicatorAnimation;
import coordinates.CoordinateUtils;
import indicator.animation.AnimationProvider.ValueUpdateListener;
import options.IndicatorOptions;
import options.Orientation;

public class AnimationController {

    /**
     * Read anew on every dispatch, so changes to the options take effect the next time
     * resetAnimation or updateProgress runs.
     */
    private IndicatorOptions params;
    private ValueUpdateListener valueListener;
    private AnimationProvider animationProvider;
    /**
     * Last animation built; it stays unchanged when the type is NONE and is null until the first
     * dispatch of another type.
     */
    private IndicatorAnimation currentAnimation;

    /**
     * Set by updateProgress and cleared by resetAnimation; every builder checks it to choose
     * between setProgress and start.
     */
    private boolean interactive;
    /**
     * Value handed to setProgress in interactive mode; resetAnimation sets it back to 0.
     */
    private float progress;

    public AnimationController(IndicatorOptions params, ValueUpdateListener listener) {
        this.animationProvider = new AnimationProvider(listener);
        this.valueListener = listener;
        this.params = params;
    }

    private void dispatchAnimation() {
        // Each case builds and runs one animation type; NONE builds nothing and only sends null to
        // the listener.
        switch (params.getAnimationType()) {
            case NONE:
                valueListener.onValueUpdated(null);
                break;

            case COLOR:
                createColorAnimation();
                break;

            case SCALE:
                createScaleAnimation();
                break;

            case WORM:
                createWormAnimation();
                break;

            case FILL:
                createFillAnimation();
                break;

            case SLIDE:
                createSlideAnimation();
                break;

            case THIN_WORM:
                createThinWormAnimation();
                break;

            case DROP:
                createDropAnimation();
                break;

            case SWAP:
                createSwapAnimation();
                break;

            case SCALE_DOWN:
                createScaleDownAnimation();
                break;
        }
    }

    private void createColorAnimation() {
        int unselectedColor = params.getUnselectedColor();
        int selectedColor = params.getSelectedColor();
        long duration = params.getAnimationDuration();

        // The selected color is passed first and the unselected second, the same order used by the
        // fill, scale and scale-down builders.
        IndicatorAnimation animation = animationProvider.getColorAnimation()
                .withColors(selectedColor, unselectedColor).duration(duration);

        // In interactive mode the animation is moved to the stored progress instead of being
        // started; otherwise it runs on its own for the configured duration.
        if (interactive) {
            animation.setProgress(progress);
        } else {
            animation.start();
        }

        this.currentAnimation = animation;
    }

    private void createDropAnimation() {
        // In interactive mode the move runs from the selected to the selecting position, otherwise
        // from the last selected to the selected one; for example selected 1 and selecting 2
        // during a drag give indexes 1 and 2, which getCoordinate then turns into coordinates.
        int unselectedCoordinate = params.isInteractiveAnimation() ? params.getSelectedPosition() : params.getLastSelectedPosition();
        int selectedCoordinate = params.isInteractiveAnimation() ? params.getSelectingPosition() : params.getSelectedPosition();

        int previousSelectedPosition = CoordinateUtils.getCoordinate(params, unselectedCoordinate);
        int newSelectedPosition = CoordinateUtils.getCoordinate(params, selectedCoordinate);

        // Padding is paddingLeft when the orientation is not horizontal and paddingTop when it is.
        int padding = params.getOrientation() != Orientation.HORIZONTAL ? params.getPaddingLeft() : params.getPaddingTop();
        int radius = params.getRadius();
        // The drop height goes from three radii plus padding to one radius plus padding; with
        // radius 6 and padding 4 that is 22 down to 10.
        int heightStart = radius * 3 + padding;
        int heightEnd = radius + padding;

        long duration = params.getAnimationDuration();

        IndicatorAnimation animation = animationProvider.getDropAnimation()
                .dropDuration(duration).withCoordinates(previousSelectedPosition, newSelectedPosition,
                        heightStart, heightEnd, radius);

        if (interactive) {
            animation.setProgress(progress);
        } else {
            animation.start();
        }

        this.currentAnimation = animation;
    }

    private void createFillAnimation() {
        int unselectedColor = params.getUnselectedColor();
        int selectedColor = params.getSelectedColor();
        int radius = params.getRadius();
        int stroke = params.getStroke();
        long duration = params.getAnimationDuration();

        IndicatorAnimation animation = animationProvider.getFillAnimation()
                .withFill(selectedColor, unselectedColor, radius, stroke)
                .duration(duration);

        if (interactive) {
            animation.setProgress(progress);
        } else {
            animation.start();
        }

        this.currentAnimation = animation;
    }

    private void createScaleAnimation() {
        int unselectedColor = params.getUnselectedColor();
        int selectedColor = params.getSelectedColor();
        int radius = params.getRadius();
        float scaleFactor = params.getScaleFactor();
        long duration = params.getAnimationDuration();

        IndicatorAnimation animation = animationProvider.getScaleAnimation()
                .withScale(selectedColor, unselectedColor, radius, scaleFactor)
                .duration(duration);

        if (interactive) {
            animation.setProgress(progress);
        } else {
            animation.start();
        }

        this.currentAnimation = animation;
    }

    private void createScaleDownAnimation() {
        int unselectedColor = params.getUnselectedColor();
        int selectedColor = params.getSelectedColor();
        int radius = params.getRadius();
        float scaleFactor = params.getScaleFactor();
        long duration = params.getAnimationDuration();

        IndicatorAnimation animation = animationProvider.getScaleDownAnimation()
                .withScale(selectedColor, unselectedColor, radius, scaleFactor)
                .duration(duration);

        if (interactive) {
            animation.setProgress(progress);
        } else {
            animation.start();
        }

        this.currentAnimation = animation;
    }

    private void createSlideAnimation() {
        // Indexes are chosen the same way as for the drop animation; only the two coordinates and
        // the duration configure the slide.
        int unselectedCoordinate = params.isInteractiveAnimation() ? params.getSelectedPosition() : params.getLastSelectedPosition();
        int selectedCoordinate = params.isInteractiveAnimation() ? params.getSelectingPosition() : params.getSelectedPosition();

        int previousSelectedPosition = CoordinateUtils.getCoordinate(params, unselectedCoordinate);
        int newSelectedPosition = CoordinateUtils.getCoordinate(params, selectedCoordinate);

        long duration = params.getAnimationDuration();

        IndicatorAnimation animation = animationProvider.getSlideAnimation()
                .withCoordinates(previousSelectedPosition, newSelectedPosition)
                .duration(duration);

        if (interactive) {
            animation.setProgress(progress);
        } else {
            animation.start();
        }

        this.currentAnimation = animation;
    }

    private void createSwapAnimation() {
        // Configured like the slide animation, with the same two coordinates and duration, but on
        // the swap animation.
        int unselectedCoordinate = params.isInteractiveAnimation() ? params.getSelectedPosition() : params.getLastSelectedPosition();
        int selectedCoordinate = params.isInteractiveAnimation() ? params.getSelectingPosition() : params.getSelectedPosition();

        int previousSelectedPosition = CoordinateUtils.getCoordinate(params, unselectedCoordinate);
        int newSelectedPosition = CoordinateUtils.getCoordinate(params, selectedCoordinate);

        long duration = params.getAnimationDuration();

        IndicatorAnimation animation = animationProvider.getSwapAnimation()
                .withCoordinates(previousSelectedPosition, newSelectedPosition)
                .duration(duration);

        if (interactive) {
            animation.setProgress(progress);
        } else {
            animation.start();
        }

        this.currentAnimation = animation;
    }

    private void createThinWormAnimation() {
        // selectedCoordinate holds the index the thin worm starts from and prevCoordinate the
        // index it heads to, chosen the same way as for the drop animation.
        int selectedCoordinate = params.isInteractiveAnimation() ? params.getSelectedPosition() : params.getLastSelectedPosition();
        int prevCoordinate = params.isInteractiveAnimation() ? params.getSelectingPosition() : params.getSelectedPosition();

        int startPosition = CoordinateUtils.getCoordinate(params, selectedCoordinate);
        int endPosition = CoordinateUtils.getCoordinate(params, prevCoordinate);
        // True when the target index is greater than the start; moving from index 1 to 3 gives
        // true, from 3 to 1 or between equal indexes gives false.
        boolean isRightSide = prevCoordinate > selectedCoordinate;

        int radius = params.getRadius();
        long duration = params.getAnimationDuration();

        IndicatorAnimation animation = animationProvider.getThinWormAnimation()
                .withCoordinates(startPosition, endPosition, radius, isRightSide)
                .wormDuration(duration);

        if (interactive) {
            animation.setProgress(progress);
        } else {
            animation.start();
        }

        this.currentAnimation = animation;
    }

    private void createWormAnimation() {
        // Built exactly like the thin worm, with the same start, end, radius and direction, but on
        // the regular worm animation.
        int selectedCoordinate = params.isInteractiveAnimation() ? params.getSelectedPosition() : params.getLastSelectedPosition();
        int prevCoordinate = params.isInteractiveAnimation() ? params.getSelectingPosition() : params.getSelectedPosition();

        int startPosition = CoordinateUtils.getCoordinate(params, selectedCoordinate);
        int endPosition = CoordinateUtils.getCoordinate(params, prevCoordinate);
        boolean isRightSide = prevCoordinate > selectedCoordinate;

        int radius = params.getRadius();
        long duration = params.getAnimationDuration();

        IndicatorAnimation animation = animationProvider.getWormAnimation()
                .withCoordinates(startPosition, endPosition, radius, isRightSide)
                .wormDuration(duration);

        if (interactive) {
            animation.setProgress(progress);
        } else {
            animation.start();
        }

        this.currentAnimation = animation;
    }

    /**
     * Starts a non-interactive run: leaves interactive mode, clears progress, then rebuilds and
     * starts the animation for the current options.
     */
    public void resetAnimation() {
        interactive = false;
        progress = 0;
        dispatchAnimation();
    }

    public void endAnimation() {
        // Guarded because no animation exists before the first dispatch of a type other than NONE.
        if (currentAnimation != null) {
            currentAnimation.end();
        }
    }

    /**
     * Enters interactive mode: each call reconfigures the animation from the current options and
     * sets it to this progress without starting it.
     */
    public void updateProgress(float progress) {
        interactive = true;
        this.progress = progress;
        dispatchAnimation();
    }
}
