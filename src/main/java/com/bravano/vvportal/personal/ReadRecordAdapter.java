/*
 * Binds each Book to a holder_personal_book row. The title comes through BookItemHelper, and the
 * author is shown as is. A progress line is built from lastPageNo, and the cover is loaded from
 * the book's cover URL. The delete view is registered as a child click, so the list's owner
 * handles removal.
 */
package com.bravano.vvportal.personal;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.ajvCPO3.R;

import app.bookmeta.Book;
import app.bookview.BookItemHelper;
import app.image.ImageLoaderUtils;

/**
 * The rows of the reading history (ReadRecordFragment): one book each with the page its reading
 * record reached, and a delete button reported as a child click.
 */
public class ReadRecordAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {

    public ReadRecordAdapter() {
        // Every row uses this one layout.
        super(R.layout.holder_personal_book);
    }

    @Override
    protected void convert(BaseViewHolder helper, Book item) {
        ImageView cover = helper.getView(R.id.iv_personal_book_cover);
        helper.setText(R.id.tv_personal_book_name, BookItemHelper.getDisplayTitle(item));
        helper.setText(R.id.tv_personal_book_author, item.author);
        helper.setText(R.id.tv_personal_book_progress,
                helper.itemView.getContext().getString(R.string.personal_read_to, item.lastPageNo));
        helper.setGone(R.id.tv_personal_book_progress, true);
        ImageLoaderUtils.loadImageAuto(cover, cover, ImageLoaderUtils.getCoverUrlOf(item));
        helper.addOnClickListener(R.id.tv_personal_book_delete);
    }
}
