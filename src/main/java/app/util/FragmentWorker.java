/*
 * Opens Android fragments in a container chosen by the caller and manages the back stack, using
 * static helpers that each act on the FragmentManager passed in. Most helpers get a transaction
 * from fadeTransaction or slideTransaction, add one new fragment under a tag, record a back-stack
 * entry and commit with commitAllowingStateLoss. Every add-style helper first looks its tag up and
 * does nothing when a fragment already holds it. Many open-style helpers instead build a fresh tag
 * from the current millisecond and return it, so the caller can find, re-callback or remove that
 * page later. Callbacks reach new fragments through setters, and dispatchCallbacks sets them again
 * on fragments already in the manager. The class has no fields: the manager's tag registry and
 * back stack are the only state the helpers share.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.domainname.ajvCPO3.R;
import com.bravano.vvportal.baby.BabyInfoChangeFragment;
import com.bravano.vvportal.course.ui.CourseContentFragment;
import com.bravano.vvportal.course.ui.CourseDetailFragment;
import com.bravano.vvportal.course.ui.NCEESimuDetailFragment;
import com.bravano.vvportal.course.ui.OralSimuDetailFragment;
import com.bravano.vvportal.course.ui.PsychologicalTestsDetailFragment;
import com.bravano.vvportal.course.ui.card.CourseSelectFragment;
import com.bravano.vvportal.electronictextbook.ElectronicTextBookDetailFragment;
import com.bravano.vvportal.fragment.BookDetailFragment;
import com.bravano.vvportal.fragment.CategoryDetailFragment;
import com.bravano.vvportal.fragment.MoreBookFragment;
import com.bravano.vvportal.fragment.SecondaryChannelFragment;
import com.bravano.vvportal.fragment.SeriesDetailFragment;
import com.bravano.vvportal.fragment.SeriesMoreBtnFragment;
import com.bravano.vvportal.fragment.SpecialDetailFragment;
import com.bravano.vvportal.fragment.WebUrlDetailFragment;
import com.bravano.vvportal.microlib.favorite.FavoriteFragment;
import com.bravano.vvportal.personal.AboutUsFragment;
import com.bravano.vvportal.personal.AccountSafeFragment;
import com.bravano.vvportal.personal.BookcaseFragment;
import com.bravano.vvportal.personal.ClassroomFragment;
import com.bravano.vvportal.personal.ActivateFragment;
import com.bravano.vvportal.personal.MessageFragment;
import com.bravano.vvportal.personal.LearningFragment;
import com.bravano.vvportal.personal.MyClassFragment;
import com.bravano.vvportal.personal.OrderListFragment;
import com.bravano.vvportal.personal.PermissionCloseFragment;
import com.bravano.vvportal.personal.PurchaseFragment;
import com.bravano.vvportal.personal.ReadRecordFragment;
import com.bravano.vvportal.personal.SettingFragment;
import com.bravano.vvportal.personal.UserCancelFragment;
import com.bravano.vvportal.personal.UserInfoFragment;
import com.bravano.vvportal.promo.PromoFragment;
import com.bravano.vvportal.recharge.RechargeFragmentV2;
import com.bravano.vvportal.search.SearchFragment;
import com.bravano.vvportal.training.ClassroomNewFragment;
import com.bravano.vvportal.training.OrgInfoFragment;
import com.bravano.vvportal.training.OrgMainPageFragment;
import com.bravano.vvportal.training.TrainingDetailFragment;
import com.bravano.vvportal.training.TrainingDetailHourJobFragment;
import com.bravano.vvportal.training.TrainingItemDescriptionFragment;
import com.bravano.vvportal.training.TrainingMoreFragment;
import com.bravano.vvportal.training.datasource.BookInfoItem;
import com.bravano.vvportal.training.datasource.UserGradeTrainingBean;
import com.bravano.vvportal.vip.VIPFragment;
import com.bravano.vvportal.vip.VipDetailFragment;

import java.util.ArrayList;

import app.bookview.TypeChecks;
import app.bookdetail.BookDetailBaseFragment;
import app.log.AppLogger;
import courseevent.CourseCardInfo;
import app.bookmeta.Book;
import app.bookmeta.CartItem;
import app.bookmeta.Channel;
import app.bookmeta.OpenResult;
import app.bookmeta.Series;
import lesson.ActionCallback;
import lesson.AdapterHelper;
import lesson.AgreementListener;
import lesson.BookSetView;
import lesson.ChannelDataLoader;
import lesson.ChannelNavigator;
import lesson.ContentCallback;
import lesson.NavigationCallback;
import lesson.NewsClickListener;
import lesson.SearchCallback;
import common.ResourceUtil;
import base.BaseFragment;
import track.BookTrackUtil;

/**
 * Fragment 相关的多重操作
 * 比如添加fragment,回调fragment中的方法，动画特效等
 */
public class FragmentWorker {

    /**
     * 查看目前的管理器状态
     */
    public static void logAllFragments(final FragmentManager fragmentManager) {
        // Any exception while listing is caught and logged under "Error", so a failure ends the
        // listing early but never reaches the caller.
        try {
            for (Fragment f : fragmentManager.getFragments()) {
                // Writes one Info line per fragment with its class name and tag; a fragment added
                // without a tag prints "null" for its tag.
                Log.i("FragmentWorker", "<getAppAllFragment> name==" + f.getClass().getName() + " tag== " + f.getTag());
            }
        } catch (Exception e) {
            Log.e("Error", "<getAppAllFragment_Error> " + e);
        }
    }

    /**
     * 打印当前线程的调用栈
     */
    public static void logStackTrace() {
        // Captures the calling thread's frames, top first; the top entries include
        // Thread.getStackTrace and this method itself, so the frames of interest come after them.
        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement stackElement : stackElements) {
            // Each frame becomes one line such as "app.Foo.bar (Foo.java:42)"; getFileName may be
            // null and getLineNumber negative when that information is missing, and both are
            // printed as they come.
            sb.append(stackElement.getClassName()).append(".").append(stackElement.getMethodName());
            sb.append(" ").append("(").append(stackElement.getFileName());
            sb.append(":").append(stackElement.getLineNumber()).append(")");
            sb.append("\n");
        }
        // The whole trace is sent as a single verbose entry under "MyApp_Info", framed by two
        // separator lines; openSeriesDetail calls this every time it opens a series page.
        String trace = sb.toString();
        Log.v("MyApp_Info", "<=====================================>");
        Log.v("MyApp_Info", "<getTraceInfo>" + trace);
        Log.v("MyApp_Info", "<=====================================>");
    }

    /**
     * 获取添加fragment, 淡入淡出动画
     */
    public static FragmentTransaction fadeTransaction(final FragmentManager fragmentManager) {
        // beginTransaction only starts an operation list, and nothing changes until commit; the
        // caller owns the returned transaction and must add operations and commit it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The four arguments are enter, exit, popEnter and popExit, so the same fade plays when
        // the page opens and again when a back-stack pop reverses it.
        transaction.setCustomAnimations(R.animator.alpha_in, R.animator.alpha_out, R.animator.alpha_in, R.animator.alpha_out);
        return transaction;
    }

    /**
     * 获取添加fragment，左右移动动画
     */
    public static FragmentTransaction slideTransaction(final FragmentManager fragmentManager) {
        // Same pattern with the slide pair, used by addSlideFragmentWithOptions, by openOrgPage
        // when hasPop is true, by openSecondaryChannel when hasAnim is true and by removeFragment.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out);
        return transaction;
    }

    /**
     * 如果存在充值fragment，则弹出回退栈
     */
    public static void popRechargeFragment(final FragmentManager fragmentManager) {
        // "FRAG_RECHARGE_v2" is the fixed tag that showRechargeFragment adds under; the cast
        // throws ClassCastException if a fragment of another type holds that tag.
        RechargeFragmentV2 fragment = (RechargeFragmentV2) fragmentManager.findFragmentByTag("FRAG_RECHARGE_v2");
        if (fragment != null) {
            // Synchronously pops only the topmost back-stack entry, so the recharge page goes away
            // only when its entry is the one on top, as it is right after showRechargeFragment.
            fragmentManager.popBackStackImmediate();// 弹出回退栈
        }
    }

    /**
     * 弹出回退栈中所有的fragment
     */
    public static void popAllBackStack(final FragmentManager fragmentManager) {
        // The count is read once before the loop, and each popBackStackImmediate runs at once and
        // removes one entry: 3 entries give three pops and an empty stack, while 0 entries give no
        // pops. Fragments added without a back-stack entry, such as by addSlideFragment, stay
        // where they are.
        int backCount = fragmentManager.getBackStackEntryCount();
        if (backCount != 0) {
            for (int i = 0; i < backCount; i++) {
                // 弹出
                fragmentManager.popBackStackImmediate();
            }
        }
    }

    /**
     * 重新设置fragment的回调
     *
     * @param fragmentTagList        需要设置回调的fragment的tag集合
     */
    public static void dispatchCallbacks(final FragmentManager fragmentManager,
                                         final ArrayList<String> fragmentTagList,
                                         NavigationCallback iNavigationCallback,
                                         ActionCallback iActionCallback,
                                         ContentCallback iContentCallback,
                                         SearchCallback iSearchCallback,
                                         AgreementListener backListener,
                                         BookSetView iClickItemCallback,
                                         AdapterHelper iDoubleClickCallback,
                                         final ChannelNavigator iSecondaryJumpCallback,
                                         final NewsClickListener iNewsClickCallback,
                                         final SecondaryChannelFragment.SecondaryChannelCallback iSecondaryCallback,
                                         final ChannelDataLoader iSecondaryDataCallback) {
        // fragmentTagList must not be null, because size() is called on it before anything else.
        int size = fragmentTagList.size();

        for (int i = 0; i < size; i++) {
            String tagStr = fragmentTagList.get(i);

            // 跳过空的tag
            if (!TextUtils.isEmpty(tagStr)) {

                // Only fragments the manager currently holds are found; a tag whose page was
                // already popped or removed gives null and is skipped.
                Fragment fragment = fragmentManager.findFragmentByTag(tagStr);

                // The types are tested in this order and only the first match is updated, each
                // getting just the parameters its own setter takes; fragments of any other type
                // keep the callbacks they already have.
                if (fragment != null) {
                    //分类书单
                    if (fragment instanceof MoreBookFragment) {
                        // Same three callbacks as openMoreBook passes, though in this setter's own
                        // order: navigation, content, back.
                        MoreBookFragment moreBookFragment = (MoreBookFragment) fragment;
                        moreBookFragment.setCallbacks(iNavigationCallback, iContentCallback, backListener);
                    } else
                        //专辑详情
                        if (fragment instanceof SeriesDetailFragment) {
                            // SeriesDetailFragment takes content before navigation, matching the
                            // order openSeriesDetail uses.
                            SeriesDetailFragment seriesDetailFragment = (SeriesDetailFragment) fragment;
                            seriesDetailFragment.setCallbacks(iContentCallback, iNavigationCallback, backListener);
                        } else
                            //设置书籍详情
                            if (fragment instanceof BookDetailFragment) {
                                // The test is on BookDetailFragment, but the cast and the call go
                                // through the base BookDetailBaseFragment, the same four-callback
                                // setter that openBookDetail calls on new detail pages.
                                BookDetailBaseFragment bookDetailFragment = (BookDetailBaseFragment) fragment;
                                bookDetailFragment.setCallbacks(iNavigationCallback, iContentCallback, iActionCallback, backListener);
                            } else
                                //设置搜索
                                if (fragment instanceof SearchFragment) {
                                    // Search pages get only the search and news-click callbacks,
                                    // matching openSearch.
                                    SearchFragment searchFragment = (SearchFragment) fragment;
                                    searchFragment.setCallbacks(iSearchCallback, iNewsClickCallback);
                                } else
                                    //设置独立消息页的回调
                                    if (fragment instanceof MessageFragment) {
                                        // Message pages and, further down, activate pages take
                                        // only the back listener.
                                        MessageFragment independentMessageFragment = (MessageFragment) fragment;
                                        independentMessageFragment.setBackListener(backListener);
                                    } else
                                        //分类详情
                                        if (fragment instanceof CategoryDetailFragment) {
                                            // Category pages get item click, back and navigation,
                                            // in the order openCategoryDetail uses.
                                            CategoryDetailFragment categoryDetailFragment = (CategoryDetailFragment) fragment;
                                            categoryDetailFragment.setCallbacks(iClickItemCallback, backListener, iNavigationCallback);
                                        } else
                                            //二级频道的fragment回调
                                            if (fragment instanceof SecondaryChannelFragment) {
                                                // Secondary channel pages and org main pages receive
                                                // the same seven callbacks in the same order,
                                                // matching openSecondaryChannel and openOrgPage.
                                                SecondaryChannelFragment secondaryChannelFragment = (SecondaryChannelFragment) fragment;
                                                secondaryChannelFragment.setCallbacks(backListener, iClickItemCallback, iActionCallback, iDoubleClickCallback, iSecondaryCallback, iSecondaryJumpCallback, iSecondaryDataCallback);
                                            } else
                                                //机构主页的fragment回调
                                                if (fragment instanceof OrgMainPageFragment) {
                                                    OrgMainPageFragment orgMainPageFragment = (OrgMainPageFragment) fragment;
                                                    orgMainPageFragment.setCallbacks(backListener, iClickItemCallback, iActionCallback, iDoubleClickCallback, iSecondaryCallback, iSecondaryJumpCallback, iSecondaryDataCallback);
                                                } else
                                                    //独立激活页的fragment回调
                                                    if (fragment instanceof ActivateFragment) {
                                                        ActivateFragment independentActivateFragment = (ActivateFragment) fragment;
                                                        independentActivateFragment.setBackListener(backListener);
                                                    } else
                                                        //内链url
                                                        if (fragment instanceof WebUrlDetailFragment) {
                                                            // Web pages get the back listener plus the secondary
                                                            // jump callback, mirroring openWebUrlDetail.
                                                            WebUrlDetailFragment webUrlDetailFragment = (WebUrlDetailFragment) fragment;
                                                            webUrlDetailFragment.setCallbacks(backListener, iSecondaryJumpCallback);
                                                        }
                }
            }
        }
    }

    /**
     * 添加个人信息的fragment
     */
    public static void addPersonalInfoFragment(final FragmentManager fragmentManager, String tag, AgreementListener backListener, int containerId) {
        // The page created here is AboutUsFragment. The tag is chosen by the caller, so repeat
        // calls with the same tag do nothing while that page is still in the manager. The cast
        // throws ClassCastException if another fragment type owns the tag.
        AboutUsFragment fragment = (AboutUsFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = AboutUsFragment.newInstance();
            // The listener is set only on a newly made page; when the tag already exists,
            // backListener is ignored and the existing page keeps its old listener.
            fragment.setBackListener(backListener);
            // commitFragment fades the page in over the container and records a back-stack entry,
            // so Back or popAllBackStack takes it off again.
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加帐号安全fragment
     */
    public static void addAccountSafeFragment(final FragmentManager fragmentManager,
                                              String tag, int containerId) {
        // Same find-or-create pattern as above, but the page gets no back listener.
        AccountSafeFragment fragment = (AccountSafeFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = AccountSafeFragment.newInstance();
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加独立激活的fragment
     */
    public static void addIndependentActivateFragment(final FragmentManager fragmentManager,
                                                      String tag, AgreementListener backListener, int containerId) {
        // ClassCastException if the tag belongs to a fragment that is not an ActivateFragment.
        ActivateFragment fragment = (ActivateFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            // Built with newInstance(false); showIndependentActivate makes the same type with true
            // under its own fixed tag.
            fragment = ActivateFragment.newInstance(false);
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 以左右滑动动画添加订单列表页，不加入回退栈
     */
    public static void addSlideFragment(final FragmentManager fragmentManager,
                                        int type, String tag, int containerId) {
        // Passes false for both fromLeft and boolTag, so the order list is added without a
        // back-stack entry: Back does not close it, and removeFragment(tag) does.
        addSlideFragmentWithOptions(fragmentManager, type, tag, containerId, false, false);
    }

    /**
     * 以左右滑动动画添加订单列表页
     *
     * fromLeft 传给订单列表页的参数
     * boolTag 为true时加入回退栈
     */
    public static void addSlideFragmentWithOptions(final FragmentManager fragmentManager,
                                                   int type, String tag, int containerId, boolean fromLeft, boolean boolTag) {
        // The lookup stays a plain Fragment with no cast, so a fragment of any type already
        // holding the tag blocks the add.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            // Uses the two-argument newInstance(type, fromLeft), while addOrderFragment uses
            // newInstance(type) only.
            fragment = OrderListFragment.newInstance(type, fromLeft);
            // Slide animation instead of the fade that commitFragment would apply, which is why
            // the transaction is built here by hand.
            FragmentTransaction transaction = slideTransaction(fragmentManager);
            transaction.add(containerId, fragment, tag);

            // With boolTag false there is no back-stack entry, so neither Back nor popAllBackStack
            // removes this page.
            if (boolTag)
                transaction.addToBackStack(null);

            // commitAllowingStateLoss lets the commit go through even after the host has saved its
            // state; the change may then be missing when that saved state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 添加订单的fragment
     */
    public static void addOrderFragment(final FragmentManager fragmentManager,
                                        String tag, int containerId, int type) {
        // Same find-or-create pattern; unlike addSlideFragment, this page fades in and is always
        // recorded on the back stack.
        OrderListFragment fragment = (OrderListFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            // Only type is passed, so the page gets whatever fromLeft default
            // OrderListFragment.newInstance(type) applies.
            fragment = OrderListFragment.newInstance(type);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加宝宝信息变更fragment
     */
    public static void addBabyInfoChangeFragment(final FragmentManager fragmentManager,
                                                 String tag, int containerId) {
        // Find-or-create with no listener; ClassCastException if another type already uses the
        // tag.
        BabyInfoChangeFragment fragment = (BabyInfoChangeFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = BabyInfoChangeFragment.newInstance();
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加书架页面fragment
     */
    public static void addBookcaseFragment(final FragmentManager fragmentManager,
                                           String tag, int containerId) {
        // Same as addBookcaseFragmentWithListener but without a back listener.
        BookcaseFragment fragment = (BookcaseFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = BookcaseFragment.newInstance();
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加书架页面fragment
     */
    public static void addBookcaseFragmentWithListener(final FragmentManager fragmentManager,
                                                       String tag, int containerId, AgreementListener backListener) {
        BookcaseFragment fragment = (BookcaseFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = BookcaseFragment.newInstance();
            // Only a newly created bookcase page receives backListener; an existing one under the
            // tag is left untouched.
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加我的课堂fragment
     */
    public static void addClassroomFragment(final FragmentManager fragmentManager,
                                            String tag, int containerId) {
        // Find-or-create for ClassroomFragment with no arguments and no listener.
        ClassroomFragment fragment = (ClassroomFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = ClassroomFragment.newInstance();
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加我的课堂fragment
     */
    public static void addClassroomNewFragment(final FragmentManager fragmentManager,
                                            String tag, int containerId) {
        // Looks up ClassroomNewFragment, a different class from the one addClassroomFragment uses,
        // though both take a tag from the caller.
        ClassroomNewFragment fragment = (ClassroomNewFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            // The title is read through ResourceUtil from R.string.my_classroom at creation time
            // and passed with flag true.
            fragment = ClassroomNewFragment.newInstance(ResourceUtil.getString(R.string.my_classroom), true);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加学习记录fragment
     */
    public static void addLearningFragment(final FragmentManager fragmentManager,
                                           String tag, LearningFragment.LearningCallback iLearningCallback, AgreementListener
                                                   backListener, int containerId, int type) {
        // ClassCastException if the tag holds a fragment other than a LearningFragment.
        LearningFragment fragment = (LearningFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            // type goes into the factory, and both the learning callback and the back listener are
            // set before commit, so the page has them once it is attached.
            fragment = LearningFragment.newInstance(type);
            fragment.setCallback(iLearningCallback);
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加收藏fragment
     */
    public static void addFavoriteFragment(final FragmentManager fragmentManager,
                                           String tag, AgreementListener backListener, int containerId) {
        // Favorite page find-or-create; backListener only reaches a new instance.
        FavoriteFragment fragment = (FavoriteFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = FavoriteFragment.newInstance();
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加独立消息的fragment
     */
    public static void addIndependentMessageFragment(final FragmentManager fragmentManager,
                                                     String tag, boolean hasPop, AgreementListener backListener, int containerId) {
        // The cast throws if a different fragment type holds the tag.
        MessageFragment fragment = (MessageFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            // hasPop is passed as the second of three flags; showIndependentMessage creates the
            // same type with (true, false, false) under a fixed tag.
            fragment = MessageFragment.newInstance(false, hasPop, false);
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加我的班级fragment
     */
    public static void addMyClassFragment(final FragmentManager fragmentManager,
                                          String tag, int containerId) {
        // Find-or-create with no listener; see addMyClassFragmentWithListener for the variant that
        // sets one.
        MyClassFragment fragment = (MyClassFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = MyClassFragment.newInstance();
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加我的班级fragment
     */
    public static void addMyClassFragmentWithListener(final FragmentManager fragmentManager,
                                                      String tag, int containerId, AgreementListener backListener) {
        // Same lookup and cast rules as addMyClassFragment.
        MyClassFragment fragment = (MyClassFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = MyClassFragment.newInstance();
            // Listener set only on the new page, before commit.
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }


    /**
     * 添加机构信息fragment
     */
    public static void addOrgInfoFragment(final FragmentManager fragmentManager,
                                          String tag, int containerId) {
        // Find-or-create for OrgInfoFragment without a back listener.
        OrgInfoFragment fragment = (OrgInfoFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = OrgInfoFragment.newInstance();
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加机构信息fragment
     */
    public static void addOrgInfoFragmentWithListener(final FragmentManager fragmentManager,
                                                      String tag, int containerId, AgreementListener backListener) {
        // Same as addOrgInfoFragment, plus a back listener on the new page.
        OrgInfoFragment fragment = (OrgInfoFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = OrgInfoFragment.newInstance();
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加权限关闭fragment
     */
    public static void addPermissionCloseFragment(final FragmentManager fragmentManager,
                                                  String tag, int containerId, AgreementListener backListener) {
        // ClassCastException if another fragment type holds the tag.
        PermissionCloseFragment fragment = (PermissionCloseFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = PermissionCloseFragment.newInstance();
            // This page receives the back listener through setCallback rather than
            // setBackListener.
            fragment.setCallback(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 添加书籍详情fragment
     *
     * @param bookCode          书籍编码
     * @param bookType          书籍类型
     * @param containerId       容器id
     */
    public static String openBookDetail(final FragmentManager fragmentManager,
                                        int bookCode, int bookType, String shareCode, String freeToken, int containerId,
                                        NavigationCallback iNavigationCallback,
                                        ContentCallback iContentCallback,
                                        ActionCallback iActionCallback,
                                        AgreementListener iBackListener,
                                        int from, OpenResult result) {
        // Courses and the three exam kinds (oral, NCEE mock, psychological test) have their own detail pages.
        if (TypeChecks.isCourse(bookType)) return openCourseDetail(fragmentManager, bookCode, bookType, shareCode, freeToken, containerId, iNavigationCallback, iContentCallback, iActionCallback, iBackListener, result);
        // The checks run in order (course, then the three exam kinds, then digital book) and the
        // first true one wins; each of these branches returns that page's own tag without calling
        // BookTrackUtil.trackOpen and without passing from.
        if (TypeChecks.isZkmn(bookType)) return openOralDetail(fragmentManager, bookCode, bookType, shareCode, freeToken, containerId, iNavigationCallback, iContentCallback, iActionCallback, iBackListener, result);
        if (TypeChecks.isGkmn(bookType)) return openNceeDetail(fragmentManager, bookCode, bookType, shareCode, freeToken, containerId, iNavigationCallback, iContentCallback, iActionCallback, iBackListener, result);
        if (TypeChecks.isXlcp(bookType)) return openPsychologicalDetail(fragmentManager, bookCode, bookType, shareCode, freeToken, containerId, iNavigationCallback, iContentCallback, iActionCallback, iBackListener, result);
        // A digital textbook (its default cover is the e-textbook detail's) has the e-textbook detail page.
        if (TypeChecks.isDigitalBook(bookType)) return openEtBookDetail(fragmentManager, bookCode, bookType, shareCode, freeToken, containerId, iNavigationCallback, iContentCallback, iActionCallback, iBackListener, result);
        // 数据收集
        BookTrackUtil.trackOpen(bookCode, bookType, from);
        // time
        long time = System.currentTimeMillis();
        // tag
        String tag = "FRAG_BOOK_DETAIL" + time;
        // Only plain books reach this point, and their open has already been tracked with from.
        // The same millisecond value goes into the tag and into the fragment, e.g. time 12345
        // gives the tag "FRAG_BOOK_DETAIL12345".
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // 书籍Fragment
        BookDetailBaseFragment fragment = BookDetailFragment.newInstance(bookCode, bookType, shareCode, freeToken, time, from, result);
        // Callbacks are set before commit so the page has them when it attaches; dispatchCallbacks
        // can set them again later when given the returned tag.
        fragment.setCallbacks(iNavigationCallback, iContentCallback, iActionCallback, iBackListener);
        // Calling addToBackStack before add has the same effect as calling it after, since both
        // are recorded on this one transaction before commit.
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();

        // There is no lookup before adding, so every call stacks another detail page, even for the
        // same bookCode; the returned tag is how the caller tells them apart.
        return tag;
    }

    /**
     * 添加促销fragment
     */
    public static void addPromoFragment(final FragmentManager fragmentManager, String tag, AgreementListener backListener, int containerId) {
        // Promo page find-or-create; backListener only reaches a new instance.
        PromoFragment fragment = (PromoFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = PromoFragment.newInstance();
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 打开分类详情
     *
     * @param containerId     容器id
     * @param item            分类项
     */
    public static String openCategoryDetail(final FragmentManager fragmentManager, int containerId,
                                            final CartItem item, AgreementListener backListener,
                                            final BookSetView clickItemListener,
                                            final NavigationCallback iNavigationCallback, final Channel pChannel) {
        // The tag is built from a millisecond value, and the same value goes into the fragment.
        long time = System.currentTimeMillis();
        String tag = "FRAG_CATEGORY_DETAIL" + time;
        // The item and the parent channel are passed to the page unchanged.
        CategoryDetailFragment fragment = CategoryDetailFragment.newInstance(item, time, pChannel);
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // Callbacks in the order CategoryDetailFragment.setCallbacks expects, the same order
        // dispatchCallbacks uses.
        fragment.setCallbacks(clickItemListener, backListener, iNavigationCallback);
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();

        return tag;
    }

    /**
     * 显示购买记录fragment
     */
    public static void showPurchaseRecordFragment(final FragmentManager fragmentManager,
                                                  String tag, boolean toBookcase, AgreementListener backListener, int containerId) {
        // Logs at error level on every call, even when the page already exists and nothing is
        // added.
        Log.e("PersonalFragment", " <显示购买记录Fragment> ");
        PurchaseFragment fragment = (PurchaseFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            // toBookcase goes into the factory; the back listener is set only on a new page.
            fragment = PurchaseFragment.newInstance(toBookcase);
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 打开课程目录
     */
    public static String openCourseContent(final FragmentManager fragmentManager, Book book, int containerId, int cardIndex, boolean isTest) {
        // Unlike the detail pages, the millisecond value appears only in the tag and is not passed
        // into the fragment.
        String tag = "FRAG_COURSE_CONTENT" + System.currentTimeMillis();
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // No callbacks are set; the page gets only the book, the card index and the isTest flag.
        CourseContentFragment courseContentFragment = CourseContentFragment.newInstance(book, cardIndex, isTest);
        transaction.addToBackStack(null);
        transaction.add(containerId, courseContentFragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * 添加阅读记录
     */
    public static void addReadRecordFragment(final FragmentManager fragmentManager,
                                             String tag, int containerId) {
        // Find-or-create with no listener; the WithListener variant below also sets one.
        ReadRecordFragment fragment = (ReadRecordFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = ReadRecordFragment.newInstance();
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 课程详情页
     */
    public static String openCourseDetail(final FragmentManager fragmentManager,
                                          int bookCode, int bookType, String shareCode, String freeToken, int containerId,
                                          NavigationCallback iNavigationCallback,
                                          ContentCallback iContentCallback,
                                          ActionCallback iActionCallback,
                                          AgreementListener iBackListener, final OpenResult result) {
        // Reached from openBookDetail when TypeChecks.isCourse is true; this path does no open
        // tracking and takes no from value.
        long time = System.currentTimeMillis();
        String tag = "FRAG_COURSE_DETAIL" + time;
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // Typed as BookDetailBaseFragment, so it takes the same four-callback setter as plain book
        // details.
        BookDetailBaseFragment fragment = CourseDetailFragment.newInstance(bookCode, bookType, shareCode, freeToken, time, result);
        fragment.setCallbacks(iNavigationCallback, iContentCallback, iActionCallback, iBackListener);
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * 添加阅读记录
     */
    public static void addReadRecordFragmentWithListener(final FragmentManager fragmentManager,
                                                         String tag, int containerId, AgreementListener backListener) {
        // Same lookup as addReadRecordFragment; the cast throws if another type holds the tag.
        ReadRecordFragment fragment = (ReadRecordFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = ReadRecordFragment.newInstance();
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 打开课程卡片
     */
    public static String openCourseCard(final FragmentManager fragmentManager, Book book, int containerId, CourseCardInfo info) {
        // Each call stacks a new card page; there is no lookup by tag.
        String tag = "FRAG_COURSE_CARD" + System.currentTimeMillis();
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // info must not be null, because cardId, cardType and cardIndex are read from it directly.
        CourseSelectFragment fragment = CourseSelectFragment.newInstance(book, info.cardId, info.cardType, info.cardIndex);
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * 显示充值fragment
     */
    public static void showRechargeFragment(final FragmentManager fragmentManager, int containerId) {
        // The transaction is begun before the lookup; when the page already exists it is dropped
        // uncommitted, and an uncommitted transaction changes nothing.
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        RechargeFragmentV2 fragment = (RechargeFragmentV2) fragmentManager.findFragmentByTag("FRAG_RECHARGE_v2");
        if (fragment == null) {
            // The fixed tag keeps the recharge page to one instance per manager;
            // popRechargeFragment looks up the same tag.
            fragment = RechargeFragmentV2.newInstance();
            transaction.addToBackStack(null);
            transaction.add(containerId, fragment, "FRAG_RECHARGE_v2");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 添加电子课本详情fragment
     */
    public static String openEtBookDetail(final FragmentManager fragmentManager,
                                          int bookCode, int bookType, String shareCode, String freeToken, int containerId,
                                          NavigationCallback iNavigationCallback,
                                          ContentCallback iContentCallback,
                                          ActionCallback iActionCallback,
                                          AgreementListener iBackListener, OpenResult result) {
        // Reached from openBookDetail for digital books; the prefix "FRAG_ETBOOK_DETAIL" plus the
        // millisecond value makes the tag.
        long time = System.currentTimeMillis();
        String tag = "FRAG_ETBOOK_DETAIL" + time;
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // Gets the same arguments and four callbacks as the course, exam and plain detail pages.
        BookDetailBaseFragment fragment = ElectronicTextBookDetailFragment.newInstance(bookCode, bookType, shareCode, freeToken, time, result);
        fragment.setCallbacks(iNavigationCallback, iContentCallback, iActionCallback, iBackListener);
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * 添加设置fragment
     */
    public static void addSettingFragment(final FragmentManager fragmentManager,
                                          String tag, AgreementListener backListener, int containerId) {
        // Settings page find-or-create; backListener only reaches a new instance.
        SettingFragment fragment = (SettingFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = SettingFragment.newInstance();
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 打开独立激活页
     */
    public static String showIndependentActivate(final FragmentManager fragmentManager,
                                          int containerId, AgreementListener backListener) {
        // The fixed tag allows at most one activate page opened through here; an existing one is
        // left as it is, and its listener is not updated.
        ActivateFragment fragment = (ActivateFragment) fragmentManager.findFragmentByTag("FRAG_INDEPENDENT_ACTIVATE");
        if (fragment == null) {
            // The true flag sets this page apart from addIndependentActivateFragment, which
            // creates ActivateFragment with false.
            fragment = ActivateFragment.newInstance(true);
            fragment.setBackListener(backListener);
            FragmentTransaction transaction = fadeTransaction(fragmentManager);
            transaction.addToBackStack(null);
            transaction.add(containerId, fragment, "FRAG_INDEPENDENT_ACTIVATE");
            transaction.commitAllowingStateLoss();
        }
        // The same fixed tag is returned whether or not a page was added, so the caller cannot
        // tell which case happened from the result.
        return "FRAG_INDEPENDENT_ACTIVATE";
    }

    /**
     * 显示用户信息fragment
     */
    public static void showUserInfoFragment(final FragmentManager fragmentManager,
                                          String tag, UserInfoFragment.UserInfoCallback userInfoCallback, AgreementListener backListener, int containerId) {
        // ClassCastException if a non-UserInfoFragment holds the tag.
        UserInfoFragment fragment = (UserInfoFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = UserInfoFragment.newInstance();
            fragment.setCallback(userInfoCallback);
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        } else {
            // 已存在时替换为新的实例
            UserInfoFragment fragmentInner = UserInfoFragment.newInstance();
            // The replacing page gets the same callback and listener a first-time page would get.
            fragmentInner.setCallback(userInfoCallback);
            fragmentInner.setBackListener(backListener);
            FragmentTransaction transaction = fadeTransaction(fragmentManager);
            transaction.addToBackStack(null);
            // replace removes every fragment currently added to containerId, not only the one
            // under tag, and then adds the new page; because it is on the back stack, Back brings
            // those removed pages back.
            transaction.replace(containerId, fragmentInner, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 打开 独立消息页
     */
    public static String showIndependentMessage(final FragmentManager fragmentManager,
                                                        int containerId, AgreementListener backListener) {
        // Fixed tag, so at most one message page opened through here; an existing page keeps its
        // listener.
        MessageFragment fragment = (MessageFragment) fragmentManager.findFragmentByTag("FRAG_INDEPENDENT_MESSAGE");
        if (fragment == null) {
            // Flags (true, false, false), compared with (false, hasPop, false) in
            // addIndependentMessageFragment.
            fragment = MessageFragment.newInstance(true, false, false);
            fragment.setBackListener(backListener);
            FragmentTransaction transaction = fadeTransaction(fragmentManager);
            transaction.addToBackStack(null);
            transaction.add(containerId, fragment, "FRAG_INDEPENDENT_MESSAGE");
            transaction.commitAllowingStateLoss();
        }
        // Returns the fixed tag in both cases.
        return "FRAG_INDEPENDENT_MESSAGE";
    }


    /**
     * Adds the training list page under the caller's tag if no fragment holds it, with its title
     * read from R.string.my_training and flag true; openTrainingMore makes the same type with a
     * title from the caller and false.
     */
    public static void addTrainingMoreFragment(final FragmentManager fragmentManager,
                                               String tag, int containerId) {
        TrainingMoreFragment fragment = (TrainingMoreFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = TrainingMoreFragment.newInstance(ResourceUtil.getString(R.string.my_training), true);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 更多书单页
     */
    public static String openMoreBook(final FragmentManager fragmentManager,
                                      int id, String shareCode, int bookType, String keyword,
                                      int itemType, String extraParam,
                                      int containerId, ContentCallback contentCallback,
                                      NavigationCallback iNavigationCallback,
                                      AgreementListener backListener,
                                      Channel pChannel) {

        // The millisecond value is used for both the tag and the fragment, e.g. 12345 gives
        // "FRAG_MORE_BOOK12345".
        long time = System.currentTimeMillis();
        String tag = "FRAG_MORE_BOOK" + time;
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // All query parameters go straight to the page; this method does not check them.
        MoreBookFragment fragment = MoreBookFragment.newInstance(id, shareCode, bookType, keyword, itemType, extraParam, time, pChannel);
        fragment.setCallbacks(iNavigationCallback, contentCallback, backListener);
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * Same as addTrainingMoreFragment, but a new page also receives backListener.
     */
    public static void addTrainingMoreFragmentWithListener(final FragmentManager fragmentManager,
                                                           String tag, int containerId, AgreementListener backListener) {
        TrainingMoreFragment fragment = (TrainingMoreFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = TrainingMoreFragment.newInstance(ResourceUtil.getString(R.string.my_training), true);
            fragment.setBackListener(backListener);
            commitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * NCEE模拟题详情页
     */
    public static String openNceeDetail(final FragmentManager fragmentManager,
                                        int bookCode, int bookType, String shareCode, String freeToken, int containerId,
                                        NavigationCallback iNavigationCallback,
                                        ContentCallback iContentCallback,
                                        ActionCallback iActionCallback,
                                        AgreementListener iBackListener, final OpenResult result) {
        // Reached from openBookDetail when TypeChecks.isGkmn is true; the tag prefix is
        // "FRAG_NCEE_DETAIL".
        long time = System.currentTimeMillis();
        String tag = "FRAG_NCEE_DETAIL" + time;
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // Same arguments and callbacks as the other detail pages built on BookDetailBaseFragment.
        BookDetailBaseFragment fragment = NCEESimuDetailFragment.newInstance(bookCode, bookType, shareCode, freeToken, time, result);
        fragment.setCallbacks(iNavigationCallback, iContentCallback, iActionCallback, iBackListener);
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * 用户注销页
     */
    public static void addUserCancelFragment(final FragmentManager fragmentManager,
                                           String tag, int containerId) {
        // ClassCastException if another type holds the tag.
        UserCancelFragment fragment = (UserCancelFragment) fragmentManager.findFragmentByTag(tag);

        if (fragment == null) {
            fragment = UserCancelFragment.newInstance();
            // Uses addAndCommitFragment, whose result matches commitFragment: a fade-in and a
            // back-stack entry.
            addAndCommitFragment(fragmentManager, fragment, tag, containerId);
        }
    }

    /**
     * 口语模拟详情页
     */
    public static String openOralDetail(final FragmentManager fragmentManager,
                                        int bookCode, int bookType, String shareCode, String freeToken, int containerId,
                                        NavigationCallback iNavigationCallback,
                                        ContentCallback iContentCallback,
                                        ActionCallback iActionCallback,
                                        AgreementListener iBackListener, final OpenResult result) {
        // Reached from openBookDetail when TypeChecks.isZkmn is true.
        long time = System.currentTimeMillis();
        // The tag uses the same "FRAG_COURSE_DETAIL" prefix as openCourseDetail and
        // openPsychologicalDetail.
        String tag = "FRAG_COURSE_DETAIL" + time;
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        BookDetailBaseFragment fragment = OralSimuDetailFragment.newInstance(bookCode, bookType, shareCode, freeToken, time, result);
        fragment.setCallbacks(iNavigationCallback, iContentCallback, iActionCallback, iBackListener);
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * 打开机构页
     */
    public static String openOrgPage(final FragmentManager fragmentManager, int containerId, AgreementListener backListener,
                                     final BookSetView clickItemListener, ActionCallback actionCallback, AdapterHelper doubleClickCallback,
                                     ChannelNavigator jumpCallback, final SecondaryChannelFragment.SecondaryChannelCallback secondaryCallback, ChannelDataLoader loader,
                                     boolean hasPop, int orgCode, int pageCode, String title, int backTag) {
        // No lookup, so each call adds another org page under a new millisecond tag.
        String tag = "FRAG_ORG_PAGE" + System.currentTimeMillis();
        FragmentTransaction transaction;
        // hasPop chooses the slide animation; otherwise the page fades in.
        if (hasPop) {
            transaction = slideTransaction(fragmentManager);
        } else {
            transaction = fadeTransaction(fragmentManager);
        }

        // backTag and the page codes go into the factory, and the seven callbacks follow the order
        // dispatchCallbacks also uses.
        OrgMainPageFragment orgMainPageFragment = OrgMainPageFragment.newInstance(orgCode, pageCode, title, backTag);
        orgMainPageFragment.setCallbacks(backListener, clickItemListener, actionCallback, doubleClickCallback, secondaryCallback, jumpCallback, loader);
        transaction.addToBackStack(null);
        transaction.add(containerId, orgMainPageFragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * Opens the psychological-test detail page, reached from openBookDetail when TypeChecks.isXlcp
     * is true, and returns a fresh tag that also uses the "FRAG_COURSE_DETAIL" prefix.
     */
    public static String openPsychologicalDetail(final FragmentManager fragmentManager,
                                                 int bookCode, int bookType, String shareCode, String freeToken, int containerId,
                                                 NavigationCallback iNavigationCallback,
                                                 ContentCallback iContentCallback,
                                                 ActionCallback iActionCallback,
                                                 AgreementListener iBackListener, final OpenResult result) {
        long time = System.currentTimeMillis();
        String tag = "FRAG_COURSE_DETAIL" + time;
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        BookDetailBaseFragment fragment = PsychologicalTestsDetailFragment.newInstance(bookCode, bookType, shareCode, freeToken, time, result);
        fragment.setCallbacks(iNavigationCallback, iContentCallback, iActionCallback, iBackListener);
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * Opens a search page and returns its tag; the tag is passed into the fragment as well, so the
     * page knows the name it is registered under.
     */
    public static String openSearch(final FragmentManager fragmentManager,
                                    String keyword, int fContainerId,
                                    SearchCallback iSearchCallback,
                                    NewsClickListener iNewsClickCallback,
                                    int fType) {
        long time = System.currentTimeMillis();
        String tag = "FRAG_SEARCH" + time;
        // time, tag and fType go into the factory together with the keyword, which may be anything
        // the caller passes.
        SearchFragment fragment = SearchFragment.newInstance(keyword, time, tag, fType);
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        fragment.setCallbacks(iSearchCallback, iNewsClickCallback);
        transaction.addToBackStack(null);
        transaction.add(fContainerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * 二级频道的打开
     */
    public static String openSecondaryChannel(final FragmentManager fragmentManager, int channelCode, int channelType,
                                              int flag, int containerId, AgreementListener backListener,
                                              BookSetView clickItemListener, ActionCallback channelAutoSwitchCallback,
                                              AdapterHelper requestDoubleClick, final ChannelNavigator secondaryJumpCallback,
                                              final SecondaryChannelFragment.SecondaryChannelCallback secondaryCallback
            , final ChannelDataLoader loaderCallback, boolean hasAnim, int originTag) {
        // Fresh millisecond tag with the prefix "FRAG_SECONDARY_CHANNEL", with no check for an
        // existing channel page.
        long time = System.currentTimeMillis();
        String tag = "FRAG_SECONDARY_CHANNEL" + time;
        // hasAnim picks slide over fade, the same choice openOrgPage makes with hasPop.
        FragmentTransaction transaction = hasAnim ? slideTransaction(fragmentManager) : fadeTransaction(fragmentManager);
        // originTag and flag go to the page unchanged next to the channel code and type.
        SecondaryChannelFragment fragment = SecondaryChannelFragment.newInstance(time, channelCode, channelType, flag, originTag);
        fragment.setCallbacks(backListener, clickItemListener, channelAutoSwitchCallback, requestDoubleClick, secondaryCallback, secondaryJumpCallback, loaderCallback);
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
        return tag;
    }

    /**
     * Opens a series detail page under a fresh millisecond tag and returns it; before adding, it
     * writes diagnostic logs about the manager and the call stack.
     */
    public static String openSeriesDetail(final FragmentManager fragmentManager,
                                    int fSeriesCode, String fShareCode, int fSeriesType,
                                    String fKeyWord, String extraParam, int fContainerId,
                                    ContentCallback iContentCallback,
                                    NavigationCallback iNavigationCallback,
                                    AgreementListener fBackListener,
                                    OpenResult fOpenResult) {
        long fTime = System.currentTimeMillis();
        String fTag = "FRAG_SERIES_DETAIL" + fTime;
        FragmentTransaction transaction;
        // Error-level log on every call, followed by debug lines with the manager and the tag.
        Log.e("SeriesDetailFragment", "<Add Tag> ");
        SeriesDetailFragment fragment;
        Log.d("SeriesDetailFragment", "<Add Tag> manager==" + fragmentManager);
        Log.d("SeriesDetailFragment", "<Add Tag> tag==" + fTag);
        // Dumps the full call stack and every fragment in the manager each time a series page
        // opens.
        logStackTrace();
        logAllFragments(fragmentManager);
        Log.v("SeriesDetailFragment", " ================================== ");
        transaction = fadeTransaction(fragmentManager);
        // The same fTime goes into both the fragment and fTag.
        fragment = SeriesDetailFragment.newInstance(fSeriesCode, fShareCode, fSeriesType, fKeyWord, extraParam, fTime, fOpenResult);
        fragment.setCallbacks(iContentCallback, iNavigationCallback, fBackListener);
        transaction.addToBackStack(null);
        transaction.add(fContainerId, fragment, fTag);
        transaction.commitAllowingStateLoss();
        return fTag;
    }

    /**
     * Opens the "more" column page for a channel under a fresh millisecond tag; no callbacks are
     * set on it.
     */
    public static String openMoreColumn(final FragmentManager fragmentManager,
                                        int fContainerId,
                                        Channel fChannel,
                                        boolean fIsRecommend) {
        long fTime = System.currentTimeMillis();
        String fTag = "FRAG_MORE_COLUMN" + fTime;
        FragmentTransaction transaction;
        SeriesMoreBtnFragment fragment;
        transaction = fadeTransaction(fragmentManager);
        // fIsRecommend and the channel are passed as given.
        fragment = SeriesMoreBtnFragment.newInstance(fTime, fChannel, fIsRecommend);
        transaction.addToBackStack(null);
        transaction.add(fContainerId, fragment, fTag);
        transaction.commitAllowingStateLoss();
        return fTag;
    }


    /**
     * Opens a special-topic detail page under a fresh millisecond tag and returns it, first
     * recording the open through BookTrackUtil.
     */
    public static String openSpecialDetail(final FragmentManager fragmentManager,
                                           int fSpecialCode, int fSpecialType,
                                           String fKeyWord, String extra, int fContainerId,
                                           boolean fIsRecommend, boolean isZYT,OpenResult fOpenResult) {
        // The open is tracked with a fixed from value of 13 rather than one taken from the caller.
        BookTrackUtil.trackOpen(fSpecialCode, fSpecialType, 13);
        long fTime = System.currentTimeMillis();
        String fTag = "FRAG_SPECIAL_DETAIL" + fTime;
        FragmentTransaction transaction;
        SpecialDetailFragment fragment;
        transaction = fadeTransaction(fragmentManager);
        // isZYT and fOpenResult go to the page; this method does not interpret them.
        fragment = SpecialDetailFragment.newInstance(fSpecialCode, fSpecialType, fKeyWord, extra, fTime, fIsRecommend, isZYT,fOpenResult);
        transaction.addToBackStack(null);
        transaction.add(fContainerId, fragment, fTag);
        transaction.commitAllowingStateLoss();
        return fTag;
    }

    /**
     * Opens a training detail page and returns that page class's fixed TAG; which page class is
     * used depends on the bean's job kind.
     */
    public static String openTrainingDetail(final FragmentManager fragmentManager,
                                            UserGradeTrainingBean fTrainingBean,
                                            int fContainerId) {
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        BaseFragment fragment;
        String fTag;
        // 学习任务且为课时任务时打开课时任务详情
        if (fTrainingBean.isStudyJob() && fTrainingBean.isHourJob()) {
            // The hour-job page is used only when the bean is both a study job and an hour job;
            // any other mix goes to the general detail page.
            fragment = TrainingDetailHourJobFragment.newInstance(fTrainingBean);
            transaction.addToBackStack(null);
            // Tags are fixed per class and there is no lookup, so opening twice adds two pages
            // under the same tag, and findFragmentByTag then returns just one of them.
            fTag = TrainingDetailHourJobFragment.TAG;
        } else {
            fragment = TrainingDetailFragment.newInstance(fTrainingBean);
            transaction.addToBackStack(null);
            fTag = TrainingDetailFragment.TAG;
        }
        // Both branches have already added a back-stack entry, so Back closes either page.
        transaction.add(fContainerId, fragment, fTag);
        transaction.commitAllowingStateLoss();
        return fTag;
    }

    /**
     * Opens the description page for one training item under a fixed tag, adding another page on
     * each call.
     */
    public static String openTrainingItemDescription(final FragmentManager fragmentManager, BookInfoItem bookInfoItem, int fContainerId) {
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        TrainingItemDescriptionFragment fragment = TrainingItemDescriptionFragment.newInstance(bookInfoItem);
        transaction.addToBackStack(null);
        // The fixed class TAG means callers cannot tell several open description pages apart by
        // tag.
        String fTag = TrainingItemDescriptionFragment.TAG;
        transaction.add(fContainerId, fragment, fTag);
        transaction.commitAllowingStateLoss();
        return fTag;
    }

    /**
     * Opens a training list page with a title from the caller and returns its tag.
     */
    public static String openTrainingMore(final FragmentManager fragmentManager, String title, int fContainerId) {
        // The tag is the simple class name "TrainingMoreFragment", not a millisecond tag.
        String fTag = TrainingMoreFragment.class.getSimpleName();
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // The flag is false here, while both addTrainingMoreFragment variants pass true.
        TrainingMoreFragment fragment = TrainingMoreFragment.newInstance(title, false);
        transaction.addToBackStack(null);
        transaction.add(fContainerId, fragment, fTag);
        transaction.commitAllowingStateLoss();
        return fTag;
    }


    /**
     * Opens the VIP page through VIPFragment.showVip on the same manager; this method builds no
     * transaction itself and returns VipDetailFragment.TAG.
     */
    public static String openVipDetail(final FragmentManager fragmentManager, int fContainerId) {
        // 打开VIP详情页
        VIPFragment.showVip(fragmentManager);
        System.currentTimeMillis();
        String fTag = VipDetailFragment.TAG;

        // An info log marks that the VIP page was requested from here.
        AppLogger.info("AddVipDetailFragment", " from FragmentWorker.");
        return fTag;
    }

    /**
     * Opens a single embedded web page under the fixed tag "FRAG_WEB_URL_DETAIL" and returns that
     * tag.
     */
    public static String openWebUrlDetail(final FragmentManager fragmentManager,
                                          int fContainerId,
                                          AgreementListener fBackListener,
                                          ChannelNavigator fSecondaryJumpCallback,
                                          Channel fChannel,
                                          Series fSeries,
                                          boolean isBack) {
        FragmentTransaction transaction;
        WebUrlDetailFragment fragment;
        // ClassCastException if a different fragment type holds the fixed tag.
        fragment = (WebUrlDetailFragment) fragmentManager.findFragmentByTag("FRAG_WEB_URL_DETAIL");
        // When the page already exists, the channel, series, isBack flag and callbacks passed in
        // are all ignored.
        if (fragment == null) {
            fragment = WebUrlDetailFragment.newInstance(fChannel, fSeries, isBack);
            fragment.setCallbacks(fBackListener, fSecondaryJumpCallback);
            transaction = fadeTransaction(fragmentManager);
            transaction.addToBackStack(null);
            transaction.add(fContainerId, fragment, "FRAG_WEB_URL_DETAIL");
            transaction.commitAllowingStateLoss();
        }
        // The fixed tag is returned whether or not a page was added.
        return "FRAG_WEB_URL_DETAIL";
    }

    /**
     * Removes the fragment under tag with the slide animation, and does nothing if no fragment
     * holds that tag.
     */
    public static void removeFragment(final FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if (fragment != null) {
            FragmentTransaction transaction = slideTransaction(fragmentManager);
            // This remove gets no back-stack entry, so Back cannot undo it; a back-stack entry
            // recorded when the fragment was added stays on the stack.
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Shared by the add-style helpers: it fades the fragment into containerId under tag and
     * records a back-stack entry.
     */
    private static void commitFragment(final FragmentManager fragmentManager,
                                       Fragment fragment, String tag, int containerId) {
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        // An unnamed entry, so later pops can only go by position, as popAllBackStack and
        // popRechargeFragment do.
        transaction.addToBackStack(null);
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 先添加fragment，再加入回退栈后提交
     */
    private static void addAndCommitFragment(final FragmentManager fragmentManager,
                          Fragment fragment, String tag, int containerId) {
        // The order here is add and then addToBackStack, the reverse of commitFragment; both are
        // recorded on the same transaction before commit, so the result is the same.
        FragmentTransaction transaction = fadeTransaction(fragmentManager);
        transaction.add(containerId, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

}
