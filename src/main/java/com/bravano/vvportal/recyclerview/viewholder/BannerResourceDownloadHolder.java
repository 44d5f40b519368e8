/*
 * Binds a channel's first book and fills a lesson list from that book's detail, whose coverUrl
 * holds a JSON document with a book object and its lesson array. Requests are tracked in a static
 * Hashtable shared by every instance: a BookDetail without a book marks a request in flight, a
 * filled one is a cache entry replayed on later binds, and failures remove the entry so the next
 * bind asks again. Loaded details arrive as TitledRef events whose title is the book identifier;
 * each holder acts only on the identifier it currently shows, and the more link opens the full
 * lesson list.
 */
package com.bravano.vvportal.recyclerview.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.resource.download.ResourceDownloadActivity;

import java.util.Hashtable;
import java.util.Map;

import app.ui.adapter.ResourceDownloadAdapter;
import app.parse.ApiCallback;
import network.UserApi;
import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.bookview.BookItemHelper;
import app.model5.TitledRef;
import org.greenrobot.eventbus.EventBus;
import app.worker.BookItemLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Channel row that loads a book's lesson list from the network and shows it; it registers on the
 * event bus when built to receive the loaded detail, leaves it while its view is detached (once
 * no detail is pending) and registers again when the view is attached.
 */
public class BannerResourceDownloadHolder extends RecyclerView.ViewHolder {
    private final View rootView;
    @BindView(R.id.tv_resource_download_title)
    TextView resourceDownloadTitle;
    @BindView(R.id.rv_resource_download_list)
    RecyclerView downloadListView;
    @BindView(R.id.tv_resource_doenload_subtitle)
    TextView subTitle;
    private ResourceDownloadAdapter adapter;
    private JSONArray lessons;
    /**
     * Static, so pending and loaded details outlive a single holder; keyed by book identifier and
     * created on the first startDownload.
     */
    private static Hashtable<String, BookDetail> downloadTasks;
    private String title;
    /**
     * Identifier of the book last passed to startDownload; events and removals for other
     * identifiers are ignored.
     */
    private String currentId;
    /**
     * Channel priority passed to each adapter built; bind sets it only after startDownload has
     * run.
     */
    private int maxCount;

    public BannerResourceDownloadHolder(View view) {
        super(view);
        this.rootView = view;
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!EventBus.getDefault().isRegistered(BannerResourceDownloadHolder.this)) {
                    EventBus.getDefault().register(BannerResourceDownloadHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A holder whose detail is still on its way stays on the bus to take it.
                BookDetail pending = currentId == null ? null : downloadTasks.get(currentId);
                if (pending == null || pending.book != null) {
                    EventBus.getDefault().unregister(BannerResourceDownloadHolder.this);
                }
            }
        });
    }

    /**
     * Removes the entry only for the book this holder currently shows, so a failure reported after
     * the holder moved to another book leaves that book's entry in place.
     */
    private void removeDownloadTask(String key) {
        try {
            if (key != null && key.equals(currentId)) {
                downloadTasks.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDownload(Book book) {
        if (downloadTasks == null) {
            downloadTasks = new Hashtable<>();
        }
        // Switching books drops the old lessons, so the list does not show another book's lessons
        // while the new one loads.
        if (!TextUtils.equals(book.identifier, currentId)) {
            lessons = null;
        }
        currentId = book.identifier;
        title = book.name;
        // An entry with a coverUrl is replayed at once; an entry without one is a request in
        // flight, so no second request is sent and the holder waits for the event.
        if (downloadTasks.containsKey(book.identifier)) {
            BookDetail cached = downloadTasks.get(book.identifier);
            if (cached != null && cached.book != null && cached.book.coverUrl != null) {
                onBookInfoLoaded(book.identifier, cached);
            }
            return;
        }
        // The placeholder marks the request as in flight before it is sent.
        downloadTasks.put(book.identifier, new BookDetail());
        if (UserApi.isNetworkConnected()) {
            try {
                UserApi.requestBookInfo(false, book.companyId, book.companyIdentifier, book.identifier, book.id, null, new ApiCallback() {
                    @Override
                    public void onSuccess(String result, Map<String, String> headers) {
                        // Hands the raw response to BookItemLoader; nothing here updates the list
                        // directly.
                        BookItemLoader.loadDetailTitleAsync(book.identifier, result);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Removing the placeholder lets the next bind of this book request again.
                        removeDownloadTask(book.identifier);
                    }
                });
            } catch (Exception e) {
                removeDownloadTask(book.identifier);
            }
        } else {
            removeDownloadTask(book.identifier);
        }


    }

    private void onBookInfoLoaded(String bookCode, BookDetail bookDetail) {
        try {
            // Every registered holder receives each event, so the identifier check keeps other
            // holders' books out.
            if (bookCode != null && bookCode.equals(currentId)) {
                downloadTasks.put(bookCode, bookDetail);
                String lsMetaData = bookDetail.book.coverUrl;
                JSONObject book;

                // A coverUrl that is not JSON, one with no book object, or a detail without a book
                // throws and lands in the catch, which drops the entry.
                book = new JSONObject(lsMetaData).optJSONObject("book");
                lessons = book.optJSONArray("lesson");
                Log.e("资源下载", " <刷新适配器> ");
                // The adapter keeps the lessons array it was built with, so a new one gets the loaded list.
                adapter = new ResourceDownloadAdapter(rootView.getContext(), lessons, maxCount);
                downloadListView.setAdapter(adapter);

            }
        } catch (Exception e) {
            removeDownloadTask(bookCode);
            e.printStackTrace();
        }
    }


    public void bind(int position, Channel channel) {
        try {
            int channelType = channel.version;
            // version 1 hides both titles and 2 shows them; other values leave visibility as the
            // last bind set it.
            if (channelType == 1) {
                subTitle.setVisibility(View.GONE);
                resourceDownloadTitle.setVisibility(View.GONE);
            } else if (channelType == 2) {
                subTitle.setVisibility(View.VISIBLE);
                resourceDownloadTitle.setVisibility(View.VISIBLE);
                resourceDownloadTitle.setText(channel.title);
                String intro = channel.intro;
                if (TextUtils.isEmpty(intro)) {
                    subTitle.setVisibility(View.GONE);
                    // setPadding takes pixels, so these paddings are 9 and 10 px, not dp.
                    resourceDownloadTitle.setPadding(0, 9, 0, 10);
                } else {
                    subTitle.setText(intro);
                    subTitle.setVisibility(View.VISIBLE);
                    resourceDownloadTitle.setPadding(0, 9, 0, 0);
                }
            }
            // Throws when the channel has no series or the series has no books; the catch then
            // skips the rest of the bind.
            Series section = channel.seriesList.get(0);
            Book book = section.books.get(0);
            startDownload(book);
            maxCount = channel.priority;
            // Built from whatever lessons holds now: the cached list if startDownload replayed
            // one, otherwise null until the event arrives and onBookInfoLoaded builds a new
            // adapter.
            adapter = new ResourceDownloadAdapter(rootView.getContext(), lessons, maxCount);
            downloadListView.setAdapter(adapter);
            downloadListView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

            // The first row gets its margin reset instead of the channel's top margin.
            if (position == 0) {
                BookItemHelper.resetItemMargin(rootView);
            } else {
                BookItemHelper.bindItemTopMargin(rootView, channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.tv_resource_download_more)
    public void onMoreClick() {
        Intent intent = new Intent();
        // Needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Does nothing if lessons has not loaded yet.
        if (lessons == null) {
            return;
        }
        intent.putExtra("lessonList", lessons.toString());
        intent.putExtra("title", title);
        intent.setClass(BaseApplication.instance, ResourceDownloadActivity.class);
        BaseApplication.instance.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBookInfoEvent(TitledRef entry) {
        BookDetail bookDetail = entry.entry;
        String bookCode = entry.title;
        try {
            onBookInfoLoaded(bookCode, bookDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
