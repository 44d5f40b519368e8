/*
 * Host contract that BookApiImpl asks for page offsets and the total book length.
 */
package app.reader;

import base.ProviderBase;

public abstract interface BookHost extends ProviderBase<BookApi>
{
  // 获取章内页码起始页偏移量
  public abstract int getPageOffset(int pageIndex);

  // 获取图书总页数
  public abstract int getBookLength();
}
