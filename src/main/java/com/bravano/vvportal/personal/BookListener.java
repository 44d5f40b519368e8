/*
 * Binds each ContentProgress of the book case to holder_personal_book: a single book when
 * TypeChecks.isCodeOne holds, otherwise a series, each with its own title and cover source, then
 * the author and a delete button. The delete button is registered as a child click, so the
 * item-child-click listener gets it, not a row click.
 */
package com.bravano.vvportal.personal;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.domainname.app.R;

import app.bookmeta.Book;
import app.bookmeta.ContentProgress;
import app.bookmeta.Series;
import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;
import app.image.ImageLoaderUtils;

/**
 * The rows of the book case (BookcaseFragment): a book or a series each, with a delete button
 * reported as a child click.
 */
public class BookListener extends BaseQuickAdapter<ContentProgress, BaseViewHolder> {

    public BookListener() {
        super(R.layout.holder_personal_book);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContentProgress item) {
        ImageView cover = helper.getView(R.id.iv_personal_book_cover);
        if (TypeChecks.isCodeOne(item)) {
            Book book = (Book) item.content;
            helper.setText(R.id.tv_personal_book_name, BookItemHelper.getDisplayTitle(book));
            ImageLoaderUtils.loadImageAuto(cover, cover, ImageLoaderUtils.getCoverUrlOf(book));
        } else {
            Series series = (Series) item.content;
            helper.setText(R.id.tv_personal_book_name, BookItemHelper.getDisplayName(series));
            ImageLoaderUtils.loadImageAuto(cover, cover,
                    ImageLoaderUtils.getBookListImagePath(series.companyIdentifier, series.identifier, series.coverImage));
        }
        helper.setText(R.id.tv_personal_book_author, item.content.author);
        helper.addOnClickListener(R.id.tv_personal_book_delete);
    }
}
