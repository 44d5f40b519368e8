/*
 * Implements BookApi by delegating to two engine objects. A BookContent holds the parsed document
 * and answers content, metadata and resource queries. A PageLayout paginates chapters into a
 * WebView and maps between book-wide pages and chapters. Both are created together by init, so
 * calls made before it return defaults: empty strings, null, 0, false, or one page per screen.
 * Page offsets and total length come from the BookHost instead.
 */
package app.reader;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.stsepub.EpubToc;
import com.stsepub.Metadata;

import java.util.ArrayList;
import java.util.List;

import app.course.ChapterItem;
import app.course.EpubPageData;
import app.course.ExpandableItem;
import app.course.PageSpan;
import app.course.ReaderStyle;

import app.util.StringUtils2;

import com.blankj.utilcode.util.CollectionUtils;

import engine.BookContent;
import engine.PageLayout;

/**
 * 阅读器实现类：用以展示、分页功能
 */
public class BookApiImpl implements BookApi
{

  private final BookHost host;
  private BookContent book=null;//文档内容
  private PageLayout layout=null;//排版

  /**
   * Style sheets passed to the layout; they are filled on the first layoutPages call that gets a
   * non-null list from the book and reused by every later call.
   */
  private ArrayList<String> styles = null;

  /**
   * Binds itself to the host at once, so the host holds this instance before init has created book
   * and layout.
   */
  public BookApiImpl(BookHost host)
  {
    this.host = host;
    host.bind(this);
  }
  // 释放资源
  @Override
  public void release()
  {
    // Frees both engine objects but keeps the references, so later calls still reach them instead
    // of returning defaults, and init will not recreate them.
    if (book != null)
      book.release();
    if (layout != null)
      layout.release();
  }
  //是否加载成功
  @Override
  public boolean isLoaded()
  {
    return book != null && book.isLoaded();
  }
  //获取章节元数据
  @Override
  public Metadata getChapterMetadata(int nChapter)
  {
    if (book != null)
      return book.getMetadata(nChapter);
    return null;
  }
  // 资源文件是否存在
  @Override
  public boolean hasResource(String szPath)
  {
    return book != null && book.hasResource(szPath);
  }
  //获取页数
  @Override
  public int getPageCount()
  {
    if (book != null)
      return book.getPageCount();
    return 0;
  }
  // 获取页文本内容
  @Override
  public String getPageText(int nIndex, int nStyle, boolean bReverse, String searchText, ReaderStyle style)
  {
    if (book != null)
      return book.getPageText(nIndex, nStyle, bReverse, false, searchText, style);
    return "";
  }
  //获取页地址
  @Override
  public String getPageUrl(int nChapter)
  {
    if (book != null)
    {
      String relative_url = book.getRelativeUrl(nChapter);
      // With no relative part, the base URL alone is the page address; otherwise the two are
      // joined as they are, with no separator added.
      if (relative_url == null || relative_url.isEmpty())
        return book.getBaseUrl();
      return book.getBaseUrl() + relative_url;
    }
    return "";
  }
  //页定位
  @Override
  public EpubPageData getPageLocation(int nChapter)
  {
    EpubPageData page = new EpubPageData();
    if (layout != null)
    {
      // Spans are scanned in order and the first whose startPage..endPage range holds the index
      // wins; a null span ends the search with an empty result.
      int nPageCount = layout.getSpanCount();
      for (int nRange = 0; nRange < 0 + nPageCount; ++nRange)
      {
        PageSpan range = layout.getSpan(nRange);
        if (range == null)
          return page;
        if ((nChapter < range.startPage) || (nChapter > range.endPage))
          continue;
        // Example: a span with chapterIndex 2, startPage 10, endPage 19 and pageCount 10 turns
        // index 12 into chapter 3, page 3 of 10.
        page.setLocation(range.chapterIndex + 1, nChapter - range.startPage + 1, range.pageCount);
        break;
      }
    }
    return page;
  }
  //获取章节文件路径
  @Override
  public String getChapterPath(int nPageIndex)
  {
    if (book != null)
      return book.getChapterPath(nPageIndex);
    return "";
  }
  //获取章节总页数
  @Override
  public int getChapterPageCount(int nIndex)
  {
    // The argument is a 1-based chapter number; the layout is asked with the 0-based index.
    if (layout != null)
      return layout.getChapterPageCount(nIndex - 1);
    return 0;
  }

  //通过章、页获取页索引
  @Override
  public int getPageIndex(int nChapter, int nPage, float nLayoutScale, String strCfiScale, boolean bReflow, int nPageStyle)
  {
    int nIndex = 0;
    if (layout != null)
    {
      nIndex = layout.getPageIndex(nChapter, nPage, nLayoutScale, strCfiScale, bReflow, nPageStyle);
    }
    return nIndex;
  }

  @Override
  public boolean isOpened()
  {
    return book != null && book.isOpened();
  }

  @Override
  public void recycle()
  {
    if (layout != null)
      layout.recycle();
  }

  @Override
  public String getSpinePath(int nIndex)
  {
    if (book != null)
      return book.getSpinePath(nIndex);
    return "";
  }

  @Override
  public void setFontScale(int nIndex, float dScale)
  {
    if (layout != null)
      layout.setFontScale(true, nIndex, dScale);
  }

  @Override
  public int getChapterPageStart(int nPageIndex)
  {
    return host.getPageOffset(nPageIndex);
  }

  @Override
  public void setFontSize(int nIndex, float fRatio)
  {
    if (layout != null)
      layout.setFontSize(true, false, nIndex, fRatio);
  }

  @Override
  public String getChapterHtml(int nPageIndex)
  {
    if (book != null)
      return book.getChapterHtml(nPageIndex);
    return "";
  }

  @Override
  public Bitmap getImage(String szPath)
  {
    if (book != null)
      return book.getImage(szPath);
    return null;
  }

  @Override
  public void loadToc(int nPageIndex, ArrayList<ChapterItem> arrToc)
  {
    if (book != null)
    {
      ArrayList<EpubToc> a_toc = book.getTocList();
      if (a_toc != null)
        for (int k = 0; k < a_toc.size(); ++k)
        {
          EpubToc toc = a_toc.get(k);
          // The book normalizes each title, then HTML entities are unescaped. An entry without a
          // title gets a label built from its 1-based position, so the third entry becomes "第3章".
          if (toc.m_szText != null)
          {
            toc.m_szText = book.normalizeText(toc.m_szText);
            toc.m_szText = StringUtils2.unescapeHtml(toc.m_szText);
          }
          else
            toc.m_szText = "第" + (k + 1) + "章";
          // The cleaned text is also written back into the EpubToc entry. Every ChapterItem gets
          // the same nPageIndex, and items are appended to arrToc without clearing it first.
          arrToc.add(new ChapterItem(nPageIndex, toc.m_nPlayOrder, toc.m_nChapter, toc.m_szText, toc.m_szAnchor, toc.m_nLevel));
        }
    }
  }

  @Override
  public int getChapterCount()
  {
    if (book != null)
      return book.getChapterCount();
    return 0;
  }

  @Override
  public int getBookLength()
  {
    return host.getBookLength();
  }

  @Override
  public String getChapterTitle(int nPageIndex)
  {
    if (book != null)
      return book.getChapterTitle(nPageIndex);
    return "";
  }

  @Override
  public void setStyleSheet(String szStyle)
  {
    if (layout != null)
      layout.setStyleSheet(true, -1, szStyle);
  }
  //获取相应WebResource
  @Override
  public WebResourceResponse getWebResource(String szUrl, String szMimeType, int nGroupId)
  {
    if (book != null)
      return book.getWebResource(szUrl, szMimeType, nGroupId);
    return null;
  }

  @Override
  public String getChapterFullPath(int nOffset)
  {
    if (book != null)
    {
      String relative_url = book.getRelativeUrl(nOffset);
      if (relative_url == null || relative_url.isEmpty())
        return book.getRootPath();
      return book.getRootPath() + relative_url;
    }
    return "";
  }

  //更新布局
  @Override
  public void layoutPages(String doc_path, String page_url, boolean bFlowing, boolean bVertical,
                          WebView webView, int pageWidth, int pageHeight, float fFontScale,
                          String bFontPath,
                          boolean singlePage, int contentHierarchyLimit,
                          boolean hotspotGlobalOn, int hotspotGlobalTextColor, int hotspotGlobalBackgroundColor)
  {
    if (book != null)
    {
      // Computed once, so later calls reuse the cached list even if singlePage or
      // contentHierarchyLimit change. If the book returns null, styles stays null and the next
      // call tries again.
      if (styles == null)
      {
        styles = new ArrayList<String>();
        ArrayList<String> parent = book.getStyleSheets();//获取样式列表
        {
          // Keep only the first contentHierarchyLimit entries when the limit is enabled
          if (singlePage && parent != null && contentHierarchyLimit < parent.size())
          {
            // Copies entries 0 to contentHierarchyLimit-1: a limit of 2 over 5 sheets keeps the
            // first two, and a limit of 0 or less yields an empty list.
            for (int m = 0; m < parent.size(); ++m)
            {
              if (m >= contentHierarchyLimit)
                break;
              String tmp = parent.get(m);
              styles.add(tmp);
            }
          } else
          {
            styles = parent;
          }
        }
      }
      // Get pages in screen
      int pagesPerScreen = book.getPagesPerScreen();
      // layout is non-null here because init creates it together with book; the book is attached
      // again before each layout pass.
      layout.setBook(hotspotGlobalOn, book);//关联图书内容
      layout.layout(webView, pageWidth, styles, pagesPerScreen, bFlowing, bVertical, pageHeight, fFontScale,
              bFontPath, hotspotGlobalTextColor,
              hotspotGlobalBackgroundColor, doc_path);
    }
  }
  //获取指定页的页地址范围
  @Override
  public EpubPageData getPageRange(int nIndex)
  {
    if (layout != null)
    {
      // nIndex is 1-based: index 1 reads span 0 and is returned with that span's start and end
      // pages, or null when there is no span.
      PageSpan range = layout.getSpan(nIndex - 1);
      if (range != null)
        return new EpubPageData(nIndex, range.startPage, range.endPage);
    }
    return null;
  }
  //初始化
  @Override
  public void init(int width, int height)
  {
    // Each object is created only when absent, so the width and height of the first call stay in
    // effect and repeated calls do nothing more.
    if (book == null)
      book = new BookContent(width, height);
    if (layout == null)
      layout = new PageLayout();
  }

  //构建目录树，树状关系从ChapterItem集合中获取
  @Override
  public List<ExpandableItem> buildTocTree(int mPageCount, ArrayList<ChapterItem> toc)
  {
    ArrayList<ExpandableItem> rootToc = new ArrayList<>();
    ArrayList<ExpandableItem> outLV1 = new ArrayList<>();
    ArrayList<ExpandableItem> outLV2 = new ArrayList<>();
    if (CollectionUtils.isNotEmpty(toc))
    {
      //按层级
      for (ChapterItem item : toc)
      {
        ExpandableItem child = ExpandableItem.fromBase(item);//转化为ExpandableItem
        // Each item attaches to the last item seen one level up, tracked in flat lists that are
        // never reset for a new root. Items with no parent yet, and levels outside 0 to 3, are
        // dropped.
        if (item.level == 0)
        {
          rootToc.add(child);
        } else if (item.level == 1)
        {
          // A level-1 item that comes before any root is dropped and not recorded, so level-2
          // items below it are dropped too.
          if (rootToc.size() > 0)
          {
            ExpandableItem parent = rootToc.get(rootToc.size() - 1);
            if (parent != null)
              parent.subItems.add(child);
            outLV1.add(child);
          }
        } else if (item.level == 2)
        {
          // Example: the levels 0 A, 1 B, 0 E, 2 F put F under B, since outLV1 still ends with B
          // after E starts a new root.
          if (outLV1.size() > 0)
          {
            ExpandableItem parent = outLV1.get(outLV1.size() - 1);
            if (parent != null)
              parent.subItems.add(child);
            outLV2.add(child);
          }
        } else if (item.level == 3)
        {
          // Level-3 items are attached but not tracked, so nothing deeper is kept.
          if (outLV2.size() > 0)
          {
            ExpandableItem parent = outLV2.get(outLV2.size() - 1);
            if (parent != null)
              parent.subItems.add(child);
          }
        }
      }
    }
    // Returns a fresh list of the roots; children stay reachable through subItems.
    List<ExpandableItem> arr = new ArrayList<>();
    for (int i = 0, len = rootToc.size(); i < len; i++)
      arr.add(rootToc.get(i));
    return arr;
  }
  //非epub文件书，通过初始化来设置元数据
  @Override
  public void setMetadata(String title, String creator,String pubDate, String description)
  {
    if (book != null)
      book.setMetadata(title, creator, pubDate, description);
  }

  @Override
  public String getChapterContent(int nIndex, String nStyle, boolean bReverse, String strStyledAttr, ReaderStyle readerStyle)
  {
    if (book != null)
      return book.getChapterContent(nIndex, nStyle, bReverse, false, strStyledAttr, readerStyle);
    return "";
  }
  @Override
  public int getPagesPerScreen()
  {
    if (book != null)
      return book.getPagesPerScreen();
    return 1;
  }
  @Override
  public void setPagingEnabled(boolean enabled)
  {
    if (layout != null)
      layout.setPagingEnabled(enabled);
  }
  @Override
  public boolean isFullScreen()
  {
    if (book != null)
      return book.isFullScreen();
    return false;
  }
  //指定章节指定页获取页范围
  @Override
  public EpubPageData getPageRangeAt(int nChapter, float nLayoutScale)
  {
    if (layout!=null)
    {
      // nChapter is 1-based; a chapter with no pages, or a missing layout, yields null.
      int pageCount=layout.getChapterPageCount(nChapter-1);
      if(pageCount>0)
      {
        // Rounds scale times page count plus 0.4, then clamps the result to 1..pageCount. With 10
        // pages, scale 0.35 gives (17.5+2)/5 = 3.9, so page 4; scale 0 gives 0.4, which rounds to
        // 0 and is raised to 1.
        int nPage = Math.round((nLayoutScale*pageCount*5.0f+2.0f)/5.0f);
        if(nPage<1) nPage=1;
        if(nPage>pageCount) nPage = pageCount;
        return new EpubPageData(nChapter, nPage, pageCount);
      }
    }
    return null;
  }

}
