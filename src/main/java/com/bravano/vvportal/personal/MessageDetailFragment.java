/*
 * Shows one message in a dialog: its title, time and body, plus an optional accessory card with a
 * cover, name, author or link text, a coin line and an action button. newInstance stores the
 * ShelfItem in the arguments, and onCreate reads it back. onCreateView binds the views and runs
 * setupViews. setupViews first computes actionState and openStatus in initOpenStatus, then fills
 * the views, so the button label and the tap routing both depend on that first step. A tap on the
 * card goes through onClick, which either calls the MessageActionCallback or posts EventBus events
 * for VIP and RefHolder cases.
 */
package com.bravano.vvportal.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.luck.picture.lib.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.browser.WebLauncher;
import com.bravano.vvportal.customview.PopupFragmentTitle;
import com.bravano.vvportal.recyclerview.viewholder.MessageViewHolder;

import util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import base.BaseDialogFragment;

import app.bookmeta.Book;
import app.bookmeta.Series;
import app.bookmeta.ShelfItem;

import app.bookview.AppTypes;
import app.bookview.BookItemHelper;
import app.bookview.TypeChecks;

import org.greenrobot.eventbus.EventBus;

import app.image.CoverLoader;
import app.image.ImageLoaderUtils;

import lesson.AgreementListener;

import app.model5.RefHolder;

import app.util.HashUtils;
import app.util.TextFormatUtils;

import vipevent.ShowVipEvent;

import app.log.AppLogger;

public class MessageDetailFragment extends BaseDialogFragment implements View.OnClickListener {
    public static String TAG = "MessagDetailFragment";
    /**
     * Argument key under which newInstance stores the serialized message and onCreate reads it
     * back.
     */
    private static String KEY_MSG = "key_msg";

    @BindView(com.domainname.ajvCPO3.R.id.pft_message_detail)
    PopupFragmentTitle pft;
    @BindView(com.domainname.ajvCPO3.R.id.tv_msg_detail_title)
    TextView tvTitle;
    @BindView(com.domainname.ajvCPO3.R.id.tv_msg_detail_date)
    TextView tvDate;
    @BindView(com.domainname.ajvCPO3.R.id.tv_msg_detail_content)
    TextView tvContent;

    /**
     * This is the clickable accessory card. setupTitleBar makes this fragment its click listener,
     * and updateContentVisibility hides it when its title, author and cover are all gone.
     */
    @BindView(com.domainname.ajvCPO3.R.id.view_msg_detail_content)
    ConstraintLayout viewContent;
    @BindView(com.domainname.ajvCPO3.R.id.iv_msg_accessory_cover_bg)
    ImageView iv_content_cover_bg;
    @BindView(com.domainname.ajvCPO3.R.id.iv_msg_accessory_cover)
    ImageView iv_content_cover;
    @BindView(com.domainname.ajvCPO3.R.id.tv_msg_accessory_titile)
    TextView tv_content_title;
    @BindView(com.domainname.ajvCPO3.R.id.tv_msg_accessory_author)
    TextView tv_content_author;

    /**
     * Holds the coin name and count line, which is shown only for isTypeFortyThree messages with a
     * positive count and a coin name.
     */
    @BindView(com.domainname.ajvCPO3.R.id.tv_msg_accessory_icon)
    TextView tv_content_coin_str;

    @BindView(com.domainname.ajvCPO3.R.id.iv_msg_init_btn)
    ImageView ivContentBtn;
    @BindView(com.domainname.ajvCPO3.R.id.tv_msg_init)
    TextView tvContentBtn;

    /**
     * Host activity captured in onAttachContext; it is the context used to load type-one covers.
     */
    private HostActivity activity;
    private AgreementListener backListener;
    private Unbinder unbinder;
    /**
     * Message restored from the arguments in onCreate. Apart from showMessage, the setup and click
     * methods read it without a null check.
     */
    private ShelfItem message;
    private MessageViewHolder.MessageActionCallback actionCallback;
    /**
     * Purchase state for the button. Values 1 or 2 give the buy-style label, and any other value
     * gives the use-style label. For isTypeCAlt books, onClick also routes on 1 and 2.
     */
    private int actionState;
    /**
     * Route for type-one and type-two taps in handleClickAccessory. It stays 0 unless
     * initOpenStatus sets it: 0 opens the detail, 1 buys a type-one item, and other values open
     * the item or series.
     */
    private int openStatus;

    /**
     * Back action of the title bar; it does nothing if no back listener was set.
     */
    private void onReturnPressed() {
        if (backListener != null) backListener.onBackRequested();
    }

    /**
     * Routes a card tap by message.type. Types 1 and 2 act only when the category passes its type
     * check and a member is logged in. Type 4 opens a link message, type 3 a web message, and any
     * other type does nothing.
     */
    private void handleClickAccessory() {
        switch (message.type) {
            case 1:
                Log.e("Message", "handleClickAccessory: msg.goods.itemType==" + (message.category != null ? message.category.category : null));
                Log.e("Message", "handleClickAccessory: openStatus==" + openStatus);
                if (message.category != null && TypeChecks.isType1(message.category.category) && BaseApplication.instance.getMember() != null) {
                    Book book = (Book) message.category;
                    // Type-C books bring up the VIP prompt instead of any openStatus route.
                    if (book.isTypeC()) {
                        EventBus.getDefault().post(new ShowVipEvent());
                        return;
                    }

                    Log.e("Message", "handleClickAccessory: isOpenDetailActionType==" + book.isSpecialType());
                    Log.e("Message", "handleClickAccessory: shouldShowDetail==" + book.isDetailShown());

                    // In group two, a special-type book whose detail is shown is posted as a
                    // RefHolder event instead of going through the callback.
                    if (
                            AppTypes.isGroupTwo()
                                    && book.isSpecialType()
                                    && book.isDetailShown()
                    ) {
                        EventBus.getDefault().post(new RefHolder(book));
                        return;
                    }

                    // Example: openStatus 1 buys the item, 0 opens its detail, and 2 (or any other
                    // value) opens the item.
                    switch (openStatus) {
                        case 0:
                            actionCallback.openDetail(message);
                            break;
                        case 1:
                            actionCallback.purchaseItem(message);
                            break;
                        default:
                            actionCallback.openItem(message);
                    }
                }
                break;
            case 2:
                if (message.category != null && TypeChecks.isType2(message.category.category) && BaseApplication.instance.getMember() != null) {
                    // With a category present, initOpenStatus has set openStatus to 2 for type-two
                    // messages, so this path opens the series.
                    switch (openStatus) {
                        case 0:
                            actionCallback.openDetail(message);
                            break;
                        default:
                            actionCallback.openSeries(message);
                    }
                }
                break;
            case 4:
                actionCallback.openLinkMessage(message);
                break;
            case 3:
                actionCallback.openWebMessage(message);
                break;
        }
    }

    /**
     * Builds the dialog with the message serialized into its arguments, so the message survives
     * when the fragment is recreated.
     */
    public static MessageDetailFragment newInstance(ShelfItem message) {
        MessageDetailFragment fragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_MSG, message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before the views are filled, because updateActionButton and the click routing read
     * what it sets. Without a category, actionState is 2. The exception is a twenty-flag message
     * for a VIP member, which gives 0; that branch reads getMember() without a null check.
     */
    private void initOpenStatus() {
        if (message.category == null) {
            actionState = 2;
            //判断 是否是VIP类型
            if (message.isTypeTwentyFlag()) {
                AppLogger.debug("MessageVip", " Name== " + message.path);
                AppLogger.debug("MessageVip", " VIP Status== " + BaseApplication.instance.getMember().isVip());

                // Assumes a logged-in user; getMember() returning null here would throw.
                if (!BaseApplication.instance.getMember().isVip()) {
                    actionState = 2;
                } else {
                    actionState = 0;
                }
            }

            // Returning here leaves openStatus at its default of 0.
            return;
        }

        // Types other than 1 and 2 leave both actionState and openStatus unchanged.
        switch (message.type) {
            case 1:
                Book book = (Book) message.category;

                // openStatus is derived from the actionState computed just above, so these two
                // lines must stay in this order.
                actionState = BookItemHelper.resolvePurchaseType(book, book.chargeType, book.isUnlocked());
                openStatus = BookItemHelper.resolvePurchaseState(actionState, book);
                break;
            case 2:
                Series series = (Series) message.category;

                // A series needs buying when its totalBooks value passes isType2Or3 and it is not
                // unlocked. For example, an unlocked series gives 0 and the use-style label.
                if (TypeChecks.isType2Or3(series.totalBooks) && !message.category.isUnlocked()) {
                    actionState = 2;
                } else {
                    actionState = 0;
                }

                // Fixed at 2, so series taps go to openSeries.
                openStatus = 2;
                break;
        }
    }

    /**
     * Fills the title, date and body. It then decides which cover views to show for each kind of
     * message, loads the series cover, and sizes the cover background depending on whether the
     * message is a coin gift.
     */
    private void showMessage() {
        if (message != null) {
            TextFormatUtils.setTextIfValid(tvTitle, message.path);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
            // sortTime is in seconds, and Date expects epoch milliseconds. For example, a sortTime
            // of 90 becomes 90000 ms.
            TextFormatUtils.setTextIfValid(tvDate, sdf.format(new Date(message.sortTime * 1000L)));
            TextFormatUtils.setTextIfValid(tvContent, message.title);
            String coverUrl = null;

            iv_content_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);

            if (this.message.type == 2) {
                if (message.category != null) {
                    Series series = (Series) message.category;
                    coverUrl = ImageLoaderUtils.getBookListImagePath(series.companyIdentifier, series.identifier, series.coverImage);
                }
                // A white placeholder is set first; for a series, loadCoverImage replaces it with
                // the loaded cover later.
                iv_content_cover.setImageResource(R.color.white);
                iv_content_cover.setVisibility(View.VISIBLE);
                ivContentBtn.setVisibility(View.VISIBLE);
                tvContentBtn.setVisibility(View.VISIBLE);
                iv_content_cover_bg.setVisibility(View.VISIBLE);
            } else if (this.message.isTypeOne()) {
                if (message.category != null) {
                    Book book = (Book) message.category;
                    coverUrl = ImageLoaderUtils.getCoverUrlWithoutType((Book)message.category);
                    // Type-one covers are loaded here with the activity, which is why the load
                    // step below skips type one.
                    ImageLoaderUtils.loadImageByActivity(activity, iv_content_cover, coverUrl, book.type);
                }
                iv_content_cover.setVisibility(View.VISIBLE);
                ivContentBtn.setVisibility(View.VISIBLE);
                tvContentBtn.setVisibility(View.VISIBLE);
                iv_content_cover_bg.setVisibility(View.VISIBLE);
            } else {
                // Type five and every kind not listed hide the cover, the button and the
                // background. The twenty-flag VIP kind shows a fixed VIP image instead.
                if (this.message.isTypeFive()) {
                    iv_content_cover.setVisibility(View.GONE);
                    ivContentBtn.setVisibility(View.GONE);
                    tvContentBtn.setVisibility(View.GONE);
                    iv_content_cover_bg.setVisibility(View.GONE);
                } else if (this.message.isTypeTwentyFlag()){
                    iv_content_cover.setVisibility(View.VISIBLE);
                    iv_content_cover.setImageResource(com.domainname.ajvCPO3.R.mipmap.ic_vip_goods);
                    ivContentBtn.setVisibility(View.VISIBLE);
                    tvContentBtn.setVisibility(View.VISIBLE);
                    iv_content_cover_bg.setVisibility(View.VISIBLE);
                }else{
                    iv_content_cover.setVisibility(View.GONE);
                    ivContentBtn.setVisibility(View.GONE);
                    tvContentBtn.setVisibility(View.GONE);
                    iv_content_cover_bg.setVisibility(View.GONE);
                }
            }

            // Loads only a non-empty URL that has a category. coverType stays -1 for non-Book
            // categories and is passed on to choose the default image if loading fails.
            if (!TextUtils.isEmpty(coverUrl) && message.category != null) {
                int coverType = -1;
                if (message.category instanceof Book) {
                    coverType = ((Book) message.category).type;
                }

                // Skips type one, whose cover was already loaded above.
                if (!message.isTypeOne()) {
                    loadCoverImage(coverUrl, coverType);
                }
            }

            // For coin gifts, the count is parsed from message.intro as an integer. The background
            // view then becomes a 42dp coin icon, and the cover turns INVISIBLE, which keeps its
            // space. Every other message resets the background to 76dp.
            if (this.message.isTypeFortyThree()){
                String coinName = BaseApplication.instance.appInfo.coinName;
                int coinAcount = Integer.valueOf(message.intro);
                if (coinAcount > 0 && !TextUtils.isEmpty(coinName)) {
                    iv_content_cover_bg.setImageResource(com.domainname.ajvCPO3.R.mipmap.icon_gift_send_coin);

                    // The dp size is converted to pixels; at density 2.0, 42dp becomes 84px.
                    iv_content_cover_bg.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, BaseApplication.instance.getResources().getDisplayMetrics());
                    iv_content_cover_bg.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, BaseApplication.instance.getResources().getDisplayMetrics());
                    ((ConstraintLayout) iv_content_cover_bg.getParent()).requestLayout();

                    iv_content_cover.setVisibility(View.INVISIBLE);
                    iv_content_cover_bg.setVisibility(View.VISIBLE);
                    iv_content_cover_bg.setBackgroundColor(Color.TRANSPARENT);
                }

            }else{
                // At density 2.0, 76dp becomes 152px; requestLayout makes the parent apply the new
                // size.
                iv_content_cover_bg.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, BaseApplication.instance.getResources().getDisplayMetrics());
                iv_content_cover_bg.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 76, BaseApplication.instance.getResources().getDisplayMetrics());
                ((ConstraintLayout) iv_content_cover_bg.getParent()).requestLayout();
            }

        }
    }

    /**
     * Hides the whole card only when the title, author and cover are all GONE; an INVISIBLE cover
     * (the coin-gift case) keeps it visible. It must run after showMessage and bindAccessoryInfo,
     * which set those visibilities.
     */
    private void updateContentVisibility() {
        viewContent.setVisibility(tv_content_title.getVisibility() == View.GONE &&
                tv_content_author.getVisibility() == View.GONE &&
                iv_content_cover.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads a 176dp square bitmap, cached under a hash of the URL with a suffix added. On failure,
     * the type chooses a default image. The null checks cover the case where unbind has already
     * cleared the view field.
     */
    private void loadCoverImage(String coverUrl, int type) {
        CoverLoader.load(coverUrl, HashUtils.hash(coverUrl + ".mini"), DensityUtils.dp2px(176), DensityUtils.dp2px(176), new CoverLoader.ImageLoadCallback() {

            @Override
            public void onFailed() {
                if (iv_content_cover != null) {
                    ImageLoaderUtils.setDefaultImageByType(type, iv_content_cover);
                }
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onPreview(Bitmap bitmap) {

            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                if (iv_content_cover != null) iv_content_cover.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Chooses the text for the card's title and author lines. Types two and one show the
     * category's name and author. Types five and twenty-flag show neither. Every other kind puts
     * link or intro text in the author line.
     */
    private void bindAccessoryInfo() {
        String edition = null;
        String author = null;
        String intro = null;
        if (message.type == 2) {
            edition = message.category == null ? null : message.category.name;
            author = message.category == null ? null : message.category.author;
        } else if (this.message.isTypeOne()) {
            edition = message.category == null ? null : message.category.name;
            author = message.category == null ? null : message.category.author;
        } else {
            if (this.message.isTypeFive()) {

            } else if (this.message.isTypeTwentyFlag()) {

            }else {
                // For type three, cover holds a number and a URL joined by a fixed separator, and
                // intro holds a numeric id. For example, parts "5" and a URL with intro "12" build
                // a link from that URL, id 12 and the member id. Type 7, a missing member, a wrong
                // part count or a non-numeric value leave the link null.
                if (this.message.isTypeThree()) {
                    String webUrl = null;
                    String cover = message.cover;
                    String[] array = cover.split("&qiuheti&");
                    if (array.length == 2 && !TextUtils.isEmpty(array[0]) && !TextUtils.isEmpty(array[1])) {
                        try {
                            int type = Integer.parseInt(array[0]);
                            String url = array[1];
                            int id = Integer.parseInt(message.intro);
                            Log.e("Message", "openBrowser <Befor> url==" + url);
                            if (type != 7 && BaseApplication.instance.getMember() != null) {
                                webUrl = WebLauncher.buildUrl(url, id, BaseApplication.instance.getMember().id);
                            }
                            Log.e("Message", "openBrowser:  type ==" + type + " url==" + webUrl);
                            webUrl = TextUtils.isEmpty(webUrl) ? null : webUrl;
                        } catch (NumberFormatException e) {
                            AppLogger.logException(e);
                            webUrl = null;
                        }
                    }
                    intro = webUrl;
                }
                // A non-empty intro text takes precedence over the parsed link
                if (this.message.isTypeFour() && !TextUtils.isEmpty(message.intro)) {
                    intro = message.intro;
                }
                // The chosen link or intro fills the author line; if it is null, the line is
                // hidden below.
                author = intro;
            }
        }



        if (!TextUtils.isEmpty(edition)) {
            TextFormatUtils.setTextIfValid(tv_content_title, edition);
            tv_content_title.setVisibility(View.VISIBLE);
        } else {
            tv_content_title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(author)) {
            TextFormatUtils.setTextIfValid(tv_content_author, author);
            tv_content_author.setVisibility(View.VISIBLE);
            // Types three and four show their text in blue as a link; all others use a translucent
            // black.
            tv_content_author.setTextColor(
                    (this.message.isTypeThree() || this.message.isTypeFour()) ? Color.parseColor("#ff1884fb") : Color.parseColor("#40000000"));
        } else {
            tv_content_author.setVisibility(View.GONE);
        }


        // This coin line uses the app-wide coinCount, while the coin icon in showMessage uses the
        // count parsed from message.intro.
        if (this.message.isTypeFortyThree()) {
            String coinName = BaseApplication.instance.appInfo.coinName;
            int coinAcount = BaseApplication.instance.appInfo.coinCount;
            String content = coinName + " X " + coinAcount;

            if (coinAcount > 0 && !TextUtils.isEmpty(coinName)) {
                tv_content_coin_str.setText(content);
                tv_content_coin_str.setVisibility(View.VISIBLE);
            }else{
                tv_content_coin_str.setVisibility(View.GONE);
            }
        }else{
            tv_content_coin_str.setVisibility(View.GONE);
        }
    }

    /**
     * Maps actionState to the button. 1 or 2 give the buy-style label with gold text and a yellow
     * arrow; any other value, including 0, gives the use-style label in blue.
     */
    private void updateActionButton() {
        if (actionState == 2 || actionState == 1) {
            tvContentBtn.setText("前往购买");
            tvContentBtn.setTextColor(Color.parseColor("#FFC19777"));
            ivContentBtn.setImageResource(com.domainname.ajvCPO3.R.mipmap.icon_msg_right_yellow);
        } else {
            tvContentBtn.setText("前往使用");
            tvContentBtn.setTextColor(Color.parseColor("#FF1884FB"));
            ivContentBtn.setImageResource(com.domainname.ajvCPO3.R.mipmap.icon_msg_right_blue);
        }
    }

    /**
     * Styles the popup title and connects its back arrow to onReturnPressed. It also registers
     * this fragment as the card's click listener, which onClick depends on.
     */
    private void setupTitleBar() {
        pft.setTitleBackgroundColor(Color.WHITE);
        pft.setTitleSize(DensityUtils.dp2px(6));
        pft.setTitleColor("#cc000000");
        pft.applyTitleStyle();
        pft.setReturnRes(com.domainname.ajvCPO3.R.mipmap.icon_left_back);
        pft.setPTFReturnCallback(this::onReturnPressed);
        viewContent.setOnClickListener(this);
    }

    /**
     * The order matters. initOpenStatus must set actionState before updateActionButton reads it,
     * and updateContentVisibility reads the visibilities that showMessage and bindAccessoryInfo
     * set.
     */
    private void setupViews() {
        initOpenStatus();
        setupTitleBar();
        showMessage();
        bindAccessoryInfo();
        updateContentVisibility();
        updateActionButton();
    }


    @Override
    protected void onAttachContext(Context context) {
        // The cast requires a HostActivity host; any other activity throws ClassCastException.
        activity = (HostActivity) getActivity();
    }

    /**
     * Must be set before the card can be tapped, because onClick and handleClickAccessory call it
     * without a null check.
     */
    public void setActionCallback(MessageViewHolder.MessageActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setBackListener(AgreementListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the dialog style and the non-fullscreen theme in onCreate, before the dialog is
        // built.
        setStyle(1, com.domainname.ajvCPO3.R.style.dialog_fragment_theme_no_full_screen);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The fragment has to be created through newInstance so that the message is present
            // here.
            message = (ShelfItem) bundle.getSerializable(KEY_MSG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View v = inflater.inflate(com.domainname.ajvCPO3.R.layout.fragment_message_detail, container, false);
        // Binding must come before setupViews, which writes to the bound views.
        unbinder = ButterKnife.bind(this, v);
        setupViews();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles taps on the card. Kind-98 series are ignored, isTypeCAlt books may route on
     * actionState, twenty-flag messages open VIP, and everything else goes to
     * handleClickAccessory.
     */
    @Override
    public void onClick(View v) {
        AppLogger.debug(TAG, " 消息详情页 点击事件响应 ");

        if (v.getId() == com.domainname.ajvCPO3.R.id.view_msg_detail_content) {
            // The category is checked for null before the cast; a type-two category must be a Series.
            // Kind 98 series ignore taps.
            if (message.isTypeTwo() && message.category != null && ((Series) message.category).kind == 98) return;
            // For isTypeCAlt books, actionState 1 buys the item and 2 opens its detail; any other
            // state falls through to the normal routing below.
            if (message.category != null && message.isTypeOne() && ((Book) message.category).isTypeCAlt()) {
                if (actionState == 1) {
                    actionCallback.purchaseItem(message);
                    return;
                } else if (actionState == 2) {
                    actionCallback.openDetail(message);
                    return;
                }
            }


            if (message.isTypeTwentyFlag()) {
                actionCallback.openVip();
            }else{
                handleClickAccessory();
            }
        }
    }
}
