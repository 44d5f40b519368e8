/*
 * Callback giving video width, height and sample aspect ratio numerator and denominator.
 */
package player.listener;

public interface RenderSizeListener {
    void onSizeChanged(int videoWidth, int videoHeight, int videoSarNum, int videoSarDen);
}
