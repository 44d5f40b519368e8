/*
 * Contract between the reader screens and a parsed book. Callers set up content and layout with
 * init, paginate chapters into a WebView with layoutPages, then query pages, chapters, the table
 * of contents, images and web resources, and free everything with release. Most page indexes are
 * book-wide, but some methods take 1-based chapter numbers: in BookApiImpl, getChapterPageCount,
 * getPageRange and getPageRangeAt subtract one before asking the layout.
 */
package app.reader;

import android.graphics.Bitmap;

import com.stsepub.Metadata;

import java.util.ArrayList;
import java.util.List;

import app.course.ChapterItem;
import app.course.EpubPageData;
import app.course.ExpandableItem;
import app.course.ReaderStyle;
import base.BookObserver;

/**
 * Extends BookObserver, so every implementation also carries that interface's methods; BookApiImpl
 * takes page offsets and book length from its BookHost.
 */
public abstract interface BookApi extends BookObserver
{
  // 释放阅读器资源，包括释放bookContent资源和排版资源
  public abstract void release();

  // 当前阅读器解析的资源是否成功
  public abstract boolean isLoaded();

  // 获取元数据
  public abstract Metadata getChapterMetadata(int i);

  // 资源文件是否存在
  public abstract boolean hasResource(String arg);

  // 获取页数
  public abstract int getPageCount();

  // 获取页文本内容
  public abstract String getPageText(int pageIndex, int pageSize, boolean bip, String search, ReaderStyle rs);

  /**
   *        获取页地址
   * @param pageIndex   页索引
   * @return 页地址
   */
  public abstract String getPageUrl(int pageIndex);

  /**
   * Maps a book-wide page index to its chapter. BookApiImpl finds the layout span whose start and
   * end pages contain the index and returns the 1-based chapter, the 1-based page within it and
   * the chapter's page count, or an empty EpubPageData when no span matches.
   */
  public abstract EpubPageData getPageLocation(int pageIndex);

  // 获取章节页数
  public abstract int getChapterPageCount(int curChapterIndex);

  /** 根据章索引和页码获取该页在书中的页码
   */
  public abstract int getPageIndex(int nChapterIndex, int nPageIndex, float dScale, String strScale, boolean bReflow, int nStyle);

  // 获取章节路径
  public abstract String getChapterPath(int pageIndex);

  // 图书文档是否已打开
  public abstract boolean isOpened();

  // 回收排版资源
  public abstract void recycle();

  // 获取章节 spine 路径
  public abstract String getSpinePath(int i);

  // 设置字体缩放比例
  public abstract void setFontScale(int i, float f);

  // 获取章内页起始索引
  public abstract int getChapterPageStart(int i);

  // 设置字体大小
  public abstract void setFontSize(int i, float f);

  // 获取章节内容
  public abstract String getChapterHtml(int pageIndex);

  // 获取图像
  public abstract Bitmap getImage(String url);

  // 加载目录 ，从epub目录文件中返回目录元素
  public abstract void loadToc(int offset, ArrayList<ChapterItem> tocs);

  // 获取章节总数
  public abstract int getChapterCount();

  // 获取图书总页码
  public abstract int getBookLength();

  // 章节标题
  public abstract String getChapterTitle(int pageIndex);

  // 设置层叠样式
  public abstract void setStyleSheet(String style);

  // 获取网页资源
  public abstract android.webkit.WebResourceResponse getWebResource(String url, String tmp, int pageIndex);

  // 章节完整地址
  public abstract String getChapterFullPath(int pageIndex);

  /**
   *  加载或更新分页排版布局
   */
  public abstract void layoutPages(String doc_path, String page_url, boolean bFlowing, boolean bVertical,
                                   android.webkit.WebView webView, int pageWidth, int pageHeight, float fFontScale, String bFontPath,
                                   boolean singlePage, int contentHierarchyLimit,
                                   boolean hotspotGlobalOn, int hotspotGlobalTextColor, int hotspotGlobalBackgroundColor);

  // 章节页范围
  public abstract EpubPageData getPageRange(int pageIndex);

  // 初始化
  public abstract void init(int width, int height);

  // 构建目录树层次关系
  public abstract List<ExpandableItem> buildTocTree(int offset, ArrayList<ChapterItem> arrayList);

  // 供初始化时，用非epub文件元数据设置BookContent元数据
  public abstract void setMetadata(String title, String creator, String pubDate, String description);

  //获取章节内容
  public abstract String getChapterContent(int pageIndex, String id, boolean bip, String search, ReaderStyle rs);

  // 获取每屏页数，默认单页显示
  public abstract int getPagesPerScreen();

  // 设置分页是否启动
  public abstract void setPagingEnabled(boolean swicher);

  // 判断是否为全屏幕模式
  public abstract boolean isFullScreen();

  // 获取指定页范围信息
  public abstract EpubPageData getPageRangeAt(int pageIndex, float scale);

}
