// Stand-in for the EPUB engine's book metadata (com.stsepub, no public artifact): the title,
// creator, date and description the engine reads from the book's OPF <metadata> (or that the app
// sets for a book that is not an EPUB).
package com.stsepub;

public class Metadata {
    public String m_szTitle;
    public String m_szCreator;
    public String m_szDate;
    public String m_szDescription;
}
