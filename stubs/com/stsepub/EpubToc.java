// Stand-in for the EPUB engine's table-of-contents entry (com.stsepub, no public artifact). One
// entry: its text, its play order, the chapter (spine index) it points to, the anchor within that
// chapter, and its nesting level (0 for top level).
package com.stsepub;

public class EpubToc {
    public String m_szText;
    public int m_nPlayOrder;
    public int m_nChapter;
    public String m_szAnchor;
    public int m_nLevel;
}
