/*
 * Subclasses decide how a refreshed BookDetail is shown; BookDetailFragment returns null where
 * such a page would be handed over.
 */
package com.bravano.vvportal.fragment;

import app.bookmeta.BookDetail;
import base.BaseFragment;

/**
 * Content page of a book detail screen: the detail screen hands it each refreshed BookDetail
 * (BookDetailBaseFragment.getDetailFragment).
 */
public abstract class ConfirmDialogHelper extends BaseFragment {

    public abstract void updateDetail(BookDetail detail);
}
