/*
 * Predicates and mappings over the integer type codes carried by books, series and purchase items.
 * The numbered helpers compare against fixed codes, and the composite helpers combine them. The
 * named helpers further down only delegate to those, so changing a numbered helper changes every
 * alias built on it. The item overloads inspect ContentItem subclasses and answer false for
 * anything that is not a Book, or a Series where noted. Two mappings translate codes in opposite
 * directions: normalizeType folds 8 into 4, while mapTypeOrDefault turns 4 into 8.
 */
package app.bookview;

import com.bravano.vvportal.BaseApplication;

import app.bookmeta.Book;
import app.bookmeta.ContentItem;
import app.bookmeta.ContentProgress;
import app.bookmeta.Series;

public class TypeChecks {
    public static boolean isType22(int type) {
        return type == 22;
    }

    public static boolean isType21(int type) {
        return type == 21;
    }

    public static boolean isType4(int type) {
        return type == 4;
    }

    /**
     * True for 4 and 22.
     */
    public static boolean isType4OrType22(int type) {
        return isType4(type) || isType22Alt(type);
    }

    /**
     * Both arguments matter: the first must be 1 and the second 4 or 22. For example, (1, 22) is
     * true, but (2, 22) and (1, 11) are false.
     */
    public static boolean isPairType1AndType4(int x, int y) {
        return isType1(x) && isType4OrType22(y);
    }

    /**
     * A null or non-Book item, such as a Series, is false. Only a Book's own type is checked.
     */
    public static boolean isItemType4(ContentItem item) {
        if (item instanceof Book) {
            return isType4OrType22(((Book) item).type);
        }
        return false;
    }

    public static boolean isType11(int type) {
        return type == 11;
    }

    public static boolean isPairType1AndType11(int x, int y) {
        // The first code must be 1 and the second 11.
        return isType1(x) && isType11(y);
    }

    public static boolean isItemType11(ContentItem item) {
        if (item instanceof Book) {
            return isType11(((Book) item).type);
        }
        return false;
    }

    public static boolean isType34(int type) {
        return type == 34;
    }

    public static boolean isType51(int type) {
        return type == 51;
    }

    /**
     * True when the series has any webUrls list, even an empty one. A null series throws.
     */
    public static boolean hasPayload(Series series) {
        return series.webUrls != null;
    }

    public static boolean isType37(int type) {
        return type == 37;
    }

    public static boolean isTypeZero(int type) {
        return type == 0;
    }

    public static boolean isType0Or1Or2(int type) {
        // Matches 0, 12, 34, 1 and 26, the union of the two groups further down; 2 is not
        // included.
        return isType0Or12Or34(type) || isType1OrType26(type);
    }

    public static boolean isType42(int type) {
        return type == 42;
    }

    public static boolean isItemType42(ContentItem item) {
        if (item instanceof Book) {
            return isType42(((Book) item).type);
        }
        return false;
    }

    public static boolean isType15(int type) {
        return type == 15;
    }

    public static boolean isType13Or7(int type) {
        return type == 13 || type == 7;
    }

    public static boolean isType2Or3(int type) {
        return type == 2 || type == 3;
    }

    public static boolean isType2(int type) {
        return type == 2;
    }

    public static boolean isFlaggedItem(ContentItem item) {
        // Only a Series with exactly one book counts. Books and other items are false.
        return item instanceof Series && ((Series) item).totalBooks == 1;
    }

    public static boolean isType13(int type) {
        return type == 13;
    }

    public static boolean isType3(int type) {
        return type == 3;
    }

    /**
     * Used by isSupportedType; isType18Alt gives the same answer publicly.
     */
    private static boolean isType18(int type) {
        return type == 18;
    }

    public static boolean isType11Alt(int type) {
        return type == 11;
    }

    public static int mapTypeOrDefault(int type, int defaultValue) {
        // Only 4 is actually changed, to 8. The codes 22, 9, 11, 13, 10, 37, 35, 39, 42, 34, 29
        // and 44 map to themselves, and any other code returns defaultValue. For example, (4, 0)
        // gives 8, (22, 0) gives 22 and (5, 0) gives 0.
        int mappedType = -1;

        if (type == 4) {
            mappedType = 8;
        } else if (type == 22) {
            mappedType = 22;
        } else if (type == 9) {
            mappedType = 9;
        } else if (type == 11) {
            mappedType = 11;
        } else if (type == 13) {
            mappedType = 13;
        } else if (type == 10) {
            mappedType = 10;
        } else if (type == 37) {
            mappedType = 37;
        } else if (type == 35) {
            mappedType = 35;
        } else if (type == 39) {
            mappedType = 39;
        } else if (type == 42) {
            mappedType = 42;
        } else if (type == 34) {
            mappedType = 34;
        } else if (type == 29) {
            mappedType = 29;
        } else if (type == 44) {
            mappedType = 44;
        }

        return (mappedType != -1) ? mappedType : defaultValue;
    }

    public static boolean isType20(int type) {
        return type == 20;
    }

    public static int normalizeType(int type) {
        // Only 8 changes, to 4. Every other code, including 13, 10 and 11, comes back unchanged,
        // so this undoes the 4-to-8 step of mapTypeOrDefault.
        if (type == 13) {
            return 13;
        }
        if (type == 10) {
            return 10;
        }
        if (type == 11) {
            return 11;
        }
        if (type == 8) {
            return 4;
        }
        return type;
    }

    public static boolean isSupportedType(int type) {
        // The accepted set is 0, 1, 4, 9, 10, 11, 12, 13, 15, 18, 21, 22, 26, 29, 34, 35, 37, 39,
        // 42 and 44. Codes 2, 3, 8 and anything else are rejected.
        return isType0Or12Or34(type) || isType1OrType26(type) || isType4(type) || isType13(type) || isType11(type) || isType10(type) || isType12(type) || isType26(type) || isType18(type) || isType9(type) || isType22Alt(type) || isType29(type) || isType21(type) || isType37(type) || isType15(type) || isType35(type) || isType39(type) || isType42(type) || isType34(type) || isType44(type);
    }

    public static boolean isType22Alt(int type) {
        return type == 22;
    }

    public static boolean isType29(int type) {
        return type == 29;
    }

    public static boolean isType1(int type) {
        return type == 1;
    }

    public static boolean isType39(int type) {
        return type == 39;
    }

    public static boolean isCodeOne(ContentProgress holder) {
        // Reads the holder's position field; a null holder throws.
        return holder.position == 1;
    }

    public static int normalizeTypeByMode(int type) {
        // Listed codes fold into 1, and every other code is returned unchanged. Limited mode, read
        // from the app config, drops 29, 39 and 42 from the list. For example, 29 gives 1 normally
        // but stays 29 in limited mode. Code 4 is never folded, because only its mapped form 8 is
        // listed.
        boolean isValidType = BaseApplication.instance.appConfig.isLimitedMode()
                ? (type == 13 || type == 10 || type == 11 ||
                type == 8 || type == 9 || type == 22 ||
                type == 37 || type == 35 ||
                type == 34 || type == 44)
                : (type == 13 || type == 10 || type == 11 ||
                type == 8 || type == 9 || type == 22 ||
                type == 29 || type == 37 || type == 35 ||
                type == 39 || type == 42 || type == 34 || type == 44);

        return isValidType ? 1 : type;
    }

    public static boolean isType14(int type) {
        return type == 14;
    }

    public static boolean isType10(int type) {
        return type == 10;
    }

    public static boolean isPairType1AndType10(int type, int typeCode) {
        return isType1(type) && isType10(typeCode);
    }

    public static boolean isItemType10(ContentItem item) {
        if (item instanceof Book) {
            return isType10(((Book) item).type);
        }
        return false;
    }

    public static boolean isType26(int type) {
        return type == 26;
    }

    public static boolean isType12(int type) {
        return type == 12;
    }

    public static boolean isTypeMinusTwo(int type) {
        return type == -2;
    }

    public static boolean isTypeGroupA(int type) {
        // 4, 22, 11 or 10.
        return isType4OrType22(type) || isType11(type) || isType10(type);
    }

    public static boolean isTypeGroupB(int type, int subType) {
        // The first three alternatives need type 1 with a subType of 4 or 22, 11, or 10. SubType
        // 42 qualifies on its own whatever the first argument is, so (3, 42) is true.
        return isPairType1AndType4(type, subType) ||
                isPairType1AndType11(type, subType) ||
                isPairType1AndType10(type, subType) ||
                isType42(subType);
    }

    public static boolean isItemTypeGroupC(ContentItem item) {
        // Book types 4, 22, 11, 10 or 42. Unlike isTypeGroupA this includes 42, so the int and
        // item forms of isSquareCover disagree for a type-42 book.
        return isItemType4(item) || isItemType11(item) || isItemType10(item) || isItemType42(item);
    }

    public static boolean isType9(int type) {
        return type == 9;
    }

    public static boolean isType1Alt(int type) {
        return type == 1;
    }

    public static boolean isType35(int type) {
        return type == 35;
    }

    public static boolean isType999(int type) {
        return type == 999;
    }

    public static boolean isType1OrType26(int type) {
        return type == 1 || isType26(type);
    }

    public static boolean isType0Or12Or34(int type) {
        return type == 0 || isType12(type) || isType34(type);
    }

    public static boolean isType44(int type) {
        return type == 44;
    }

    public static boolean isType21Alt(int type) {
        return type == 21;
    }

    public static boolean isTypeGroupD(int type) {
        // 4, 13, 22, 10 or 21.
        return isType4(type) || isType13(type) || isType22Alt(type) || isType10(type) || isType21(type);
    }

    public static boolean isType18Alt(int type) {
        return type == 18;
    }

    public static boolean isType21Or22(int type) {
        return type == 21 || type == 22;
    }

    /** Category 1 is a book (Book's constructor passes 1). */
    public static boolean isBook(int category) {
        return category == 1;
    }

    /** Category 2 is a series (Series always passes 2). */
    public static boolean isSeries(int category) {
        return category == 2;
    }

    // Named kinds of a book type (book_type); numbers as BookLauncher, DownloadThread and the
    // detail pages use them.
    public static boolean isPdf(int type) {
        // 0, 12 or 34.
        return isType0Or12Or34(type);
    }

    public static boolean isEpub(int type) {
        // 1 or 26.
        return isType1OrType26(type);
    }

    public static boolean isPageBook(int type) {
        // The union of isPdf and isEpub.
        return isType0Or1Or2(type);
    }

    public static boolean isMedia(int type) {
        return isType4(type);
    }

    public static boolean isMediaBook(int type) {
        return isTypeGroupD(type);
    }

    public static boolean isDurationBook(int type) {
        // Same set as isMediaBook, so the two always agree.
        return isTypeGroupD(type);
    }

    public static boolean isAr(int type) {
        return isType22Alt(type);
    }

    public static boolean isArBook(int type) {
        return isType22Alt(type);
    }

    public static boolean isExcludedType(int type) {
        return isType22Alt(type);
    }

    public static boolean isMicroLib(int type) {
        return isType11(type);
    }

    public static boolean isCourse(int type) {
        return isType10(type);
    }

    public static boolean isCourseBook(int type) {
        return isType10(type);
    }

    public static boolean isCourseRelated(int type) {
        return isType21(type);
    }

    public static boolean isColumn(int type) {
        return isType13(type);
    }

    public static boolean isColumnBookType(int type) {
        return isType13(type);
    }

    public static boolean isLive(int type) {
        return isType21(type);
    }

    public static boolean isWordBook(int type) {
        return isType29(type);
    }

    public static boolean isDigitalBook(int type) {
        return isType35(type);
    }

    public static boolean isZkmn(int type) {
        return isType37(type);
    }

    public static boolean isXiaoxle(int type) {
        return isType39(type);
    }

    public static boolean isXlcp(int type) {
        return isType42(type);
    }

    public static boolean isGkmn(int type) {
        return isType44(type);
    }

    public static boolean isGkmnRelated(int type) {
        // 37 or 44.
        return isType37(type) || isType44(type);
    }

    public static boolean isBookRelated(int type) {
        return isType15(type);
    }

    public static boolean isSquareCover(int type) {
        return isTypeGroupA(type);
    }

    public static boolean isSquareCover(ContentItem item) {
        // The item form also covers 42; see isItemTypeGroupC.
        return isItemTypeGroupC(item);
    }

    public static boolean isSupportedBookType(int type) {
        return isSupportedType(type);
    }

    public static int toItemType(int type) {
        return normalizeType(type);
    }

    /** Book kinds that the purchase list folds into item type 1. */
    public static boolean isBookVariant(int type) {
        // True for every code that normalizeTypeByMode folds, and also for 1 itself, because 1 is
        // returned unchanged. For example, 8 and 1 are true, while 4 is false.
        return normalizeTypeByMode(type) == 1;
    }

    public static boolean isGroupedBook(Book book) {
        // Either collection or package is enough; a null book throws.
        return book.isCollection() || book.isPackage();
    }

    // Purchase item kinds (item_type) and flags; no caller reads these beyond their own class.
    public static boolean isVideo(int type) {
        return isType4(type);
    }

    public static boolean isAudio(int type) {
        return isType13(type);
    }

    public static boolean isPackage(int type) {
        return isType2(type);
    }

    public static boolean isPeriodExpired(int bookType) {
        // True for book types 4 and 22.
        return isType4OrType22(bookType);
    }

    public static boolean isPeriodActive(int bookType) {
        return isType11(bookType);
    }

    public static boolean isGray(int grayIndicator) {
        return grayIndicator == 1;
    }

    public static boolean isWebType(int seriesType) {
        return seriesType == 3;
    }

    public static boolean isBadgeSeries(int seriesType) {
        return seriesType == 16;
    }

    public static boolean isBadgeLabel(int labelType) {
        return labelType == 1;
    }
}
