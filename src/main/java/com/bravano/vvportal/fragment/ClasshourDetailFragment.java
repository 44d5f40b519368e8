/*
 * Displays the detail of one class hour as a custom view: a title bar with a back button, a paged
 * content area, a recommended-books carousel and a service banner. Almost everything starts in
 * onSetViews. It parses the book's coverUrl string as a JSON object into four cached fields.
 * setUIViews then uses those fields to show or hide the recommendation and service blocks, and
 * setPager fills the content pager. callback must be set before onSetViews runs, because setPager
 * dereferences it at once; activity is only needed when the back button or service banner is
 * clicked. The pager's height comes from the menu-tree node whose id equals classHourId.
 */
package com.bravano.vvportal.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.domainname.ajvCPO3.R;
import com.rd.PageIndicatorView;
import com.ruffian.library.widget.RImageView;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BaseActivity;
import com.bravano.vvportal.course.ui.CourseDetailCallback;
import com.bravano.vvportal.course.ui.CourseView;
import com.bravano.vvportal.course.ui.CourseDetailPagerAdapter;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;

import app.bookmeta.Book;
import app.bookmeta.BookDetail;
import app.bookmeta.OpenResult;
import app.log.AppLogger;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.image.ImageLoaderUtils;
import app.parse.ResponseParser;
import menu.MenuNode;
import classroom.ClassroomItem;
import app.device.DeviceUtil;
import lesson.ContentCallback;
import common.ResourceUtil;
import adapter.BookPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * class hour detail view
 */

public class ClasshourDetailFragment extends ConstraintLayout implements CourseView {
    private static String TAG="ClassHourDetailFragment";
    private ImageButton backButton;
    private TextView titleView;
    private ViewPager bookPager;
    private BaseActivity activity;
    private CourseDetailCallback callback;
    /**
     * Id of the class hour shown here; setPager passes it to the pager adapter, and
     * setViewPagerHight uses it to find the menu node that sizes the pager.
     */
    private int classHourId;
    /**
     * These four fields are reset to null at the start of every onSetViews call and then refilled
     * from the book's JSON, so a book without a given key hides the block that depends on it.
     */
    private JSONObject bookJson;
    private JSONArray relevantArray;
    private JSONObject recommendJson;
    private JSONObject serviceJson;
    private PageIndicatorView pageIndicator;//推荐指示器

    private ConstraintLayout recomeLayout;//推荐
    private TextView goodsTitleView;
    private ConstraintLayout serviceLayout;//服务模块
    private TextView serviceTitleView;
    private ViewPager goodsPager;
    private RImageView serviceCover;
    /**
     * Handed to the recommendation BookPagerAdapter when the carousel is built, so it must be set
     * before onSetViews to reach the adapter.
     */
    private ContentCallback listener = null;

    /**
     * Inflates and binds the layout in the constructor, so view lookups are done before any
     * CourseView callback arrives.
     */
    public ClasshourDetailFragment(Context context, int id) {
        super(context);
        classHourId = id;
        initView(context);
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.etbook_detail_back);
        titleView = view.findViewById(R.id.etbook_detail_title);
        bookPager = view.findViewById(R.id.vp_viewpage);
        /******推荐*/
        recomeLayout = view.findViewById(R.id.view_class_hour_recome);
        goodsTitleView = view.findViewById(R.id.tv_goods_title);
        goodsPager = view.findViewById(R.id.pager_goods_detail);
        pageIndicator = view.findViewById(R.id.indicator_goods_detail_book_relative);
        /******服务*/
        serviceLayout = view.findViewById(R.id.view_class_hour_service);
        serviceTitleView = view.findViewById(R.id.tv_service_title);
        serviceCover = view.findViewById(R.id.service_cover);
    }

    private void initView(Context context) {
        // With this view passed as the root, the layout is attached to this ConstraintLayout and
        // the returned View is this view itself, which bindViews then searches.
        View layout = inflate(context, R.layout.fragment_classhour_detail, this);
        Log.e(TAG," >>> initView -- ClassHour  <<<");
        bindViews(layout);
    }

    /**
     * 推荐
     */
    private void setupRecomePager(ArrayList<Book> books) {
        // pagerCount is the number of books per page: 5 on tablets and 3 otherwise. The indicator
        // is hidden only when there are fewer books than one page; for example, 2 books on a phone
        // give GONE, while exactly 3 give VISIBLE.
        int size = books.size();
        int pagerCount=DeviceUtil.isTablet()?5:3;
        BookPagerAdapter adapter = new BookPagerAdapter(getContext(), books,pagerCount , listener, 2);
        goodsPager.setAdapter(adapter);
        pageIndicator.setViewPager(goodsPager);
        pageIndicator.setVisibility(size < pagerCount? View.GONE : View.VISIBLE);
    }

    //更新推荐版块UI
    private void updateRecomeView() {
        // recommend_status 3 always hides the block, and status 1 hides it only when the member's
        // isTypeTwo is true. A missing key reads as 0 through optInt, which keeps the block shown.
        if (recommendJson != null) {
            int recommendStatus = recommendJson.optInt("recommend_status");
            if ((recommendStatus == 1 && BaseApplication.instance.getMember().isTypeTwo()) || recommendStatus == 3) {
                recomeLayout.setVisibility(GONE);
                return;
            }
            // optString gives an empty string for a missing t_name, so the fixed default title is
            // used in that case as well.
            String tName = recommendJson.optString("t_name");
            if (TextUtils.isEmpty(tName)) {
                tName = "为你推荐";
            }
            goodsTitleView.setText(tName);
            ArrayList<Book> books = getRecomeBoolList();
            // When no book parses, the carousel adapter is left as it was, but the block is still
            // made visible below.
            if (!books.isEmpty()) {
                setupRecomePager(books);
            }
            Log.e(TAG, " view_recome Visible  ");
            recomeLayout.setVisibility(VISIBLE);
        } else {
            Log.e(TAG, " view_recome Gone  ");
            recomeLayout.setVisibility(GONE);
        }
    }

    /**
     * Logs how many fragments the activity's manager holds and each fragment's tag; any exception,
     * including one from an unset activity, is caught and only logged.
     */
    private void getAppFragmentInfo(){
        try {
            List<Fragment> temList=activity.getSupportFragmentManager().getFragments();
            AppLogger.info("Tag"," Size== "+temList.size());
            for (Fragment fragment1:temList){
                AppLogger.info("Tag"," Tag== "+fragment1.getTag());
            }
        } catch (Exception e) {
            AppLogger.error("Tag"," getFragmentError ==> "+e.getMessage());
        }
    }

    /**
     * 解析推荐书籍列表
     */
    private ArrayList<Book> getRecomeBoolList() {
        // Builds Book objects from relevantArray through ResponseParser and the database session,
        // skipping null entries and null parse results. If an exception is thrown partway, the
        // books parsed so far are still returned.
        ArrayList<Book> books = new ArrayList<>();
        try {
            if (relevantArray != null) {
                AppSession session = AppDatabase.getInstance().getSession();
                int length = relevantArray.length();
                if (length != 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject object = relevantArray.getJSONObject(i);
                        if (object != null) {
                            Book book = ResponseParser.parseBook( session, object);
                            if (book!=null){
                                books.add(book);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getRecomeBoolList Error "+e);
        }finally {
            // The release runs on every path, including when relevantArray is null and no session
            // was taken.
            AppDatabase.getInstance().release();
            Log.e(TAG, "getRecomeBoolList BookListSize == "+books.size());
        }
        return books;
    }

    /**
     * Searches at most three levels of the menu tree. For each top-level node it checks the node
     * itself, then each child, then each grandchild, and returns a one-element list holding the
     * first match. Children and grandchildren with id -1 are skipped, and so are all grandchildren
     * under a child whose id is -1. An id found only at a fourth level, or not at all, yields an
     * empty list.
     */
    private ArrayList<MenuNode> findItemById(ArrayList<MenuNode> list,int childId) {
        ArrayList<MenuNode> idList=new ArrayList<>();
        for(int i=0,j=list.size();i<j;i++){
            MenuNode parent = list.get(i);
            if(childId== parent.id){
                idList.add(parent);
                return idList;
            }else{
                int size = parent.children.size();
                if(size>0){
                    for(int x=0;x<size;x++){
                         MenuNode parent1=parent.children.get(x);
                        int id=parent.children.get(x).id;
                        if(id!=-1){
                            if(id==childId){
                                idList.add(parent1);
                                return idList;
                            }else{
                                if(parent1.children.size()>0){
                                    for(int y=0;y<parent1.children.size();y++){
                                        MenuNode parent2=parent1.children.get(y);
                                        if(parent1.children.get(y).id!=-1){
                                            if(childId==parent2.id){
                                                idList.add(parent2);
                                                return idList;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return  idList;
    }




    //====================================================Set UI Views===========
    //设置标题栏
    private void setTitleBar(BookDetail bookDetail) {
        // The title is set only when the book name is non-empty; otherwise titleView keeps its
        // earlier text and visibility.
        if (!TextUtils.isEmpty(bookDetail.book.name)) {
            titleView.setText(bookDetail.book.name);
            titleView.setVisibility(VISIBLE);
        }
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the activity's fragment back stack, so activity must have been set by the
                // time of the click.
                activity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    //更新其他UI
    private void setUIViews(BookDetail bookDetail) {
        //设置标题栏
        setTitleBar(bookDetail);
        // The recommendation block is only refreshed when the "relevant" array exists; otherwise
        // it is hidden.
        if (relevantArray != null) {
            // updateRecomeView can still hide the block itself, depending on recommend_config and
            // the member type.
            Log.e(TAG, " bookRecomeJson Not Null  ");
            updateRecomeView();
        } else {
            recomeLayout.setVisibility(GONE);
        }
        if (serviceJson != null) {
            Log.e(TAG, " bookServiceJson Not Null  ");
            setView_service(bookDetail);
        } else {
            Log.e(TAG, " bookServiceJson Data == Null  ");
            serviceLayout.setVisibility(GONE);
        }
    }

    /**
     * Sizes the content pager from the class hour's own menu node: it counts that node's children
     * whose book isSpecialType and sets height = (count + 3) * 120 pixels. For example, 2 such
     * children give (2 + 3) * 120 = 600. The method requires findItemById to find classHourId; an
     * empty result makes get(0) throw IndexOutOfBoundsException.
     */
    private void setViewPagerHight(BookDetail bookDetail){

        //目录树其他章
        ArrayList<MenuNode> itemList=findItemById(bookDetail.course.nodes,classHourId);
        int size= itemList.get(0).children.size();
        int vaildItems=0;
        for (int i=0;i<size;i++){
            MenuNode node= itemList.get(0).children.get(i);
             if(node.book.isSpecialType()){
                 vaildItems++;
             }
        }
        Log.d(TAG,"setViewPagerHight ItemSize== "+size);
        Log.d(TAG,"setViewPagerHight vaildItems== "+vaildItems);

        // The cast requires the pager's parent to be a LinearLayout; if it is not, this line
        // throws ClassCastException.
        LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)  bookPager.getLayoutParams();
        params.height=(vaildItems+3)*120;
        Log.d(TAG,"setViewPagerHight height== "+params.height);
        params.width=LayoutParams.MATCH_PARENT;
        bookPager.setLayoutParams(params);

    }

    /**
     * The service block also depends on recommendJson. Its title comes from s_name in
     * recommend_config, with the same default as the recommendation title. Without
     * recommend_config the block is hidden even when service data is present.
     */
    private void setView_service(BookDetail bookDetail) {
        if (recommendJson != null) {
            String tName = recommendJson.optString("s_name");
            if (TextUtils.isEmpty(tName)) {
                tName = "为你推荐";
            }
            serviceTitleView.setText(tName);
            if (serviceJson != null) {
                String coverUrl = serviceJson.optString("cmn_news_cover");
                final String url = serviceJson.optString("url");
                Log.d(TAG, " coverUrl >>  " + coverUrl);
                Log.d(TAG, " url >>  " + url);
                serviceCover.setVisibility(VISIBLE);
                if (coverUrl != null) {
                    ImageLoaderUtils.loadImageAutoByView(this, serviceCover, coverUrl, bookDetail.book.type);
                } else {
                    serviceCover.setBackgroundResource(R.mipmap.etbook_detail_bg);
                }
                if (url != null) {
                    serviceCover.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click hands the service url to the activity to open, so activity
                            // must be set when the banner is tapped.
                            activity.openExternalUrl(url);
                        }
                    });
                }
            }
            serviceLayout.setVisibility(VISIBLE);
        } else {
            serviceLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onBookPageChanged(BookDetail bookDetail, int position) {

    }

    @Override
    public void onBookListChanged(BookDetail bookDetail, boolean isForced) {

    }

    /**
     * When isHasPager is true, installs a new CourseDetailPagerAdapter built from the callback's
     * fragment manager and listener, then sizes the pager. It forwards page selections to callback
     * and restores callback's current page without animation. Each call adds one more page-change
     * listener, so after n calls a single selection reaches callback.onPageSelected n times.
     */
    @Override
    public void setPager(BookDetail bookDetail, boolean isHasPager) {
        Log.d(TAG, " >>> setPager <<< ");
        if (isHasPager) {
            CourseDetailPagerAdapter adapter=new CourseDetailPagerAdapter(callback.getPagerFragmentManager(),new ArrayList<>(),
                    ResourceUtil.getString(R.string.s0032),false,
                    bookDetail,callback.getPagerListener(),classHourId);
            bookPager.setAdapter(adapter);
            setViewPagerHight(bookDetail);//set ViewHight
            bookPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }
                @Override
                public void onPageSelected(int position) {
                    callback.onPageSelected(position);
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            //初始化当前位置
            bookPager.setCurrentItem(callback.getCurrentPage(),false);
        }
    }

    /**
     * Works the same as setPager, except that the adapter receives categoryId instead of
     * classHourId; the pager height is still sized from classHourId's menu node.
     */
    @Override
    public void setPagerAndCategoryId(BookDetail bookDetail, boolean isHasPager, int categoryId) {
           Log.d(TAG," >>> setPagerAndCategoryId <<< ");
           if(isHasPager){
               CourseDetailPagerAdapter adapter=new CourseDetailPagerAdapter(callback.getPagerFragmentManager(),new ArrayList<>(),
                       ResourceUtil.getString(R.string.s0032),false,
                       bookDetail,callback.getPagerListener(),categoryId);
               bookPager.setAdapter(adapter);

               setViewPagerHight(bookDetail);//set ViewHight
               bookPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                   @Override
                   public void onPageScrolled(int i, float v, int i1) {
                   }
                   @Override
                   public void onPageSelected(int position) {
                       callback.onPageSelected(position);
                   }
                   @Override
                   public void onPageScrollStateChanged(int i) {
                   }
               });
               //初始化当前位置
               bookPager.setCurrentItem(callback.getCurrentPage(),false);
           }
    }

    @Override
    public void onRelease() {

    }

    /**
     * Fills or refreshes the view. A position of -1, a null bookDetail and a null book are all
     * ignored. Otherwise the JSON fields are cleared and refilled from coverUrl. If coverUrl is
     * not valid JSON, the stack trace is printed and the fields stay null, which hides both
     * blocks, while the title and pager are still set up.
     */
    @Override
    public void onSetViews(BookDetail bookDetail, int type, OpenResult result, int position) {
        if(position==-1){
           return;
        }
        if (bookDetail == null) {
            Log.e(TAG, "onSetViews >>> BookDetail is Empty. ");
            return;
        } else {
            if (bookDetail.book != null) {
                try {
                    // Clearing first stops a previous book's recommendation or service data from
                    // showing when this book's JSON lacks it.
                    bookJson=null;
                    relevantArray=null;
                    serviceJson=null;
                    recommendJson=null;
                    if (bookDetail.book != null && bookDetail.book.coverUrl != null) {
                        bookJson = new JSONObject(bookDetail.book.coverUrl);
                        JSONObject bookSonJson = bookJson.optJSONObject("book");
                        recommendJson = bookJson.optJSONObject("recommend_config");
                        serviceJson = bookJson.optJSONObject("service");
                        relevantArray = bookJson.optJSONArray("relevant");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                setUIViews(bookDetail);
                // Always passes true, so each successful onSetViews replaces the pager adapter and
                // adds another page listener.
                setPager(bookDetail,true);
            }
        }
    }

    @Override
    public void onExtraInfo(ClassroomItem item) {

    }

    @Override
    public StickyHeaderLayout getNSLLView() {
        // This view provides no sticky header, title bars or title background; the three getters
        // return null.
        return null;
    }

    @Override
    public SuperTitleBar[] getSTBView() {
        return null;
    }

    @Override
    public View getTitleBgView() {
        return null;
    }

    @Override
    public void setActivity(BaseActivity activity) {
        // Stores the activity used by the back button and service banner, then logs the activity's
        // current fragments.
        this.activity = activity;
        getAppFragmentInfo();
    }

    @Override
    public void setCallback(CourseDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * setListeners and setOnListener both write the same field; whichever runs last wins.
     */
    public void setListeners(ContentCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setOnListener(ContentCallback listener1) {
        listener = listener1;
    }
}
