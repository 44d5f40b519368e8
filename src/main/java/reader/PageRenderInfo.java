/*
 * Scale starts at 1 and both offsets at 0 until they are set.
 */
package reader;

/**
 * How a page was drawn: the scale it was drawn at and the part of it shown.
 */
public class PageRenderInfo {
    public float scale = 1f;
    public int offsetX;
    public int offsetY;
}
