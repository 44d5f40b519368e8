// Stand-in for the EPUB rendering engine's document (engine.BookContent; the engine itself is not
// served). It opens an EPUB (a zip file, or a folder holding the unpacked book) with
// java.util.zip and the platform XML parser: META-INF/container.xml names the OPF, whose
// metadata, manifest and spine give the chapters, and whose NCX gives the table of contents. The
// pages are the chapter text as PageLayout lays it out; no rendering of HTML/CSS is done.
package engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebResourceResponse;

import com.stsepub.EpubToc;
import com.stsepub.Metadata;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import app.course.ReaderStyle;

public class BookContent {
    final int width;
    final int height;
    private ZipFile zip;
    private File folder;
    private String opfDir = "";
    private boolean opened;
    private boolean fixedLayout;
    private final Metadata metadata = new Metadata();
    private final Map<String, String> hrefById = new HashMap<>();
    private final Map<String, String> typeByHref = new HashMap<>();
    final ArrayList<String> spine = new ArrayList<>();
    private final ArrayList<EpubToc> toc = new ArrayList<>();
    private final ArrayList<String> styleSheets = new ArrayList<>();
    /** The laid-out pages of the book, filled by PageLayout: each is its lines joined by '\n'. */
    final ArrayList<String> pages = new ArrayList<>();

    public BookContent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Opens the EPUB at path; false when it is missing or not an EPUB. */
    boolean open(String path) {
        release();
        try {
            File f = new File(path);
            if (f.isDirectory()) {
                folder = f;
            } else {
                zip = new ZipFile(f);
            }
            Element container = parse(read("META-INF/container.xml"));
            Element rootfile = (Element) container.getElementsByTagNameNS("*", "rootfile").item(0);
            String opfPath = rootfile.getAttribute("full-path");
            opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            Element opf = parse(read(opfPath));
            metadata.m_szTitle = firstText(opf, "title");
            metadata.m_szCreator = firstText(opf, "creator");
            metadata.m_szDate = firstText(opf, "date");
            metadata.m_szDescription = firstText(opf, "description");
            NodeList metas = opf.getElementsByTagNameNS("*", "meta");
            for (int i = 0; i < metas.getLength(); i++) {
                Element m = (Element) metas.item(i);
                if ("rendition:layout".equals(m.getAttribute("property")) && "pre-paginated".equals(m.getTextContent().trim())) {
                    fixedLayout = true;
                }
            }
            NodeList items = opf.getElementsByTagNameNS("*", "item");
            for (int i = 0; i < items.getLength(); i++) {
                Element it = (Element) items.item(i);
                hrefById.put(it.getAttribute("id"), it.getAttribute("href"));
                typeByHref.put(it.getAttribute("href"), it.getAttribute("media-type"));
                if ("text/css".equals(it.getAttribute("media-type"))) {
                    styleSheets.add(new String(read(opfDir + it.getAttribute("href")), StandardCharsets.UTF_8));
                }
            }
            Element spineEl = (Element) opf.getElementsByTagNameNS("*", "spine").item(0);
            NodeList refs = spineEl.getElementsByTagNameNS("*", "itemref");
            for (int i = 0; i < refs.getLength(); i++) {
                String href = hrefById.get(((Element) refs.item(i)).getAttribute("idref"));
                if (href != null) {
                    spine.add(href);
                }
            }
            String ncx = hrefById.get(spineEl.getAttribute("toc"));
            if (ncx != null) {
                Element navMap = (Element) parse(read(opfDir + ncx)).getElementsByTagNameNS("*", "navMap").item(0);
                if (navMap != null) {
                    readNavPoints(navMap, 0);
                }
            }
            opened = true;
        } catch (Exception e) {
            opened = false;
        }
        return opened;
    }

    private void readNavPoints(Element parent, int level) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !"navPoint".equals(((Element) n).getLocalName())) {
                continue;
            }
            Element p = (Element) n;
            EpubToc t = new EpubToc();
            t.m_szText = firstText(p, "text");
            String playOrder = p.getAttribute("playOrder");
            t.m_nPlayOrder = playOrder.isEmpty() ? toc.size() + 1 : Integer.parseInt(playOrder.trim());
            Element content = (Element) p.getElementsByTagNameNS("*", "content").item(0);
            String src = content == null ? "" : content.getAttribute("src");
            int hash = src.indexOf('#');
            t.m_szAnchor = hash >= 0 ? src.substring(hash + 1) : "";
            t.m_nChapter = Math.max(0, spine.indexOf(hash >= 0 ? src.substring(0, hash) : src));
            t.m_nLevel = level;
            toc.add(t);
            readNavPoints(p, level + 1);
        }
    }

    private static String firstText(Element root, String localName) {
        NodeList l = root.getElementsByTagNameNS("*", localName);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    private static Element parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        return d.getDocumentElement();
    }

    private byte[] read(String entry) throws Exception {
        InputStream in;
        if (zip != null) {
            ZipEntry e = zip.getEntry(entry);
            if (e == null) throw new java.io.FileNotFoundException(entry);
            in = zip.getInputStream(e);
        } else {
            in = new FileInputStream(new File(folder, entry));
        }
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private byte[] readOrNull(String entry) {
        try {
            return read(entry);
        } catch (Exception e) {
            return null;
        }
    }

    public void release() {
        try {
            if (zip != null) zip.close();
        } catch (Exception ignored) {
        }
        zip = null;
        folder = null;
        opened = false;
        spine.clear();
        toc.clear();
        styleSheets.clear();
        hrefById.clear();
        typeByHref.clear();
        pages.clear();
    }

    public boolean isLoaded() {
        return opened && !spine.isEmpty();
    }

    public boolean isOpened() {
        return opened;
    }

    public Metadata getMetadata(int chapter) {
        return metadata;
    }

    public void setMetadata(String title, String creator, String date, String description) {
        metadata.m_szTitle = title;
        metadata.m_szCreator = creator;
        metadata.m_szDate = date;
        metadata.m_szDescription = description;
    }

    public boolean hasResource(String path) {
        return readOrNull(opfDir + path) != null || readOrNull(path) != null;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The text of book page index (1-based), with search hits marked as [hit]. */
    public String getPageText(int index, int style, boolean reverse, boolean raw, String search, ReaderStyle readerStyle) {
        if (index < 1 || index > pages.size()) return "";
        String text = pages.get(index - 1);
        if (search != null && !search.isEmpty()) text = text.replace(search, "[" + search + "]");
        return text;
    }

    public String getBaseUrl() {
        return "file:///epub/" + opfDir;
    }

    public String getRootPath() {
        return opfDir;
    }

    public String getRelativeUrl(int chapter) {
        return chapter >= 0 && chapter < spine.size() ? spine.get(chapter) : "";
    }

    public String getChapterPath(int chapter) {
        return opfDir + getRelativeUrl(chapter);
    }

    public String getSpinePath(int chapter) {
        return getRelativeUrl(chapter);
    }

    public String getChapterHtml(int chapter) {
        byte[] b = chapter >= 0 && chapter < spine.size() ? readOrNull(opfDir + spine.get(chapter)) : null;
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** The chapter's plain text, one paragraph a line. */
    String getChapterText(int chapter) {
        String html = getChapterHtml(chapter).replaceAll("(?is)<(head|script|style)[^>]*>.*?</\\1>", "");
        html = html.replaceAll("(?i)<(br|/p|/div|/h[1-6]|/li)[^>]*>", "\n").replaceAll("<[^>]+>", "");
        StringBuilder sb = new StringBuilder();
        for (String line : html.split("\n")) {
            String t = normalizeText(android.text.Html.fromHtml(line, android.text.Html.FROM_HTML_MODE_LEGACY).toString());
            if (!t.isEmpty()) sb.append(t).append('\n');
        }
        return sb.toString();
    }

    /**
     * The chapter's XHTML with the reader's look as a style sheet (font size, line spacing,
     * night colours) and search hits wrapped in a mark.
     */
    public String getChapterContent(int chapter, String id, boolean reverse, boolean raw, String search, ReaderStyle style) {
        String html = getChapterHtml(chapter);
        if (style != null) {
            String css = "<style>body{font-size:" + style.getFontSize() + "px;"
                    + (style.getLineSpacing() > 0 ? "line-height:" + style.getLineSpacing() + ";" : "")
                    + (style.getNightMode() ? "background:#000000;color:#666666;" : "") + "}</style>";
            html = html.replaceFirst("(?i)</head>", css + "</head>");
        }
        if (search != null && !search.isEmpty()) {
            html = html.replace(search, "<mark>" + search + "</mark>");
        }
        return html;
    }

    public Bitmap getImage(String path) {
        byte[] b = readOrNull(opfDir + path);
        if (b == null) b = readOrNull(path);
        return b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
    }

    public ArrayList<EpubToc> getTocList() {
        return toc;
    }

    public String normalizeText(String text) {
        return text == null ? "" : text.replace('\u00a0', ' ').replaceAll("\\s+", " ").trim();
    }

    public int getChapterCount() {
        return spine.size();
    }

    /** The title of the first contents entry that opens the chapter, else the book's title. */
    public String getChapterTitle(int chapter) {
        for (EpubToc t : toc) {
            if (t.m_nChapter == chapter && t.m_szText != null) return t.m_szText;
        }
        return metadata.m_szTitle == null ? "" : metadata.m_szTitle;
    }

    /** A file of the book for the web view (url relative to the OPF folder or to getBaseUrl()). */
    public WebResourceResponse getWebResource(String url, String mimeType, int groupId) {
        String path = url.startsWith(getBaseUrl()) ? url.substring(getBaseUrl().length()) : url;
        byte[] b = readOrNull(opfDir + path);
        if (b == null) return null;
        String type = typeByHref.get(path);
        return new WebResourceResponse(type != null ? type : mimeType, "UTF-8", new ByteArrayInputStream(b));
    }

    public ArrayList<String> getStyleSheets() {
        return styleSheets;
    }

    /** Two pages side by side on a landscape screen, one otherwise. */
    public int getPagesPerScreen() {
        return width > height ? 2 : 1;
    }

    /** A fixed-layout (pre-paginated) book is shown full screen. */
    public boolean isFullScreen() {
        return fixedLayout;
    }
}
