/*
 * Reads the channel code, type and flags from its arguments and requests the page's channels each
 * time its view is created. The reply is parsed on the app's executor with database sessions, and
 * the list is then rebuilt on the UI thread as a flat list: each channel title followed by its
 * series' books, indented. rowBooks mirrors the adapter row for row so a tap can find its book.
 * The request tag built from the time argument lets onDestroyView cancel a pending request.
 */
package com.bravano.vvportal.fragment;

import com.domainname.portal.R;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.customview.PopupFragmentTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bookmeta.Book;
import app.bookmeta.Channel;
import app.bookmeta.Series;
import app.bookview.AppTypes;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.parse.ApiCallback;
import app.parse.ResponseParser;
import base.BaseFragment;
import lesson.ActionCallback;
import lesson.AdapterHelper;
import lesson.AgreementListener;
import lesson.BookSetView;
import lesson.ChannelDataLoader;
import lesson.ChannelNavigator;
import network.UserApi;

/**
 * A secondary channel page: the channels of one page (getPageData) listed with their books;
 * tapping a book opens it.
 */
public class SecondaryChannelFragment extends BaseFragment {

    /** The host of a secondary channel page. */
    public interface SecondaryChannelCallback {
    }

    protected int channelCode;
    protected int channelType;
    protected int flag;
    protected int originTag;
    protected String title;
    /**
     * The class name followed by the time argument; for example, time 42 gives
     * "SecondaryChannelFragment42".
     */
    protected String volleyTag;

    /**
     * Set through setCallbacks, not arguments, so any of them may be null; onRowClick and
     * onBackClick fall back when theirs are missing.
     */
    protected AgreementListener backListener;
    protected BookSetView clickItemListener;
    protected ActionCallback actionCallback;
    protected AdapterHelper doubleClickCallback;
    protected SecondaryChannelCallback secondaryCallback;
    protected ChannelNavigator jumpCallback;
    protected ChannelDataLoader dataLoader;

    private PopupFragmentTitle pft;
    private ArrayAdapter<String> adapter;
    /**
     * Parallel to the adapter rows: null for a channel title row and the Book for a book row, so
     * rowBooks.get(position) matches the tapped row.
     */
    private final List<Book> rowBooks = new ArrayList<>();

    public static SecondaryChannelFragment newInstance(long time, int channelCode, int channelType, int flag, int originTag) {
        Bundle args = new Bundle();
        args.putLong("1", time);
        args.putInt("2", channelCode);
        args.putInt("3", channelType);
        args.putInt("4", flag);
        args.putInt("5", originTag);
        SecondaryChannelFragment fragment = new SecondaryChannelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The callbacks are not kept in the arguments Bundle, so a fragment recreated by the system
     * starts with them null until this is called again.
     */
    public void setCallbacks(AgreementListener backListener, BookSetView clickItemListener, ActionCallback actionCallback,
                             AdapterHelper doubleClickCallback, SecondaryChannelCallback secondaryCallback,
                             ChannelNavigator jumpCallback, ChannelDataLoader dataLoader) {
        this.backListener = backListener;
        this.clickItemListener = clickItemListener;
        this.actionCallback = actionCallback;
        this.doubleClickCallback = doubleClickCallback;
        this.secondaryCallback = secondaryCallback;
        this.jumpCallback = jumpCallback;
        this.dataLoader = dataLoader;
    }

    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments every field keeps its default: codes 0, and a null title and tag.
            volleyTag = getClass().getSimpleName() + args.getLong("1");
            channelCode = args.getInt("2");
            channelType = args.getInt("3");
            flag = args.getInt("4");
            originTag = args.getInt("5");
            // newInstance writes keys "1" to "5" only, so title stays null unless "6" is added to
            // the arguments afterwards.
            title = args.getString("6");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View root = inflater.inflate(R.layout.fragment_secondary_channel, container, false);

        pft = root.findViewById(R.id.secondary_channel_title);
        pft.setTitle(title);
        pft.setPTFReturnCallback(this::onBackClick);

        ListView listView = root.findViewById(R.id.secondary_channel_list);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // Clicks are looked up in rowBooks by position, so title rows do nothing.
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));

        // Loading starts on every view creation, so returning from the back stack fetches the page
        // again.
        loadPage();
        return root;
    }

    /** Asks for the page's channels; the reply is parsed off the UI thread. */
    protected void loadPage() {
        try {
            // Special channel types send only the channel code; other types prefix the app id, so
            // app id 7 and channel code 12 give "7,12".
            String param = AppTypes.isSpecialCode(channelType)
                    ? String.valueOf(channelCode)
                    : BaseApplication.instance.appConfig.appId + "," + channelCode;
            // The request carries volleyTag so that onDestroyView can cancel it.
            UserApi.requestPageData(volleyTag, param, channelType, new ApiCallback() {
                @Override
                public void onSuccess(String result, Map<String, String> headers) {
                    // Parsing is handed to the app's executor so that parsePage's database work
                    // stays off the thread that delivered the reply.
                    BaseApplication.instance.executor.execute(() -> parsePage(result, flag, channelCode, channelType, -1));
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request is only logged, and the list stays as it was.
                    AppLogger.logException(e);
                }
            }, -1, "");
        } catch (Exception e) {
            // An exception while building or sending the request is logged, and the list stays as
            // it was.
            AppLogger.logException(e);
        }
    }

    protected void parsePage(String result, int pageType, int dataId, int type, int orgId) {
        // Both sessions are opened before the try, and both databases are released in finally
        // whether parsing succeeds or throws.
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();
        try {
            // Only the second element of the parser's result is used; the fixed 0, the empty
            // string and orgId fill the parameters this page does not vary.
            List<Channel> channels = ResponseParser.parsePageChannels(appSession, readerSession, result, pageType, dataId, type, 0, "", orgId).second;
            // getActivity() is checked because the fragment may have been detached while parsing
            // ran; a null channel list shows nothing new.
            if (getActivity() != null && channels != null) getActivity().runOnUiThread(() -> showChannels(channels));
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    private void showChannels(List<Channel> channels) {
        // adapter is null once onDestroyView has run, so a reply that arrives after the view is
        // gone is dropped.
        if (adapter == null) return;
        // Both lists are cleared together and filled in step, so each row has the same index in
        // both. For example, channel "A" with one series of books X and Y gives the rows "A", "
        // X", "    Y" and rowBooks null, X, Y.
        adapter.clear();
        rowBooks.clear();
        for (Channel channel : channels) {
            adapter.add(channel.title);
            rowBooks.add(null);
            // A channel with no series keeps only its title row, and a series with no books adds
            // no rows.
            if (channel.seriesList == null) continue;
            for (Series series : channel.seriesList) {
                if (series.books == null) continue;
                for (Book book : series.books) {
                    adapter.add("    " + book.name);
                    rowBooks.add(book);
                }
            }
        }
    }

    private void onRowClick(int position) {
        Book book = rowBooks.get(position);
        if (book == null) return;
        // A set click listener takes precedence. Otherwise the host opens the book if it is a
        // BaseActivity, and nothing happens under any other host.
        if (clickItemListener != null) {
            clickItemListener.openBook(book);
        } else if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openBook(book);
        }
    }

    private void onBackClick() {
        // When a back listener is set it handles back; otherwise the page closes itself.
        if (backListener != null) {
            backListener.onBackRequested();
        } else {
            closeFragment();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels any page request still pending under this page's tag. Nulling adapter makes a
        // parse that finishes later skip showChannels.
        BaseApplication.instance.cancelRequests(volleyTag);
        adapter = null;
        super.onDestroyView();
    }
}
