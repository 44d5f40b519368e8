/*
 * Holds one book's catalog and reading data on top of ContentItem: prices, charge type, VIP offer,
 * lessons, menu, ads and reading position. The long constructor stores its arguments, turns
 * lessonList into a sorted filter tree in filterNodeList and sets the unlocked flag. Several
 * values are kept under two names, and the setters write both. Ad data arrives through loadAdData,
 * which reads ADDatabase, and the ad getters answer only when hasAdList holds. The type tests
 * forward the type field to TypeChecks, and equals and hashCode use the same fixed subset of
 * fields.
 */
package app.bookmeta;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.bookview.TypeChecks;
import app.image.ImageLoaderUtils;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.database.ADDatabase;
import app.material.MaterialRecord;
import app.material.PreviousMaterialRecord;
import menu.LessonItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Book extends ContentItem {
	/**
	 * Built by buildFilterNodes from lessonList; it stays null when lessonList is null or empty.
	 */
	public List<Rank> filterNodeList;
	/**
	 * adList and adRule are filled by loadAdData or the setters; hasAdList needs a non-empty
	 * adList and a non-null adRule together.
	 */
	private List<AdItem> adList;
	private AdRule adRule;
	public String pageUrl;
	public int page;
	/**
	 * Still compared in equals and hashCode even though deprecated.
	 */
	@Deprecated
	public int lastPageNo;
	public double progress;
	public int trackInfo;
	/** The lesson last opened from the book's menu in this run, and when the book was last read (ContentDao). */
	public LessonItem cacheInfo;
	public long record;
	/** Rank of the book in a rank channel and how it moved (ContentDao, ChannelBookDao). */
	public int channelRank;
	public int channelRankChange;
	public double discountPrice;
	public List<LessonItem> lessonList;
	/** Ids of the lessons of this book that the user has bought one by one. */
	public List<String> itemIds = new ArrayList<>();
	public int appWebStatus;
	public String appWebShare;
	/** The same values under the book table's column names (ContentDao): channel slogan and tag,
	 * EPUB page file, resource text, reading mode and section trial map; the setters keep both. */
	public String channelSlogan;
	public String channelTag;
	public String epubMkFile;
	public String resStr;
	public int isNew;
	public String sectionTryStr;
	/**
	 * Set from the same author argument that goes to the superclass; equals, hashCode and toString
	 * (under the name author) use this copy.
	 */
	public String author2;
	public String simpleIntro;
	/**
	 * Only its end value is read here: 2 means isMicroLib and getMicroLibType 2, 1 means
	 * isBookExpandOne; null counts as neither.
	 */
	public IntRange bookExpand;
	public String appWebExtra;
	public int shareStatus;
	public String copyright;
	public String coverUrl;
	public int baseSalesNum;
	public int columnShowAD;
	public int trialPage;
	public String sectionTitle;
	public int readingMode;
	public String intro2;
	/**
	 * Counts as free only when both price and memberPrice are 0; a null extend is never free and
	 * gives no custom title style.
	 */
	public BookExtend microLibBookExtend;
	public String sectionPath;
	public int columnIsOver;
	@Deprecated
	public float lastSectionPercent;
	public int chargeType;
	public ArrayList<BookMenuItem> bookMenu;
	public int salesNum;
	public int type;
	public String vipDiscount;
	public long discountStart;
	public long discountEnd;
	/**
	 * 0 means no VIP offer; isVipFree and isOrdinaryFlag test for 1, while supportsVip and
	 * isOrdinaryVipAvailable accept any non-zero value.
	 */
	public int ordinaryVip;
	public long listLastUpdateTime;
	public int bookViewType;
	public PreviousMaterialRecord previousMaterial;
	public MaterialRecord materialRecord;
	public String intro;
	public String appWebUrl;
	public int columnCount;
	public int showDetail;
	/** Books a collection or package holds. */
	public ArrayList<Book> subItems = new ArrayList<>();
	public int chargeFlag;
	public boolean collection;
	public boolean group;
	public boolean freeContent;
	public boolean sizeHidden;
	public boolean downloadCountShown;
	/** The book's guid ("book_guid"). */
	public String bookGuid;
	/** Types 4 and 22: the page range of the user's request for the book (book_request). */
	public int minValue, maxValue;

	public Book() {
		// The no-argument form starts with id -1, and lessonList stays null, so
		// filterNodeList is not built.
		super(-1, 1);
		this.coverUrl = null;
		this.appWebShare = null;
		this.appWebExtra = null;
		this.sectionTitle = null;
		this.readingMode = 0;
		this.sectionPath = null;
	}

	public Book(int contentType, String title, int pageCount, String isbn, String edition, String author, String copyright, int chargeType, String description, double rating, double price, String intro, int page, int lastPageNo, int sales, int downloads, long updateTime, long discountStart, long discountEnd, double discountPrice, int trialPage, int type, float lastSectionPercent, int bookViewType, ArrayList<PeriodGoods> periodGoods, boolean unlocked, String remark, String simpleIntro, List<LessonItem> lessonList, int columnIsOver, int showDetail, int columnCount, int baseSalesNum, int salesNum, long listLastUpdateTime, int ordinaryVip, int shareStatus, int appWebStatus, String appWebUrl, String appWebTitle, String appWebShare, String appWebExtra) {
		// Passes null as bookMenu, and the value given as appWebTitle lands in the vipDiscount
		// parameter of the full constructor.
		this(contentType, title, pageCount, isbn, edition, author, copyright, chargeType, description, rating, price, intro, page, lastPageNo, sales, downloads, updateTime, discountStart, discountEnd, discountPrice, trialPage, type, lastSectionPercent, bookViewType, periodGoods, unlocked, remark, simpleIntro, lessonList, columnIsOver, showDetail, columnCount, baseSalesNum, salesNum, listLastUpdateTime, ordinaryVip, shareStatus, null, appWebStatus, appWebUrl, appWebTitle, appWebShare, appWebExtra);
	}

	public Book(int contentType, String title, int pageCount, String isbn, String edition, String author, String copyright, int chargeType, String description, double rating, double price, String intro, int page, int lastPageNo, int sales, int downloads, long updateTime, long discountStart, long discountEnd, double discountPrice, int trialPage, int type, float lastSectionPercent, int bookViewType, ArrayList<PeriodGoods> periodGoods, boolean unlocked, String remark, String simpleIntro, List<LessonItem> lessonList, int columnIsOver, int showDetail, int columnCount, int baseSalesNum, int salesNum, long listLastUpdateTime, int ordinaryVip, int shareStatus, ArrayList<BookMenuItem> bookMenu, int appWebStatus, String appWebUrl, String vipDiscount, String appWebShare, String appWebExtra) {
		// Identity, prices, counts, periodGoods, remark and author go to ContentItem; the
		// remaining arguments are stored below.
		super(contentType, title, pageCount, isbn, edition, description, rating, price, sales, downloads, updateTime, periodGoods, 1, unlocked, remark, author);
		this.ordinaryVip = ordinaryVip;
		this.shareStatus = shareStatus;
		this.listLastUpdateTime = listLastUpdateTime;
		this.baseSalesNum = baseSalesNum;
		this.salesNum = salesNum;
		this.columnCount = columnCount;
		this.showDetail = showDetail;
		this.columnIsOver = columnIsOver;
		this.simpleIntro = simpleIntro;
		this.lessonList = lessonList;
		this.author2 = author;
		this.copyright = copyright;
		this.chargeType = chargeType;
		this.intro = intro;
		this.page = page;
		this.lastPageNo = lastPageNo;
		this.discountStart = discountStart;
		this.discountEnd = discountEnd;
		this.discountPrice = discountPrice;
		this.lastSectionPercent = lastSectionPercent;
		this.type = type;
		this.trialPage = trialPage;
		this.bookViewType = bookViewType;
		this.bookMenu = bookMenu;
		this.appWebUrl = appWebUrl;
		this.appWebStatus = appWebStatus;
		// Must come after lessonList is assigned above, since buildFilterNodes reads it; a null or
		// empty list leaves filterNodeList null.
		buildFilterNodes();
		setUnlocked(unlocked);
		this.vipDiscount = vipDiscount;
		this.appWebShare = appWebShare;
		this.appWebExtra = appWebExtra;
		// The column-named twins start equal to appWebShare and appWebExtra; they do not follow
		// later changes to those fields.
		this.channelSlogan = appWebShare;
		this.channelTag = appWebExtra;
	}


	/**
	 * Appends one Rank(2, groupId, lessonId) per distinct lesson id in the set, in the set's
	 * iteration order; the later sort fixes the final order.
	 */
	private void addFilterNodes(final List<Rank> list, final Integer groupId, final Set<Integer> set) {
		for (Integer lessonId : set) {
			list.add(new Rank(2, groupId, lessonId));
		}
	}

	@SuppressLint("UseSparseArrays")
	private void buildFilterNodes() {
		if (lessonList != null && !lessonList.isEmpty()) {
			List<Rank> list = new ArrayList<>();
			Map<Integer, Set<Integer>> hashMap = new HashMap<>();
			for (LessonItem lesson : lessonList) {
				Set<Integer> set = hashMap.get(lesson.groupId);
				if (set == null) {
					set = new HashSet<>();
					hashMap.put(lesson.groupId, set);
				}
				set.add(lesson.lessonId);
			}
			Set<Integer> keySet = hashMap.keySet();
			// 首项
			list.add(new Rank(0, Integer.MAX_VALUE, Integer.MAX_VALUE));
			for (Integer groupId : keySet) {
				list.add(new Rank(1, groupId, Integer.MAX_VALUE));
				Set<Integer> lessonIds = hashMap.get(groupId);
				if (lessonIds != null) {
					if (lessonIds.size() != 1) {
						// 中间项
						list.add(new Rank(2, groupId, Integer.MAX_VALUE));
					}
					addFilterNodes(list, groupId, lessonIds);
				}
			}
			// 排序
			Collections.sort(list);
			// Only the node that sorts first is switched on here; the list cannot be empty at this
			// point because it always holds the head node.
			list.get(0).enabled = true;
			filterNodeList = list;
		}
	}

	/**
	 * Static form of getMicroLibType for a bare IntRange: 2 when end is 2, else 1, including for
	 * null.
	 */
	public static int getExpandType(final IntRange bookExpand) {
		return isMicroLibExpanded(bookExpand) ? 2 : 1;
	}

	public static boolean isMicroLibExpanded(final IntRange bookExpand) {
		return bookExpand != null && bookExpand.end == 2;
	}

	public static boolean isOrdinaryFlag(final int ordinaryVip) {
		return ordinaryVip == 1;
	}

	public boolean isTypeM() {
		return TypeChecks.isType37(type);
	}

	public boolean isTypeV() {
		return TypeChecks.isType44(type);
	}

	public boolean isTypeNOrQ() {
		return TypeChecks.isTypeZero(type) || TypeChecks.isType1Alt(type);
	}

	public boolean isTypeP() {
		return TypeChecks.isType42(type);
	}

	public boolean isChargeSeven() {
		return chargeType == 7;
	}

	/**
	 * True only for charge type 7 on a book whose type passes TypeChecks.isType4, the same test as
	 * isTypeCAlt.
	 */
	public boolean isChargeSevenDiscounted() {
		return chargeType == 7 && isTypeCAlt();
	}

	public boolean isTypeW() {
		return TypeChecks.isType13(type);
	}

	public boolean isTypeD0() {
		return TypeChecks.isType39(type);
	}

	public void setAdList(final List<AdItem> list) {
		adList = list;
	}

	public void setAdRule(final AdRule adRule1) {
		adRule = adRule1;
	}

	/**
	 * Each pair sectionTitle/resStr, sectionPath/sectionTryStr, pageUrl/epubMkFile and
	 * readingMode/isNew is written by one setter, and the column-named setter forwards to it, so
	 * calling either keeps both equal; writing the public fields directly does not.
	 */
	public void setSectionTitle(final String sectionTitle) {
		this.sectionTitle = sectionTitle;
		this.resStr = sectionTitle;
	}

	public void setResStr(final String resStr) {
		setSectionTitle(resStr);
	}

	public void setSectionPath(final String sectionPath) {
		this.sectionPath = sectionPath;
		this.sectionTryStr = sectionPath;
	}

	public void setSectionTryStr(final String sectionTryStr) {
		setSectionPath(sectionTryStr);
	}

	public void setPageUrl(final String pageUrl) {
		this.pageUrl = pageUrl;
		this.epubMkFile = pageUrl;
	}

	public void setEpubMkFile(final String epubMkFile) {
		setPageUrl(epubMkFile);
	}

	public void setReadingMode(final int readingMode) {
		this.readingMode = readingMode;
		this.isNew = readingMode;
	}

	public void setIsNew(final int isNew) {
		setReadingMode(isNew);
	}

	public void setBookGuid(final String bookGuid) {
		this.bookGuid = bookGuid;
	}

	/** ordinaryVip 1: VIP members read this book free. */
	public boolean isVipFree() {
		return ordinaryVip == 1;
	}

	public boolean isCollection() {
		return collection;
	}

	public boolean isPackage() {
		return TypeChecks.isPackage(type);
	}

	public boolean isGroup() {
		return group;
	}

	public boolean isFreeContent() {
		return freeContent;
	}

	public boolean isSizeHidden() {
		return sizeHidden;
	}

	public boolean isDownloadCountShown() {
		return downloadCountShown;
	}

	/**
	 * Reads the same flag that markOwned and the constructor set through setUnlocked.
	 */
	public boolean isPurchased() {
		return isUnlocked();
	}

	/** The member owns the book: it is unlocked. */
	public void markOwned() {
		setUnlocked(true);
	}

	public boolean isShareEnabled() {
		return shareStatus == 1;
	}

	public boolean isDetailShown() {
		return isShowDetail();
	}

	public boolean isShowDetail() {
		return showDetail == 1;
	}

	public boolean isOrdinaryVipAvailable() {
		// Reads the member from the global BaseApplication.instance, so the application must be
		// set up; true for either VIP offer value, and only when that member is VIP.
		return BaseApplication.instance.getMember().isVip() && ordinaryVip != 0;
	}

	public boolean isAdRuleEnabled() {
		// Only status 1 counts; a missing rule counts as disabled.
		return adRule != null && adRule.getStatus() == 1;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (o == null || Book.class != o.getClass()) return false;

		Book book = (Book) o;

		if (id != book.id) return false;
		if (companyId != book.companyId) return false;
		if (chargeType != book.chargeType) return false;
		// Double.compare matches the doubleToLongBits use in hashCode, so NaN equals NaN and 0.0
		// differs from -0.0.
		if (Double.compare(book.originalPrice, originalPrice) != 0) return false;
		if (Double.compare(book.price, price) != 0) return false;
		if (page != book.page) return false;
		if (lastPageNo != book.lastPageNo) return false;
		if (status != book.status) return false;
		if (downloadProgress != book.downloadProgress) return false;
		if (identifier != null ? !identifier.equals(book.identifier) : book.identifier != null) return false;
		if (companyIdentifier != null ? !companyIdentifier.equals(book.companyIdentifier) : book.companyIdentifier != null) return false;
		if (name != null ? !name.equals(book.name) : book.name != null) return false;
		if (author2 != null ? !author2.equals(book.author2) : book.author2 != null) return false;
		if (copyright != null ? !copyright.equals(book.copyright) : book.copyright != null) return false;
		if (cover != null ? !cover.equals(book.cover) : book.cover != null) return false;
		return intro != null ? intro.equals(book.intro) : book.intro == null;
	}

	/**
	 * Queries the database synchronously, keyed by id and companyId.
	 */
	public void loadAdData() {
		// Three lookups in order: the ad ids linked to this book, the ad items for those ids, then
		// the book's rule. Whatever they return replaces the current adList and adRule, so a later
		// hasAdList reflects only this load.
		ADDatabase database = ADDatabase.getInstance(BaseApplication.instance);
		List<Integer> adIdsById = database.getRelBookAdDao().getAdIdsByBookIdAndBookC(id, companyId);
		List<AdItem> adListByAdIds = database.getAdItemDao().getAds(adIdsById);
		AdRule adRuleById = database.getAdRuleDao().getAdRule(id, companyId);
		setAdList(adListByAdIds);
		setAdRule(adRuleById);
	}


	/**
	 * Takes the first ad's length, cast to int; 0 when ads or rule are missing, even if the other
	 * one is set.
	 */
	public int getAdLength() {
		if (hasAdList()) {
			return (int) adList.get(0).getLength();
		}
		return 0;
	}

	@Override
	public int hashCode() {
		int result = id;
		result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
		result = 31 * result + companyId;
		result = 31 * result + (companyIdentifier != null ? companyIdentifier.hashCode() : 0);
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (author2 != null ? author2.hashCode() : 0);
		result = 31 * result + (copyright != null ? copyright.hashCode() : 0);
		result = 31 * result + chargeType;
		result = 31 * result + (cover != null ? cover.hashCode() : 0);
		long temp;
		temp = Double.doubleToLongBits(originalPrice);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(price);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (intro != null ? intro.hashCode() : 0);
		result = 31 * result + page;
		result = 31 * result + lastPageNo;
		result = 31 * result + status;
		result = 31 * result + downloadProgress;
		return result;
	}

	public String getAdTitle() {
		// Turns the first ad's title into an image URL through ImageLoaderUtils; null when there
		// is no ad list, no rule, or the title is empty.
		if (!hasAdList()) {
			return null;
		}
		String title = adList.get(0).getTitle();
		return !TextUtils.isEmpty(title) ? ImageLoaderUtils.getAdvertisementImageUrl(title) : null;
	}

	public int getMicroLibType() {
		return isMicroLib() ? 2 : 1;
	}

	public boolean hasAdList() {
		return adList != null && !adList.isEmpty() && adRule != null;
	}

	public boolean isTypeC() {
		return TypeChecks.isType22Alt(type);
	}

	public boolean isMicroLib() {
		return bookExpand != null && bookExpand.end == 2;
	}

	public boolean isTypeG() {
		return TypeChecks.isType10(type);
	}

	public boolean isTypeJ() {
		return TypeChecks.isType26(type);
	}

	public boolean isTypeK() {
		return TypeChecks.isType12(type);
	}

	public boolean isTypeR() {
		return TypeChecks.isType35(type);
	}

	public boolean isTypeCAlt() {
		return TypeChecks.isType4(type);
	}

	public boolean isTypeGAlt() {
		return TypeChecks.isType11(type);
	}

	public boolean isMicroLibExtendFree() {
		return microLibBookExtend != null && microLibBookExtend.price == 0 && microLibBookExtend.memberPrice == 0;
	}

	public boolean isBookExpandOne() {
		return bookExpand != null && bookExpand.end == 1;
	}

	/** ordinaryVip 1 (VIP members read free) or 2 (VIP discount): the book has a VIP offer. */
	public boolean supportsVip() {
		return ordinaryVip != 0;
	}

	/** A book with its own title colour (its extend's theme colour) shows light title bars. */
	public boolean hasCustomTitleStyle() {
		return microLibBookExtend != null && !android.text.TextUtils.isEmpty(microLibBookExtend.themeColor);
	}

	public boolean isChargeFour() {
		return chargeType == 4;
	}

	public boolean isSpecialType() {
		// True for any of the six TypeChecks tests behind isTypeW, isTypeG, isTypeM, isTypeR,
		// isTypeP and isTypeV.
		return isTypeW() || isTypeG() || isTypeM() || isTypeR() || isTypeP() || isTypeV();
	}

	@Override
	public String toString() {
		// Prints author2 under the name author and leaves out fields such as bookGuid, price,
		// originalPrice and subItems.
		return "Book{" +
			"ordinaryVip=" + ordinaryVip +
			", shareStatus=" + shareStatus +
			", listLastUpdateTime=" + listLastUpdateTime +
			", author='" + author2 + '\'' +
			", copyright='" + copyright + '\'' +
			", intro='" + intro + '\'' +
			", intro2='" + intro2 + '\'' +
			", page=" + page +
			", lastPageNo=" + lastPageNo +
			", chargeType=" + chargeType +
			", discountStart=" + discountStart +
			", discountEnd=" + discountEnd +
			", discountPrice=" + discountPrice +
			", trialPage=" + trialPage +
			", lastSectionPercent=" + lastSectionPercent +
			", type=" + type +
			", bookViewType=" + bookViewType +
			", simpleIntro='" + simpleIntro + '\'' +
			", showDetail=" + showDetail +
			", lessonList=" + lessonList +
			", filterNodeList=" + filterNodeList +
			", columnIsOver=" + columnIsOver +
			", columnCount=" + columnCount +
			", microLibBookExtend=" + microLibBookExtend +
			", bookExpand=" + bookExpand +
			", baseSalesNum=" + baseSalesNum +
			", salesNum=" + salesNum +
			", columnShowAD=" + columnShowAD +
			", materialRecord=" + materialRecord +
			", previousMaterial=" + previousMaterial +
			", progress=" + progress +

			", adList=" + adList +
			", adRule=" + adRule +

			", id=" + id +
			", book_menu=" + bookMenu +
			", appwebstatus=" + appWebStatus +
			", appweburl='" + appWebUrl + '\'' +
			'}';
	}
}
