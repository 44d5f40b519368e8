/*
 * Page listener that stores drag state and scroll direction in fields of a BigBannerViewPager and
 * hands each selected page to the subclass through onPageChosen.
 */
package banner.pager;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.customview.bigbannerpager.BigBannerViewPager;

public abstract class PageChangeAdapter implements ViewPager.OnPageChangeListener {

    private final BigBannerViewPager pager;

    public PageChangeAdapter(BigBannerViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pager.isDragging = state == ViewPager.SCROLL_STATE_DRAGGING;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        boolean isMoving = pager.isDragging;
        if (isMoving) {
            final int pixelOffset = pager.lastOffsetPixels;
            // Counts as forward when the last offset was 0 or has grown; for example 120 then 300
            // pixels is forward, 300 then 120 is not.
            pager.scrollingForward = pixelOffset == 0 || pixelOffset < positionOffsetPixels;
        }
        // Saved on every callback, dragging or not, so the next comparison uses the latest offset.
        pager.lastOffsetPixels = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        onPageChosen(position);
    }

    public abstract void onPageChosen(int position);
}
