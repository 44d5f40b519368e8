/*
 * Maps a list of Channel records onto RecyclerView rows. getItemViewType turns each channel's type
 * into a numeric view type, with special cases for book sets, type 14 page numbers and grid type
 * 7. onCreateViewHolder switches on that code to inflate a layout and build a holder, and
 * onBindViewHolder dispatches by holder class, passing the channel at that position plus a group
 * id from a shared SparseIntArray. Attach and detach callbacks keep a list of lifecycle-aware
 * holders that the resume, pause and release methods forward to. Training banner and image search
 * holders are remembered so later data can be pushed into them, and listener setters only reach
 * holders created after they are called.
 */
package app.adapter;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.domainname.portal.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookSetActivity;
import com.bravano.vvportal.baby.BabyHeadHolder;
import com.bravano.vvportal.microlib.page.ChannelSearchImgHolder;
import com.bravano.vvportal.microlib.page.ChannelSearchSearchHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerBox4Holder;
import com.bravano.vvportal.recyclerview.viewholder.BannerCourseImageHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerNoticeHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerOrgHeadHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerRecRankListHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerRecommenderHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerResourceDownloadHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerSmallImgCardHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelSeriesMoreButtonHolder;
import com.bravano.vvportal.recyclerview.viewholder.CustomPersonalHolder;
import com.bravano.vvportal.recyclerview.viewholder.TopNavigationHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelRecSeparateHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelSliderHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelBookPackageCoverHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelNormalSmallHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerVideoAdHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelImgListHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelImgListDefaultHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelJournalHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerVideoAdSliderHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelImgListCoverHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelImgListSeparateHolder;
import com.bravano.vvportal.recyclerview.viewholder.MarketColumnHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelMicroHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelNewsHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelNormalSmallSeparateHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelNormalSmallItemHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelNoneHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelRecEqualHolder;
import com.bravano.vvportal.recyclerview.viewholder.BannerBookPackageHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelBigHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelBigCoverHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelLifecycleHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelBigSeparateHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelBookPackageContentHolder;
import com.bravano.vvportal.recyclerview.viewholder.ChannelNormalSmallFirstHolder;
import com.bravano.vvportal.training.BannerTrainingHolder;
import com.bravano.vvportal.training.datasource.UserGradeTrainingWithLessons;

import app.bookview.AppTypes;
import app.bookmeta.Channel;
import resource.ResourceResolver;
import lesson.ActionCallback;
import lesson.AdapterHelper;
import lesson.BookSetView;
import lesson.ChannelActionHandler;
import lesson.ChannelDataLoader;
import lesson.ChannelNavigator;
import baby.BabyInfo;
import search.SearchResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Subclasses fill items and call the protected setters. Nothing in this class adds to items, so
 * until something does, getItemCount reports a single placeholder row.
 */
public abstract class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed at creation to the big, micro and two of the normal small holders, and fixed for the
     * adapter's lifetime.
     */
    private final boolean largeLayout;
    // ui
    protected final LayoutInflater inflater;
    /**
     * Built once from the activity's resources and shared by every holder that takes one.
     */
    protected final ResourceResolver resourceResolver;
    protected final Activity activity;
    /**
     * Backing list for all rows: index i here pairs with key i in itemGroupIds. getItems hands out
     * this same list object, so changes made through it show up here directly.
     */
    protected final ArrayList<Channel> items;
    /**
     * Supplied by the caller and only read here. SparseIntArray.get(position) yields 0 for a
     * missing key; video ad sliders are the exception and ask for -1 instead.
     */
    protected final SparseIntArray itemGroupIds;

    /**
     * Shared configuration object handed to most holders when they are created.
     */
    protected final BookSetView sharedConfig;

    /**
     * Used only by the video ad slider holder, which receives it at creation.
     */
    final private androidx.lifecycle.Lifecycle lifecycleOwner;

    /**
     * Passed into many holders at creation, and compared with 1 to decide whether the trial banner
     * row is counted.
     */
    protected int channelId;

    /**
     * Read once in the constructor. When true and the host is a BookSetActivity, every row becomes
     * a book package cover or content row, whatever its channel type.
     */
    private final boolean isEnabled;

    // 当前占用的Holder
    private final ArrayList<ChannelLifecycleHolder> attachedHolders;
    /**
     * Set through setListeners. A holder created earlier keeps the value that was passed to its
     * constructor, which is null before the first call.
     */
    private AdapterHelper coverLoader;
    /**
     * Given only to the three normal small holder variants.
     */
    private ChannelDataLoader dataLoader;
    /**
     * Passed to most content holders, including big, micro, image list, journal, book package
     * content and video ad slider holders.
     */
    private ChannelActionHandler bookOpener;
    /**
     * Given only to news and journal holders.
     */
    private ChannelNavigator navigator;

    // 微库阅读器
    private String searchUrl;
    /**
     * Search level, text and URL are fixed at construction and go only to image search holders.
     */
    private int searchLevel;
    private String searchText;
    /**
     * Read at bind time rather than creation, so a change shows on the next bind of a plain search
     * holder.
     */
    private int searchMode = 0;

    /**
     * Last image search holder created for view type 9901. Each new one overwrites the field, so
     * updateSearchResults reaches only the newest.
     */
    private RecyclerView.ViewHolder searchImgHolder;

    // 培训
    private HashSet<BannerTrainingHolder> trainingHolders = new HashSet<>();
    /**
     * Both the flag and the lesson list are read when a training banner binds, not when it is
     * created. Banners already bound keep the old values until they are rebound.
     */
    private boolean trainingFlag = false;
    private List<UserGradeTrainingWithLessons> trainingLessons;

    // click listener
    private ActionCallback clickListener;
    /**
     * Captured by book package cover holders when they are created.
     */
    private ChannelBookPackageCoverHolder.PackageListener packageListener;

    /**
     * Captured by top navigation holders when they are created.
     */
    private boolean topNavVisible = false;

    /**
     * Stores collaborators and derives the inflater and resource resolver from the activity. The
     * item list starts empty, and the click listener, cover loader and package listener stay null
     * until their setters run.
     */
    public ChannelAdapter(androidx.lifecycle.Lifecycle owner, Activity activity, ChannelActionHandler bookOpener, BookSetView sConfig,
                          ChannelNavigator navigator, ChannelDataLoader dataLoader, SparseIntArray itemGroupIds, int channelId,
                          int searchLevel, String searchText, String searchUrl, boolean largeLayout) {
        this.largeLayout = largeLayout;
        this.searchUrl = searchUrl;
        this.searchLevel = searchLevel;
        this.searchText = searchText;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        resourceResolver = new ResourceResolver(activity.getResources());
        items = new ArrayList<>();
        this.itemGroupIds = itemGroupIds;
        sharedConfig = sConfig;
        lifecycleOwner = owner;

        this.channelId = channelId;
        isEnabled = AppTypes.isType4();
        attachedHolders = new ArrayList<>();
        this.bookOpener = bookOpener;
        this.navigator = navigator;
        this.dataLoader = dataLoader;
    }

    /**
     * True only for page numbers 0 and 1. A type 14 channel with such a page number gets view type
     * 1401 (separate layout); any other page number gets 1402 (equal layout).
     */
    public static boolean isSimpleType(int pageNumber) {
        return pageNumber == 1 || pageNumber == 0;
    }

    /**
     * Pushes new lesson data into training banner holders whose adapter position lies in the
     * inclusive range positionStart..positionEnd, pairing each with the channel at that index.
     */
    public void refreshTrainingRange(List<UserGradeTrainingWithLessons> localData, int positionStart, int positionEnd) {
        for (BannerTrainingHolder holder : trainingHolders) {
            int itemPosition = holder.getAdapterPosition();
            // Skips holders outside the range, holders with no position (RecyclerView.NO_POSITION
            // is -1) and holders at or past items.size(). For example, with range 2..5, a holder
            // at 3 is refreshed with items.get(3), while holders at 6 or -1 are left alone.
            if (itemPosition < positionStart || itemPosition > positionEnd || itemPosition < 0 || itemPosition >= getRealCount()) {
                continue;
            }
            Channel channel = getItem(itemPosition);
            holder.refreshLessons(localData, channel);
        }
    }

    /**
     * Does nothing for a null list or when no image search holder has been created yet; otherwise
     * forwards the results to the most recent one.
     */
    public void updateSearchResults(List<SearchResult> list) {
        if (list == null) {
            return;
        }
        if (searchImgHolder == null) {
            return;
        }
        // The field is typed as a plain ViewHolder, so the cast is guarded.
        if (searchImgHolder instanceof ChannelSearchImgHolder) {
            ((ChannelSearchImgHolder) searchImgHolder).updateResults(list);
        }
    }

    /**
     * Releases every tracked lifecycle holder, then empties the list. Later resume or pause calls
     * reach none of them until rows are attached again.
     */
    public void releaseAttachedHolders() {
        for (ChannelLifecycleHolder holder : attachedHolders) {
            if (holder != null) {
                holder.release();
            }
        }
        attachedHolders.clear();
    }

    /**
     * Has to run before book package cover holders are created for them to receive the listener.
     */
    protected void setPackageListener(ChannelBookPackageCoverHolder.PackageListener listener) {
        packageListener = listener;
    }

    /**
     * Has to run before top navigation holders are created, since they take the value at
     * construction.
     */
    protected void setTopNavVisible(boolean visible) {
        topNavVisible = visible;
    }

    public void setTrainingFlag(boolean isTraining) {
        trainingFlag = isTraining;
    }

    public void setTrainingLessons(List<UserGradeTrainingWithLessons> lessons) {
        trainingLessons = lessons;
    }

    /**
     * Slider, recommender and normal small holders receive these at construction, so this must run
     * before those holders are created.
     */
    protected void setListeners(ActionCallback listener, AdapterHelper coverLoader) {
        this.clickListener = listener;
        this.coverLoader = coverLoader;
    }

    public void setSearchMode(int mode) {
        searchMode = mode;
    }

    /**
     * Resumes each holder currently attached to the window, skipping null entries.
     */
    public void resumeAttachedHolders() {
        for (ChannelLifecycleHolder holder : attachedHolders) {
            if (holder != null) {
                holder.resume();
            }
        }
    }

    /**
     * Pauses each attached holder but keeps it tracked, so a later resume call reaches it again.
     */
    public void pauseAttachedHolders() {
        for (ChannelLifecycleHolder holder : attachedHolders) {
            if (holder != null) {
                holder.pause();
            }
        }
    }

    // an empty list still shows one placeholder row
    @Override
    public int getItemCount() {
        // With data, the count grows by one when the trial banner applies. For example, 5 channels
        // on channel 1 with valid baby info give 6 rows.
        int count = items.size();
        if (count == 0) {
            return 1;
        } else {
            if (shouldShowTrialBanner()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Codes returned here must match the cases in onCreateViewHolder; any code without a case gets
     * the empty placeholder holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.size() == 0) {
            // With no items, the single row is either the baby head (99999) or the placeholder
            // (-1, which reaches the default case).
            return shouldShowTrialBanner() ? 99999 : -1;
        }
        // inside a book set the list shows either the package cover or its content
        if (isEnabled && activity instanceof BookSetActivity) {
            // viewMode 0 gives the package cover (1002) and any other mode the package content
            // (1001), the same for every position.
            if (((BookSetActivity) activity).viewMode == 0) {
                return 1002;
            }
            return 1001;
        }
        Channel channel = getItem(position);
        // Type 14 splits on page number and grid type 7 becomes the small image card 9903. Every
        // other type passes through as its own view type, for example type 13 gives the news
        // holder.
        if (channel.type == 14) {
            if (isSimpleType(channel.pageNumber)) {
                return 1401;
            }
            return 1402;
        } else if (channel.type == 7 && channel.isGridLayout()) {
            return 9903;
        } else {
            return channel.type;
        }
    }

    public int getRealCount() {
        return items.size();
    }

    public List<Channel> getItems() {
        return items;
    }

    /**
     * The instanceof checks run top to bottom and stop at the first match, so a holder that is
     * also an instance of an earlier-checked class is bound by that earlier branch. The empty and
     * baby head holders bind without a channel.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 空类型
        if (holder instanceof ChannelNoneHolder) {
            ((ChannelNoneHolder) holder).bind();
        } else if (holder instanceof BabyHeadHolder) {
            ((BabyHeadHolder) holder).bind();
        } else {
            // Moves the position back by one while the trial banner applies. Position 0 then
            // becomes -1 and binds nothing, and position 1 reads items.get(0).
            if (shouldShowTrialBanner()) {
                position--;
            }
            if (position >= 0) {
                Channel channel = items.get(position);
                // A position with no entry in the map gives group id 0.
                int groupId = itemGroupIds.get(position);

                if (holder instanceof ChannelBigCoverHolder) {
                    ((ChannelBigCoverHolder) holder).bind(position, channel, groupId);
                } else if (holder instanceof ChannelItemHolder) {
                    ((ChannelItemHolder) holder).bind(position, channel, groupId);
                } else if (holder instanceof ChannelBookPackageContentHolder) {
                    ((ChannelBookPackageContentHolder) holder).bind(position, channel, groupId);
                } else if (holder instanceof ChannelBookPackageCoverHolder) {
                    ((ChannelBookPackageCoverHolder) holder).bind(channel);
                } else if (holder instanceof ChannelSliderHolder) {
                    ((ChannelSliderHolder) holder).bind(channel);
                } else if (holder instanceof BannerBookPackageHolder) {
                    ((BannerBookPackageHolder) holder).bind(position, channel);
                } else if (holder instanceof ChannelNewsHolder) {
                    ((ChannelNewsHolder) holder).bind(position, channel);
                } else if (holder instanceof ChannelJournalHolder) {
                    ((ChannelJournalHolder) holder).bind(position, channel, groupId);
                } else if (holder instanceof ChannelLifecycleHolder) {
                    ((ChannelLifecycleHolder) holder).bind(position, channel, groupId, null);
                } else if (holder instanceof ChannelNormalSmallItemHolder) {
                    ((ChannelNormalSmallItemHolder) holder).bind(position, channel, groupId);
                } else if (holder instanceof ChannelMicroHolder) {
                    ((ChannelMicroHolder) holder).bind(position, channel, groupId);
                } else if (holder instanceof ChannelSeriesMoreButtonHolder) {
                    ((ChannelSeriesMoreButtonHolder) holder).bind(position, channel);
                } else if (holder instanceof ChannelSearchImgHolder) {
                    ((ChannelSearchImgHolder) holder).bind(channel);
                } else if (holder instanceof ChannelSearchSearchHolder) {
                    ((ChannelSearchSearchHolder) holder).bind(channel, searchMode);
                } else if (holder instanceof BannerOrgHeadHolder) {
                    ((BannerOrgHeadHolder) holder).bind(channel);
                } else if (holder instanceof BannerTrainingHolder) {
                    ((BannerTrainingHolder) holder).bind(channel, trainingFlag, trainingLessons);
                } else if (holder instanceof BannerSmallImgCardHolder) {
                    ((BannerSmallImgCardHolder) holder).bind(position, channel);
                } else if (holder instanceof BannerVideoAdHolder) {
                    ((BannerVideoAdHolder) holder).bind(position, channel);
                } else if (holder instanceof BannerVideoAdSliderHolder) {
                    // Re-read with -1 as the default, so a channel without an entry reaches the
                    // slider as -1 rather than 0.
                    groupId = itemGroupIds.get(position, -1);
                    ((BannerVideoAdSliderHolder) holder).bind(position, channel, groupId);
                } else if (holder instanceof BannerRecRankListHolder) {
                    ((BannerRecRankListHolder) holder).bind(position, channel);
                } else if (holder instanceof BannerBox4Holder) {
                    ((BannerBox4Holder) holder).bind(position, channel);
                } else if (holder instanceof BannerCourseImageHolder) {
                    ((BannerCourseImageHolder) holder).bind(position, channel);
                } else if (holder instanceof BannerNoticeHolder) {
                    ((BannerNoticeHolder) holder).bind(position, channel);
                } else if (holder instanceof BannerResourceDownloadHolder) {
                    ((BannerResourceDownloadHolder) holder).bind(position, channel);
                } else if (holder instanceof BannerRecommenderHolder) {
                    ((BannerRecommenderHolder) holder).bind(channel);
                } else if (holder instanceof CustomPersonalHolder) {
                    ((CustomPersonalHolder) holder).bind(position, channel);
                } else if (holder instanceof TopNavigationHolder) {
                    ((TopNavigationHolder) holder).bind(channel);
                } else if (holder instanceof MarketColumnHolder) {
                    ((MarketColumnHolder) holder).bind(channel);
                }
            }
        }
    }

    /**
     * Each view type builds exactly one holder. Several types share a factory with different
     * flags: 2, 3 and 16 all inflate the normal small layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = createBigHolder(parent, false);
                break;
            case 2:
                holder = createNormalSmallHolder(parent, true, false);
                break;
            case 3:
                holder = createNormalSmallHolder(parent, false, false);
                break;
            case 4:
                holder = createSliderHolder(parent);
                break;
            case 5:
                holder = createBigCoverHolder(parent);
                break;
            case 6:
                holder = createImgListHolder(parent, false, true);
                break;
            case 7:
                holder = createImgListHolder(parent, false, false);
                break;
            case 8:
                holder = createImgListHolder(parent, true, true);
                break;
            case 9:
                holder = createImgListHolder(parent, true, false);
                break;
            case 11:
                holder = createMicroHolder(parent);
                break;
            case 12:
                holder = createBigHolder(parent, true);
                break;
            case 13:
                holder = createNewsHolder(parent);
                break;
            case 15:
                holder = createJournalHolder(parent);
                break;
            case 16:
                holder = createNormalSmallHolder(parent, false, true);
                break;
            case 19:
                holder = createSpecialColumnHolder(parent, false, true);
                break;
            case 20:
                holder = createSpecialColumnHolder(parent, false, false);
                break;
            case 21:
                holder = createSpecialColumnHolder(parent, true, false);
                break;
            case 36:
                holder = createOrgHeadHolder(parent);
                break;
            case 37:
                holder = createTrainingBannerHolder(parent);
                // Remembered in a set so refreshTrainingRange can reach the holder after it is
                // created.
                trainingHolders.add((BannerTrainingHolder) holder);
                break;
            case 38:
                holder = createVideoAdHolder(parent);
                break;
            case 39:
                holder = createVideoAdSliderHolder(parent);
                break;
            case 40:
                holder = createRecRankListHolder(parent);
                break;
            case 41:
                holder = createBox4Holder(parent);
                break;
            case 42:
                holder = createCourseImageHolder(parent);
                break;
            case 44:
                holder = createNoticeHolder(parent);
                break;
            case 45:
                holder = createResourceDownloadHolder(parent);
                break;
            case 46:
                holder = createRecommenderHolder(parent);
                break;
            case 47:
                holder = createTopNavigationHolder(parent);
                break;
            case 48:
                holder = createMarketColumnHolder(parent);
                break;
            case 1001:
                holder = createBookPackageContentHolder(parent);
                break;
            case 1002:
                holder = createBookPackageCoverHolder(parent);
                break;
            case 1401:
                holder = createRecHolder(parent, true);
                break;
            case 1402:
                holder = createRecHolder(parent, false);
                break;
            case 9901:
                // Kept in a field so updateSearchResults can reach this holder later.
                searchImgHolder = createSearchHolder(parent, true);
                holder = searchImgHolder;
                break;
            case 9902:
                holder = createSearchHolder(parent, false);
                break;
            case 9903:
                holder = createSmallImgCardHolder(parent);
                break;
            case 10001:
                holder = createPersonalHolder(parent);
                break;
            case 99999:
                holder = createBabyHeadHolder(parent);
                break;
            default:
                // Covers -1 and any type that has no case above.
                holder = createNoneHolder(parent);
                break;
        }
        return holder;
    }

    /**
     * Lifecycle holders are resumed and tracked while on screen. Training banners get their own
     * attach callback instead, and other holders get nothing beyond the superclass call.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ChannelLifecycleHolder) {
            ChannelLifecycleHolder temp = (ChannelLifecycleHolder) holder;
            temp.resume();
            attachedHolders.add(temp);
        } else if (holder instanceof BannerTrainingHolder) {
            ((BannerTrainingHolder) holder).onAttached();
        }
    }

    /**
     * Mirrors the attach callback: the holder is paused and dropped from the tracked list, so
     * later pause, resume and release calls no longer reach it.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ChannelLifecycleHolder) {
            ChannelLifecycleHolder temp = (ChannelLifecycleHolder) holder;
            temp.pause();
            attachedHolders.remove(temp);
        } else if (holder instanceof BannerTrainingHolder) {
            ((BannerTrainingHolder) holder).onDetached();
        }
    }

    /**
     * true (view type 1401) gives the separate layout holder; false (1402) gives the equal layout
     * holder.
     */
    private RecyclerView.ViewHolder createRecHolder(ViewGroup parent, boolean realEffect) {
        View view;
        if (realEffect) {
            view = inflater.inflate(R.layout.holder_channel_rec_separate, parent, false);
            return new ChannelRecSeparateHolder(view, resourceResolver, sharedConfig, channelId);
        } else {
            view = inflater.inflate(R.layout.holder_channel_rec_equal, parent, false);
            return new ChannelRecEqualHolder(view, resourceResolver, sharedConfig, channelId);
        }
    }

    /**
     * The package listener is whatever setPackageListener last stored, possibly null.
     */
    private RecyclerView.ViewHolder createBookPackageCoverHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_channel_book_package_cover, parent, false);
        return new ChannelBookPackageCoverHolder(view, sharedConfig, resourceResolver, packageListener);
    }

    private RecyclerView.ViewHolder createBookPackageContentHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_channel_book_package_content, parent, false);
        return new ChannelBookPackageContentHolder(view, activity, bookOpener, sharedConfig, resourceResolver);
    }

    private RecyclerView.ViewHolder createNoneHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_channel_none, parent, false);
        return new ChannelNoneHolder(view);
    }

    /**
     * isServiceRecommend is checked before isBabyPage: type 16 gives the first holder, type 2 the
     * separate one and type 3 the plain one. All three share one layout.
     */
    private RecyclerView.ViewHolder createNormalSmallHolder(ViewGroup parent, boolean isBabyPage, boolean isServiceRecommend) {
        View view = inflater.inflate(R.layout.holder_channel_normal_small, parent, false);
        if (isServiceRecommend) {
            return new ChannelNormalSmallFirstHolder(view, activity, resourceResolver, bookOpener, sharedConfig, dataLoader, clickListener, channelId);
        } else if (isBabyPage) {
            return new ChannelNormalSmallSeparateHolder(view, activity, resourceResolver, bookOpener, sharedConfig, dataLoader, clickListener, channelId, largeLayout);
        } else {
            return new ChannelNormalSmallHolder(view, activity, resourceResolver, bookOpener, sharedConfig, dataLoader, clickListener, channelId, largeLayout);
        }
    }

    /**
     * Takes the navigator, which is also shared with journal holders.
     */
    private RecyclerView.ViewHolder createNewsHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_channel_news, parent, false);
        return new ChannelNewsHolder(view, resourceResolver, navigator);
    }

    private RecyclerView.ViewHolder createMicroHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_channel_micro, parent, false);
        return new ChannelMicroHolder(view, activity, resourceResolver, bookOpener, sharedConfig, channelId, largeLayout);
    }

    private RecyclerView.ViewHolder createMarketColumnHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_market_column, parent, false);
        return new MarketColumnHolder(view, sharedConfig, channelId, activity);
    }

    /**
     * isWrap picks between two pairs and isCover picks within the pair. Type 6 gives
     * ChannelImgListHolder, 7 the default holder, 8 the cover holder and 9 the separate holder,
     * all from one layout.
     */
    private RecyclerView.ViewHolder createImgListHolder(ViewGroup parent, boolean isWrap, boolean isCover) {
        View view = inflater.inflate(R.layout.holder_channel_img_list, parent, false);
        if (isWrap) {
            if (isCover) {
                return new ChannelImgListCoverHolder(view, activity, resourceResolver, bookOpener, sharedConfig);
            } else {
                return new ChannelImgListSeparateHolder(view, activity, resourceResolver, bookOpener, sharedConfig);
            }
        } else {
            if (isCover) {
                return new ChannelImgListHolder(view, activity, resourceResolver, bookOpener, sharedConfig);
            } else {
                return new ChannelImgListDefaultHolder(view, activity, resourceResolver, bookOpener, sharedConfig);
            }
        }
    }

    private RecyclerView.ViewHolder createJournalHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_channel_journal, parent, false);
        return new ChannelJournalHolder(view, channelId, activity, navigator, bookOpener, sharedConfig);
    }

    private RecyclerView.ViewHolder createBigCoverHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_channel_big_cover, parent, false);
        return new ChannelBigCoverHolder(view, activity, bookOpener, sharedConfig, resourceResolver);
    }

    /**
     * Type 12 gets the separate variant and type 1 the plain one; both receive largeLayout.
     */
    private RecyclerView.ViewHolder createBigHolder(ViewGroup parent, boolean isInBookSet) {
        View view = inflater.inflate(R.layout.holder_channel_big, parent, false);
        if (isInBookSet) {
            return new ChannelBigSeparateHolder(view, activity, resourceResolver, bookOpener, sharedConfig, channelId, largeLayout);
        } else {
            return new ChannelBigHolder(view, activity, resourceResolver, bookOpener, sharedConfig, channelId, largeLayout);
        }
    }

    /**
     * Used only for view type 99999, the baby head row shown when the list is empty on channel 1.
     */
    private RecyclerView.ViewHolder createBabyHeadHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_baby_head, parent, false);
        return new BabyHeadHolder(view);
    }

    /**
     * Types 19, 20 and 21 share one layout and one holder class, differing only in the two flags.
     */
    private RecyclerView.ViewHolder createSpecialColumnHolder(ViewGroup parent, boolean isSpace, boolean isColumn) {
        View view = inflater.inflate(R.layout.holder_channel_special_column, parent, false);
        return new ChannelSeriesMoreButtonHolder(view, activity, isSpace, isColumn);
    }

    /**
     * Image search holders take the search settings given at construction. Plain search holders
     * take none and get searchMode at bind time instead.
     */
    private RecyclerView.ViewHolder createSearchHolder(ViewGroup parent, boolean isImgType) {
        View view;
        if (isImgType) {
            view = inflater.inflate(R.layout.holder_channel_search_img, parent, false);
            return new ChannelSearchImgHolder(view, searchLevel, searchText, searchUrl);
        } else {
            view = inflater.inflate(R.layout.holder_channel_search_search, parent, false);
            return new ChannelSearchSearchHolder(view);
        }
    }

    private RecyclerView.ViewHolder createOrgHeadHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_org_head, parent, false);
        return new BannerOrgHeadHolder(view);
    }

    /**
     * Built for view type 37. The caller also adds the result to the training holder set.
     */
    private RecyclerView.ViewHolder createTrainingBannerHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_training_banner, parent, false);
        return new BannerTrainingHolder(view, activity);
    }

    private RecyclerView.ViewHolder createSmallImgCardHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_banner_small_img_card, parent, false);
        return new BannerSmallImgCardHolder(view);
    }

    private RecyclerView.ViewHolder createVideoAdHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_banner_video_ad, parent, false);
        return new BannerVideoAdHolder(view, channelId, activity);
    }

    /**
     * The only holder that receives the lifecycle.
     */
    private RecyclerView.ViewHolder createVideoAdSliderHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_banner_video_ad_slider, parent, false);
        return new BannerVideoAdSliderHolder(view, channelId, lifecycleOwner, bookOpener, activity);
    }

    private RecyclerView.ViewHolder createRecRankListHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_banner_rec_rank_list, parent, false);
        return new BannerRecRankListHolder(view);
    }

    private RecyclerView.ViewHolder createBox4Holder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_banner_box_4, parent, false);
        return new BannerBox4Holder(view, channelId);
    }

    private RecyclerView.ViewHolder createCourseImageHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_banner_course_image, parent, false);
        return new BannerCourseImageHolder(view);
    }

    private RecyclerView.ViewHolder createNoticeHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_banner_notice, parent, false);
        return new BannerNoticeHolder(view);
    }

    private RecyclerView.ViewHolder createResourceDownloadHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_banner_resource_download, parent, false);
        return new BannerResourceDownloadHolder(view);
    }

    /**
     * Uses coverLoader and clickListener as they stand at creation; both are null if setListeners
     * has not run yet.
     */
    private RecyclerView.ViewHolder createRecommenderHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_channel_recommend, parent, false);
        return new BannerRecommenderHolder(view, resourceResolver, coverLoader, clickListener);
    }

    /**
     * Passes the current topNavVisible; a later setTopNavVisible call does not reach this holder.
     */
    private RecyclerView.ViewHolder createTopNavigationHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_top_navigation, parent, false);
        return new TopNavigationHolder(view, channelId, activity, sharedConfig, topNavVisible);
    }

    /**
     * Like the recommender holder, this captures coverLoader and clickListener as they stand at
     * creation.
     */
    private RecyclerView.ViewHolder createSliderHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_channel_slider, parent, false);
        return new ChannelSliderHolder(view, resourceResolver, coverLoader, clickListener);
    }

    private RecyclerView.ViewHolder createPersonalHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.holder_custom_personal, parent, false);
        return new CustomPersonalHolder(view, activity);
    }

    /**
     * Indexes items directly; ArrayList throws for a position outside 0..size-1.
     */
    protected Channel getItem(int position) {
        return items.get(position);
    }

    /**
     * Only channel 1 qualifies, and only while the application-wide baby info exists and reports
     * itself valid. The check is re-run on every call, so the row count can change without any
     * change to items.
     */
    private boolean shouldShowTrialBanner() {
        if (1 != channelId) {
            return false;
        }
        BabyInfo babyInfo = BaseApplication.instance.babyInfo;
        return babyInfo != null && babyInfo.isValid();
    }
}
