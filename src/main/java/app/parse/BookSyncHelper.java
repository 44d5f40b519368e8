/*
 * Synchronizes one book's metadata and reader assets from the server into the local app and reader
 * databases, then signals that the book is ready or that loading failed. fetchBookViewInfo and
 * fetchUpdateInfo first check canSync, then call the user API and move each response onto a
 * network executor. There loadBookInfo decrypts the response, stores the book, builds a storage
 * path from the company and book identifiers, and routes by request type to the PDF, EPUB or
 * lesson-media handlers. The PDF path stores a BookConfig, downloads a media zip and parses its
 * five text files into link settings, background music, menus, links with questions, and media
 * items. Each background step opens its own AppSession and ReaderSession and releases both in
 * finally; a failure ends in finishLoading or a retry through runAsync, and success ends in
 * onBookReady.
 */
package app.parse;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.bookdata.BgmItem;
import app.bookdata.BookConfig;
import app.bookdata.BookLink;
import app.download.BookRequest;
import app.bookdata.MediaItem;
import dao.ContentDao;
import app.bookmanager.BookDetailDao;
import app.bookmanager.BuyRecordDao;
import app.bookmeta.Book;
import app.bookmeta.IntRange;
import app.bookview.TypeChecks;
import app.localbook.BookDataDao;
import app.localbook.BookKindDao;
import net.ZipDownloader;
import network.UserApi;
import app.link.LinkSetting;
import app.bookdata.BookDataManager;
import app.log.AppLogger;
import app.menu.MenuItem2;
import app.model2.AppDatabase;
import app.model2.AppSession;
import app.model2.ReaderDatabase;
import app.model2.ReaderSession;
import app.question.QuestionAnswer;
import app.question.QuestionItem;
import io.reactivex.functions.Consumer;
import app.util.BroadcastSender;
import app.util.FileCopyUtil;
import app.util.FileUtils;
import app.util.ImageSizeUtil;
import app.worker.BookLauncher;
import com.google.gson.JsonParser;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.loading.LoadingManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Nearly all members are static helpers that take sessions as arguments. The lazily created
 * singleton is needed only for the instance method fetchFormInfo.
 */
public class BookSyncHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object, so
     * another thread never reads a partly constructed instance.
     */
    private static volatile BookSyncHelper instance;

    private BookSyncHelper() {
    }

    /**
     * Fallback after download or request failures. It runs on the IO executor with fresh sessions,
     * because the sessions of the original request are gone by then. It ends loading through
     * finishLoading. Exceptions are only printed, so both releases in finally always run.
     */
    private static void runInSession(BookRequest request) {
        AppSession appSession = AppDatabase.getInstance().getSession();
        ReaderSession readerSession = ReaderDatabase.getInstance().getSession();

        try {
            finishLoading(appSession, readerSession, request.bookId, request.mediaId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * Parses a JSON object in which each key maps to an array of link records; values that are not
     * arrays are ignored. Unlike the other save methods, nothing is cleared when the string is
     * empty, so an empty link.txt leaves the existing links, questions and answers of the book in
     * place.
     */
    private static void saveLinkJson(ReaderSession rs, String responseString, BookRequest dto) throws JSONException {
        if (!TextUtils.isEmpty(responseString)) {
            ArrayList<BookLink> linkList = new ArrayList<>();
            ArrayList<QuestionItem> questionList = new ArrayList<>();
            ArrayList<QuestionAnswer> answerList = new ArrayList<>();

            JSONObject data = new JSONObject(responseString);
            // Key names are not used; the arrays under every key feed the same three lists, so all
            // pages end up in one batch.
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                JSONArray jsonArray = data.optJSONArray(key);
                if (jsonArray != null) {
                    parseLinks(jsonArray, linkList, questionList, answerList);
                }
            }

            // Each table is cleared for the book before its new rows are saved, so a repeated sync
            // replaces rows instead of duplicating them. saveQuestions runs last and receives both
            // complete lists.
            BookDataDao.getInstance().clearBookLinks(rs, dto.bookId);
            BookDataDao.getInstance().saveBookLinks(rs, linkList);

            BookDataDao.getInstance().clearQuestionItems(rs, dto.bookId);
            BookDataDao.getInstance().saveQuestionItems(rs, questionList);

            BookDataDao.getInstance().clearQuestionAnswers(rs, dto.bookId);
            BookDataDao.getInstance().saveQuestionAnswers(rs, answerList);

            BookDataDao.getInstance().saveQuestions(rs, dto.bookId, questionList, answerList);
        }
    }

    /**
     * Clears before checking the input, so an empty linkSetting.txt leaves the book with no link
     * settings at all. Entries that are not objects are skipped, and absent fields become 0 or ""
     * through optInt and optString.
     */
    private static void saveLinkSettings(ReaderSession rs, String responseString, BookRequest dto) throws JSONException {
        BookDataDao.getInstance().clearLinkSettings(rs, dto.bookId);

        if (!TextUtils.isEmpty(responseString)) {
            JSONArray linkSettings = new JSONArray(responseString);
            ArrayList<LinkSetting> linkSettingList = new ArrayList<>();

            int count = linkSettings.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = linkSettings.optJSONObject(i);
                if (item != null) {
                    int linkBookId = item.optInt("link_book_id");
                    // link_type goes into the slot named linkRatio. link_blink (linkAnimate) is
                    // passed last to LinkSetting, after both opacities, not in the order it is
                    // read.
                    int linkRatio = item.optInt("link_type");
                    int linkDisplay = item.optInt("link_display");
                    int linkAnimate = item.optInt("link_blink");
                    String linkColor = item.optString("link_border_color");
                    String linkFillColor = item.optString("link_fill_color");
                    int linkAlpha = item.optInt("link_border_opacity");
                    int linkFillColorOpacity = item.optInt("link_fill_opacity");

                    linkSettingList.add(new LinkSetting(linkBookId, linkRatio, linkDisplay, linkColor, linkFillColor, linkAlpha, linkFillColorOpacity, linkAnimate));
                }
            }
            BookDataDao.getInstance().saveLinkSettingList(rs, linkSettingList);
        }
    }

    /**
     * Clears the media rows, then joins every file name onto the basePath of the BookConfig
     * already stored for this book. Example: basePath "files/c1/pdf/b9" with media_file "a1" gives
     * "files/c1/pdf/b9/a1". With no stored config, basePath is "" and every path starts with "/".
     */
    private static void saveMediaList(ReaderSession rs, String responseString, BookRequest dto) throws JSONException {
        BookDataDao.getInstance().clearMediaList(rs, dto.bookId);

        if (!TextUtils.isEmpty(responseString)) {
            JSONArray mediaArray = new JSONArray(responseString);
            ArrayList<MediaItem> mediaList = new ArrayList<>();
            // The config must already be saved, which handlePdfBook does before the download that
            // leads here.
            BookConfig bookConfig = BookDataDao.getInstance().getBookConfig(rs, dto.bookId);

            String basePath;
            if (bookConfig != null) {
                basePath = bookConfig.basePath;
            } else {
                basePath = "";
            }

            int count = mediaArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject mediaObj = mediaArray.optJSONObject(i);
                if (mediaObj != null) {
                    int mediaBookId = mediaObj.optInt("media_book_id");
                    int mediaId = mediaObj.optInt("media_id");
                    int mediaType = mediaObj.optInt("media_type");
                    long mediaSize = mediaObj.optLong("media_size");
                    String path = basePath + "/" + mediaObj.optString("media_file");
                    String subtitleFileName = mediaObj.optString("media_subtitle_file");
                    // The subtitle path stays "" when no subtitle file is named, instead of
                    // becoming basePath + "/", so an empty value means the item has no subtitle.
                    String subtitlePath = "";
                    if (!TextUtils.isEmpty(subtitleFileName)) {
                        subtitlePath = basePath + "/" + subtitleFileName;
                    }
                    mediaList.add(new MediaItem(mediaId, mediaType, path, mediaSize, mediaBookId, subtitlePath, 0));
                }
            }
            BookDataDao.getInstance().saveMediaItems(rs, mediaList);
        }
    }

    /**
     * Reached only for types in isType0Or1Or2 or isType34. With no book_parse_file_name object
     * there is nothing to load, so loading ends through finishLoading. PDF-like types
     * (isType0Or12Or34) go to handlePdfBook and EPUB types (isType1OrType26) go to handleEpubBook.
     * A type that passes neither check has nothing more done here.
     */
    private static void handleParsedBook(AppSession as, ReaderSession rs, BookRequest reqDto, JSONObject record, int bookId, int bookType,
                                         long bookSize, int trial, long updateTime, int bookPage, String basePath, boolean isType1) {
        int bookDisplay = record.optInt("book_display");
        int bookMenuVisible = record.optInt("book_menu_visible");
        JSONObject fileNameObj = record.optJSONObject("book_parse_file_name");
        int questionFontSize = record.optInt("book_question_font_size");

        if (fileNameObj != null) {
            if (TypeChecks.isType0Or12Or34(reqDto.type)) {
                handlePdfBook(as, rs, reqDto, record, bookId, bookType, bookSize, trial, updateTime, bookPage, basePath, bookDisplay, bookMenuVisible, fileNameObj, questionFontSize);
            } else if (TypeChecks.isType1OrType26(reqDto.type)) {
                handleEpubBook(as, rs, reqDto, bookId, bookType, bookSize, trial, updateTime, basePath, bookDisplay, bookMenuVisible, fileNameObj, questionFontSize, isType1);
            }
        } else {
            finishLoading(as, rs, reqDto.bookId, reqDto.mediaId);
        }
    }

    /**
     * settings must be the five strings from readSettingFiles in this order: link settings, page
     * bgm, menus, links, media. It opens its own sessions because a download callback calls it
     * after the sessions of the request were released. Any parse or database failure ends loading
     * through finishLoading instead of onBookReady, and the exception is logged.
     */
    private static void saveAllSettings(BookConfig bookConfig, BookRequest reqDto, String[] settings) {
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        AppSession as = AppDatabase.getInstance().getSession();

        try {
            BookSyncHelper.saveLinkSettings(rs, settings[0], reqDto);
            BookSyncHelper.saveBgms(rs, settings[1], reqDto);
            BookSyncHelper.saveMenus(rs, settings[2], reqDto);
            BookSyncHelper.saveLinkJson(rs, settings[3], reqDto);
            // saveMediaList comes last and depends on the BookConfig that handlePdfBook stored
            // earlier to get its basePath.
            BookSyncHelper.saveMediaList(rs, settings[4], reqDto);

            // The config's updateTime holds book_bgm_update_time here, because only the PDF and
            // EPUB type groups reach this path.
            BookSyncHelper.onBookReady(as, rs, reqDto, bookConfig.updateTime);
        } catch (Exception e) {
            BookSyncHelper.finishLoading(as, rs, reqDto.bookId, reqDto.mediaId);
            AppLogger.logException(e);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * The caller owns the sessions and releases them. Only status 1 processes the book, and status
     * 4012 broadcasts "book_invalid". Any other status, a missing "book" object, an unsupported
     * type or a null parsed Book falls through to finishLoading at the end. The branches that hand
     * off return early, so finishLoading does not also run. A type-11 book falls through to
     * finishLoading, and other supported types return with nothing more done here.
     */
    public static void loadBookInfo(AppSession as, ReaderSession rs, String response, BookRequest reqDto, Map<String, String> headers) throws IOException,
            JSONException {
        // The headers go along with the body because decryptResponse takes them as input.
        String responseString = ResponseParser.decryptResponse(headers, response);

        JSONObject jsonObject2 = ResponseParser.parseJsonObject(responseString);
        int statusError = ResponseParser.handleStatus(as, jsonObject2, true);
        if (statusError == 1) {
            JSONObject jsonObject = jsonObject2.optJSONObject("book");
            if (jsonObject != null) {
                // Book
                int bookId = jsonObject.optInt("book_id");
                int bookType = jsonObject.optInt("book_type");
                long bookSize = jsonObject.optLong("book_size");
                int trial = jsonObject.optInt("book_trial");

                long updateTime;
                // The update timestamp depends on the type: the bgm update time for the PDF and
                // EPUB groups, update_time for everything else. It is passed down to onBookReady.
                if (TypeChecks.isType0Or1Or2(reqDto.type) || TypeChecks.isType34(reqDto.type)) {
                    updateTime = jsonObject.optLong("book_bgm_update_time");
                } else {
                    updateTime = jsonObject.optLong("update_time");
                }

                int bookPage = jsonObject.optInt("book_page");
                String identifier = jsonObject.optString("company_identifier");
                String bookIdentifier = jsonObject.optString("book_identifier");

                String bookIntro = jsonObject.optString("book_intr");
                JSONObject extendFieldObj = jsonObject.optJSONObject("book_extend_field");
                String bookIntro2 = "";
                if (extendFieldObj != null) {
                    bookIntro2 = extendFieldObj.optString("book_intr2");
                }
                // The intro is saved before any type check, so it stays stored even if the type is
                // unsupported or asset loading fails later.
                BookDetailDao.getInstance().saveBookIntro(as, bookId, bookIntro, bookIntro2);

                String filePath = null;
                JSONObject bookJsonObject = null;
                String bookJsonString = jsonObject.optString("book_json");
                // Gson checks that book_json holds a JSON object before org.json parses it, so a
                // string holding an array or a primitive leaves bookJsonObject null.
                if (!TextUtils.isEmpty(bookJsonString) && JsonParser.parseString(bookJsonString).isJsonObject()) {
                    bookJsonObject = new JSONObject(bookJsonString);
                }

                // is_new stays -1 unless book_json has a non-empty is_new, and file_path is read
                // only when that value is 1. A non-numeric value makes Integer.valueOf throw, and
                // the exception leaves this method toward the caller's catch.
                int is_new = -1;
                String file_path = "";
                if (bookJsonObject != null) {
                    if (!TextUtils.isEmpty(bookJsonObject.optString("is_new")) && bookJsonObject.optString("is_new") != null) {
                        is_new = Integer.valueOf(bookJsonObject.optString("is_new"));
                        if (is_new == 1) {
                            file_path = bookJsonObject.optString("file_path");
                            bookJsonObject.optString("file_guid");
                        }
                    }
                }

                /**
                 * 打开课程
                 */
                AppLogger.info("打开课程", "打开课程");
                // isType1 becomes true only for a new-format EPUB, meaning is_new is 1 and
                // file_path is non-empty. handleEpubBook later uses it to append "/specialFlag" to
                // the epub_json name.
                boolean isType1 = false;
                // Example: identifier "c1", bookIdentifier "b9" and a plain PDF type give
                // "files/c1/pdf/b9". With is_new 1 and a non-empty file_path, the whole path is
                // replaced by file_path. The course PDF (isType12) and course EPUB (isType26)
                // paths ignore is_new.
                if (TypeChecks.isType0Or12Or34(reqDto.type)) {
                    if (TypeChecks.isType12(reqDto.type)) {
                        filePath = String.format("files/%s/course_pdf/%s", identifier, bookIdentifier);
                    } else {
                        filePath = String.format("files/%s/pdf/%s", identifier, bookIdentifier);
                        //判断是否为新版PDF
                        if (is_new == 1 && !TextUtils.isEmpty(file_path)) {
                            filePath = file_path;
                        }
                    }
                } else if (TypeChecks.isType1OrType26(reqDto.type)) {
                    if (TypeChecks.isType26(reqDto.type)) {
                        filePath = String.format("files/%s/course_epub/%s", identifier, bookIdentifier);
                    } else {
                        filePath = String.format("files/%s/epub/%s", identifier, bookIdentifier);
                        //判断是否为新版EPUB
                        if (is_new == 1 && !TextUtils.isEmpty(file_path)) {
                            filePath = file_path;
                            isType1 = true;
                        }
                    }
                } else {
                    // Other types choose a directory: course for isType10, column for isType13,
                    // microlib for isType11, media for the rest. For isTypeGroupD types the result
                    // becomes the basePath passed to openBookView.
                    if (TypeChecks.isType10(reqDto.type)) {
                        filePath = String.format("files/%s/course/%s", identifier, bookIdentifier);
                    } else if (TypeChecks.isType13(reqDto.type)) {
                        filePath = String.format("files/%s/column/%s", identifier, bookIdentifier);
                    } else if (TypeChecks.isType11(reqDto.type)) {
                        filePath = String.format("files/%s/microlib/%s", identifier, bookIdentifier);
                    } else {
                        filePath = String.format("files/%s/media/%s", identifier, bookIdentifier);
                    }
                }


                // Only supported types get their Book parsed and stored; an unsupported type goes
                // straight to finishLoading.
                boolean isSupportedType = TypeChecks.isSupportedType(reqDto.type);

                if (isSupportedType) {
                    Book book = ResponseParser.parseBook(as, jsonObject);
                    if (book != null) {
                        if (extendFieldObj != null) {
                            ResponseParser.saveAdvertisements(extendFieldObj, book.id, book.companyId);
                            // book_kind defaults to -1 so an absent value stays distinct from 0.
                            // play_rule_type defaults to 0.
                            int is_leader_book = extendFieldObj.optInt("book_kind", -1);
                            int cross_access_tag = extendFieldObj.optInt("play_rule_type");
                            book.bookExpand = new IntRange(is_leader_book, book.id, cross_access_tag);
                            BookKindDao.getInstance().saveBookKind(rs, book.bookExpand);
                        }

                        // Period goods and the book are stored before dispatch, so they stay even
                        // if asset loading fails afterwards.
                        BuyRecordDao.getInstance().savePeriodGoodsList(as, book.periodGoodsList, book);
                        ContentDao.getInstance().saveBook(as, rs, book);

                        // This is the same type test that chose the bgm update time above, so
                        // handleParsedBook always receives book_bgm_update_time.
                        if (TypeChecks.isType0Or1Or2(reqDto.type) || TypeChecks.isType34(reqDto.type)) {
                            handleParsedBook(as, rs, reqDto, jsonObject, bookId, bookType, bookSize, trial, updateTime, bookPage, filePath, isType1);
                            return;
                        }
                        if (TypeChecks.isTypeGroupD(reqDto.type)) {
                            openBookView(as, rs, reqDto, jsonObject, bookSize, trial, updateTime, filePath);
                            return;
                        }
                        if (!TypeChecks.isType11(reqDto.type)) {
                            return;
                        }

                    }
                }

            }
        } else if (statusError == 4012) {
            // The intent carries only the action. Loading still ends through finishLoading below.
            BroadcastSender.sendBroadcast(new Intent("book_invalid"));
        }

        finishLoading(as, rs, reqDto.bookId, reqDto.mediaId);
    }

    /**
     * Builds a BookConfig with only the EPUB paths, sizes and display flags set and the PDF fields
     * zeroed. It always uses saveBookConfig, unlike the save-or-update choice in handlePdfBook. It
     * then requests viewer font data asynchronously. The empty check comes after the optional
     * suffix, so when isType1 is true an absent epub_json becomes "/specialFlag" and passes it.
     */
    private static void handleEpubBook(AppSession as, ReaderSession rs, BookRequest reqDto, int bookId, int bookType, long bookSize,
                                       int trial, long updateTime, String basePath, int bookDisplay,
                                       int bookMenuVisible, JSONObject fileNameObj, int questionFontSize, boolean isType1) {
        String epubAll = fileNameObj.optString("epub_all");
        String epubTrial = fileNameObj.optString("epub_trial");
        String epubJson = fileNameObj.optString("epub_json");

        if (isType1) {
            epubJson = epubJson + "/specialFlag";
        }

        if (TextUtils.isEmpty(epubJson)) {
            finishLoading(as, rs, reqDto.bookId, reqDto.mediaId);
        } else {
            // Example: basePath "files/c1/epub/b9" and epub_all "all" give "files/c1/epub/b9/all".
            // An absent name leaves only basePath + "/".
            epubAll = basePath + "/" + epubAll;
            epubTrial = basePath + "/" + epubTrial;
            epubJson = basePath + "/" + epubJson;

            BookConfig bookConfig = new BookConfig(bookId, 0, trial, bookSize, 0, 0,
                    0, "", "", 0, 0, bookDisplay, bookMenuVisible, "", basePath, bookType,
                    updateTime, "", epubAll, epubTrial, "", epubJson, "",
                    0, 0, 0, 0, 0, 0L, questionFontSize, 0, "");

            BookDataDao.getInstance().saveBookConfig(rs, bookConfig);

            try {
                // Both callbacks run after the caller's sessions are released, so each opens new
                // sessions through inSessions. A decrypted response leads to onEpubLoaded. Any
                // error, including a decryption failure in onPairReceived, leads to onEpubError.
                // The catch here covers only exceptions thrown while setting up the request.
                requestWithCallback(response -> inSessions((a, r) -> onEpubLoaded(a, r, reqDto, bookConfig, response)),
                        throwable -> inSessions((a, r) -> onEpubError(a, r, reqDto, throwable)));
            } catch (Exception e) {
                finishLoading(as, rs, reqDto.bookId, reqDto.mediaId);
                AppLogger.logException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the other parsers, this one uses getJSONObject, so an array entry that is not an
     * object throws JSONException. That aborts the whole link save in saveLinkJson. The lists
     * passed in are appended to and never cleared, which lets saveLinkJson gather records across
     * keys.
     */
    private static void parseLinks(JSONArray jsonArray, ArrayList<BookLink> links, ArrayList<QuestionItem> questions, ArrayList<QuestionAnswer> answers) throws JSONException {

        if (jsonArray != null) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                int linkShowType = item.optInt("link_show_type");
                int linkId = item.optInt("link_id");
                int linkBookId = item.optInt("link_book_id");
                int linkPage = item.optInt("link_page");
                int linkX = item.optInt("link_position_x");
                int linkY = item.optInt("link_position_y");
                int linkWidth = item.optInt("link_position_w");
                int linkHeight = item.optInt("link_position_h");
                int linkImageShowIcon = item.optInt("link_image_show_icon");
                String linkShowValue = item.optString("link_show_value");
                int linkEventType = item.optInt("link_event_type");
                String linkFontColor = item.optString("link_font_color");
                int linkFontSize = item.optInt("link_font_size");
                int linkOrder = item.optInt("link_order");

                JSONArray audioMdsArray = item.optJSONArray("link_event_audio_value");

                // The event value comes from one of three sources, in this order:
                // link_event_audio_value if it is a non-empty array, else link_event_value if it
                // is a non-empty array (both joined by buildMediaInfo), else link_event_value read
                // as a plain string.
                if (audioMdsArray == null || audioMdsArray.length() <= 0) {
                    audioMdsArray = item.optJSONArray("link_event_value");
                }

                String linkEventValue;
                if (audioMdsArray != null && audioMdsArray.length() > 0) {
                    linkEventValue = buildMediaInfo(audioMdsArray);
                } else {
                    linkEventValue = item.optString("link_event_value");
                }

                // Question links carry their answers and are stored as event type 11
                if (linkShowType == 7) {
                    // The question id is the same link_id, so the answers, the QuestionItem and
                    // the BookLink all share one id.
                    int linkQuestionId = item.optInt("link_id");
                    int linkQuestionType = item.optInt("link_question_type");

                    JSONArray questionAnswerObj = item.optJSONArray("link_question_answer");

                    if (questionAnswerObj != null) {
                        int size2 = questionAnswerObj.length();
                        for (int j = 0; j < size2; j++) {
                            JSONObject qaObj = questionAnswerObj.optJSONObject(j);

                            String questionText = qaObj.optString("question_answer_text");
                            // Answers whose text is blank after trimming are dropped. answer_order
                            // values are stored as given, so gaps in the order can remain.
                            if (TextUtils.isEmpty(questionText.trim())) continue;
                            boolean isCorrectAnswer = qaObj.optInt("correct_answer") == 1;
                            int answerOrder = qaObj.optInt("answer_order");
                            answers.add(new QuestionAnswer(linkQuestionId, linkBookId, questionText, isCorrectAnswer, answerOrder));
                        }
                    }

                    // The show and event values are overwritten with the link id. For example,
                    // link_id 42 gives "42" for both, and any media string built above is
                    // discarded.
                    linkShowValue = String.valueOf(linkId);
                    linkEventType = 11;
                    linkEventValue = linkShowValue;
                    questions.add(new QuestionItem(linkQuestionId, linkBookId, linkQuestionType, null, null));
                }

                links.add(new BookLink(linkId, linkBookId, linkPage, linkX, linkY, linkWidth, linkHeight,
                        linkImageShowIcon, linkShowType, linkEventType, linkShowValue, linkEventValue,
                        linkFontColor, linkFontSize, linkFontColor, linkFontSize, linkOrder));
            }
        }
    }

    /**
     * Handles isTypeGroupD types. Lesson media is parsed using the book id, type and series id of
     * the request rather than the parsed book_id. The book is then marked ready with update_time,
     * with no download step.
     */
    private static void openBookView(AppSession as, ReaderSession rs, BookRequest reqDto, JSONObject record, long bookSize, int trial,
                                     long updateTime, String basePath) throws JSONException {
        ResponseParser.parseLessonMedia(as, rs, reqDto.bookId, reqDto.type, true,
                record, bookSize, trial, basePath, null, reqDto.seriesId);
        onBookReady(as, rs, reqDto, updateTime);
    }

    /**
     * Collects layout, background-music and key-file fields into a BookConfig and inserts or
     * updates it. If media_nm is present, the media package is downloaded and its setting files
     * finish the load through saveAllSettings. Otherwise the book is ready at once, and the stored
     * links, menus and bgms are left unchanged.
     */
    private static void handlePdfBook(AppSession as, ReaderSession rs, BookRequest reqDto, JSONObject record, int bookId, int bookType, long bookSize,
                                      int trial, long updateTime, int bookPage, String basePath, int bookDisplay, int bookMenuVisible, JSONObject fileNameObj, int questionFontSize) {
        int pdfWidth = record.optInt("book_width");
        int pdfHeight = record.optInt("book_height");
        int bgm = record.optInt("book_bgm");
        String bgmStart = record.optString("book_bgm_start");
        String bgmEnd = record.optString("book_bgm_end");
        int bgmLoop = record.optInt("book_bgm_loop");
        int bgmLoop2 = record.optInt("book_page_bgm_loop");
        String keyaName = fileNameObj.optString("keya_nm");
        String authKeyName = fileNameObj.optString("auth_mapping_nm");
        String keyaMapping = fileNameObj.optString("pdf_mapping_nm");
        String trialKeyName = fileNameObj.optString("trial_auth_keya_nm");
        String pdfName = fileNameObj.optString("pdf_nm");
        String fontName = fileNameObj.optString("font_nm");
        String mediaName = fileNameObj.optString("media_nm");

        // Only the font, keya, media and pdf names get the basePath prefix. The trial key, mapping
        // and auth-mapping names are stored bare. An absent name still becomes basePath + "/".
        fontName = basePath + "/" + fontName;
        keyaName = basePath + "/" + keyaName;
        String mediaPath = basePath + "/" + mediaName;
        pdfName = basePath + "/" + pdfName;

        // These layout fields default to 0 when absent from the record.
        int is_vertival = record.optInt("book_orientation", 0);
        int book_type_setting = record.optInt("book_type_setting", 0);
        int book_page_show_type = record.optInt("book_page_show_type", 0);
        int ppt_page_show_type = record.optInt("ppt_page_show_type", 0);

        boolean pdfDownloadActive = record.optBoolean("pdf_download_active");
        String pdfDownloadUrl = record.optString("pdf_download_url");

        BookConfig bookConfig = new BookConfig(bookId, bookPage, trial, bookSize, pdfWidth, pdfHeight, bgm, bgmStart, bgmEnd,
                bgmLoop, bgmLoop2, bookDisplay, bookMenuVisible, fontName, basePath, bookType, updateTime,
                keyaName, pdfName, trialKeyName, keyaMapping, "/data/getAuthKey", authKeyName,
                is_vertival, book_type_setting, book_page_show_type, ppt_page_show_type, 0, 0L,
                questionFontSize, pdfDownloadActive ? 1 : 0, pdfDownloadUrl);

        // An empty stored path means no config row exists for this book yet, so it is inserted;
        // otherwise the existing row is updated.
        if (TextUtils.isEmpty(BookDataDao.getInstance().getBookPath(rs, bookId))) {
            BookDataDao.getInstance().saveBookConfig(rs, bookConfig);
        } else {
            BookDataDao.getInstance().updateBookConfig(rs, bookConfig);
        }

        // The raw mediaName is tested because mediaPath always holds at least "/" and is never
        // empty.
        if (!TextUtils.isEmpty(mediaName)) {
            // If canSync is false, downloadMedia does nothing, so neither onBookReady nor
            // finishLoading runs from here.
            downloadMedia(reqDto, bookConfig, mediaPath);
        } else {
            onBookReady(as, rs, reqDto, bookConfig.updateTime);
        }
    }

    /** Runs step with sessions of its own (a request's sessions are released before its answer comes). */
    private static void inSessions(java.util.function.BiConsumer<AppSession, ReaderSession> step) {
        AppSession as = AppDatabase.getInstance().getSession();
        ReaderSession rs = ReaderDatabase.getInstance().getSession();
        // Both sessions are released even if step throws, and the exception then reaches whatever
        // invoked the callback.
        try {
            step.accept(as, rs);
        } finally {
            AppDatabase.getInstance().release();
            ReaderDatabase.getInstance().release();
        }
    }

    /**
     * Moves the fallback off the Rx or network callback thread onto the IO executor.
     */
    private static void runAsync(BookRequest request) {
        BaseApplication.instance.ioExecutor.execute(() -> runInSession(request));
    }

    private static void finishLoading(AppSession as, ReaderSession rs, int bookId, int mediaId) {
        // The loading indicator for this book is hidden before the book and media ids go to the
        // load-error handler.
        LoadingManager.hide(bookId);
        BookDataManager.getInstance().handleLoadError(as, rs, bookId, mediaId);
    }

    private static void onBookReady(AppSession as, ReaderSession rs, BookRequest request, long updateTime) {
        BookDataManager.getInstance().finishBookLoad(as, rs, request, updateTime);
    }

    private static boolean canSync(BookRequest request) {
        // This gate is checked by fetchBookViewInfo, fetchUpdateInfo and downloadMedia before any
        // network work starts.
        return BookDataManager.getInstance().checkBookSync(request);
    }

    /**
     * Clears unconditionally, so an empty menu.txt removes every menu entry of the book. Entries
     * that are not objects are skipped.
     */
    private static void saveMenus(ReaderSession rs, String responseString, BookRequest dto) throws JSONException {
        BookDataDao.getInstance().clearMenus(rs, dto.bookId);

        if (!TextUtils.isEmpty(responseString)) {
            ArrayList<MenuItem2> menus = new ArrayList<>();
            JSONArray menusArray = new JSONArray(responseString);
            int count = menusArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = menusArray.optJSONObject(i);
                if (item != null) {
                    int bookId = item.optInt("menu_book_id");
                    int level = item.optInt("menu_level");
                    int page = item.optInt("menu_page");
                    int order = item.optInt("menu_order");
                    String content = item.optString("menu_value");
                    menus.add(new MenuItem2(bookId, level, page, order, content));
                }
            }
            BookDataDao.getInstance().saveMenus(rs, menus);
        }
    }

    private static void saveBgms(ReaderSession rs, String responseString, BookRequest dto) throws JSONException {
        BookDataDao.getInstance().clearBgms(rs, dto.bookId);

        if (!TextUtils.isEmpty(responseString)) {
            JSONArray bgmArray = new JSONArray(responseString);
            ArrayList<BgmItem> bgmList = new ArrayList<>();

            int count = bgmArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = bgmArray.optJSONObject(i);
                if (item != null) {
                    int id = item.optInt("bgm_id");
                    int bookId = item.optInt("bgm_book_id");
                    int mediaId = item.optInt("bgm_media_id");
                    String start = item.optString("bgm_start");
                    String end = item.optString("bgm_end");
                    // bgm_book_page is stored in the slot named loop.
                    int loop = item.optInt("bgm_book_page");
                    bgmList.add(new BgmItem(id, bookId, mediaId, start, end, loop));
                }
            }
            BookDataDao.getInstance().saveBgms(rs, bgmList);
        }
    }

    /**
     * The URL is speedUrl + "/" + name, and name is already the basePath-prefixed media path. A
     * null config, any exception while starting, a result other than "OK" and an Rx error all fall
     * back to runAsync, which ends loading. The returned Disposable is not kept, which is why the
     * lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    private static void downloadPackage(BookConfig bookConfig, int bookId, String name, BookRequest request) {
        try {
            if (bookConfig != null) {
                String fullPath = BaseApplication.instance.appConfig.speedUrl + "/" + name;
                File downloadDir = FileUtils.createDownloadFile(bookId, fullPath);
                ZipDownloader.download(fullPath, downloadDir.getAbsolutePath())
                        .subscribe(result -> onDownloadResult(bookConfig, bookId, name, request, downloadDir, result), throwable -> onDownloadError(request, throwable));
            } else {
                runAsync(request);
            }
        } catch (Exception e) {
            runAsync(request);
        }
    }

    private static void downloadMedia(BookRequest reqDto, BookConfig bookConfig, String path) {
        if (canSync(reqDto)) {
            downloadPackage(bookConfig, reqDto.bookId, path, reqDto);
        }
    }

    /**
     * The directory name comes from the last path segment with dots turned into underscores, for
     * example "files/c1/pdf/b9/m.zip" gives "m_zip". If name has no "/" or ends with one, the
     * whole name is used. Both temporary directories are deleted before saveAllSettings, which
     * catches its own failures.
     */
    private static void processDownloadedZip(BookConfig bookConfig, int bookId, String name, BookRequest request, File downloadDir) {
        try {
            String dirName;
            int i = name.lastIndexOf("/");
            if (i != -1 && i < name.length() - 1) {
                dirName = name.substring(i + 1).replace(".", "_");
            } else {
                dirName = name;
            }
            File destDir = FileUtils.createExtractDir(bookId, dirName);
            String copyPath = FileCopyUtil.copyFile(downloadDir, destDir);
            String[] settings = readSettingFiles(copyPath);
            FileUtils.deleteRecursively(destDir);
            FileUtils.deleteRecursively(downloadDir);
            saveAllSettings(bookConfig, request, settings);
        } catch (Exception e) {
            AppLogger.logException(e);
            runAsync(request);
        }
    }

    /**
     * The order of the files is fixed and must match the indices that saveAllSettings reads.
     * menu.txt and media.txt go through FileCopyUtil.toFile, and the other three are read
     * directly.
     */
    private static String[] readSettingFiles(String copyPath) throws IOException {
        String[] settings = new String[5];
        String[] paths = new String[]{"linkSetting.txt", "pageBgm.txt", "menu.txt", "link.txt", "media.txt"};
        settings[0] = readFileContent(copyPath + File.separator + paths[0], false);
        settings[1] = readFileContent(copyPath + File.separator + paths[1], false);
        settings[2] = readFileContent(copyPath + File.separator + paths[2], true);
        settings[3] = readFileContent(copyPath + File.separator + paths[3], false);
        settings[4] = readFileContent(copyPath + File.separator + paths[4], true);
        return settings;
    }

    private static String readFileContent(String path, boolean isZip) throws IOException {
        return FileUtils.readString(isZip ? FileCopyUtil.toFile(path) : new File(path));
    }

    /**
     * Entry point for opening a book: it asks for the book's info by id. A response is processed
     * off the callback thread, and a request error takes the runAsync fallback.
     */
    public static void fetchBookViewInfo(BookRequest request) {
        if (canSync(request)) {
            Log.e("Music", " getBookViewInfo  " + request.bookId + " getBookInfoById");
            UserApi.requestBookInfoById(request.bookId, request.identifier, request.token, new ApiCallback() {
                @Override
                public void onSuccess(String response, Map<String, String> headers) {
                    BaseApplication.instance.networkExecutor.execute(() -> loadBookInfoInBackground(response, request, headers));
                }

                // It opens its own sessions because it runs on the network executor. Any exception
                // from loadBookInfo ends loading and is logged, and both sessions are released
                // afterwards.
                private static void loadBookInfoInBackground(String response, BookRequest request, Map<String, String> headers) {
                    AppSession appSession = AppDatabase.getInstance().getSession();
                    ReaderSession readerSession = ReaderDatabase.getInstance().getSession();

                    try {
                        BookSyncHelper.loadBookInfo(appSession, readerSession, response, request, headers);
                    } catch (Exception e) {
                        BookSyncHelper.finishLoading(appSession, readerSession, request.bookId, request.mediaId);
                        AppLogger.logException(e);
                    } finally {
                        AppDatabase.getInstance().release();
                        ReaderDatabase.getInstance().release();
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    runAsync(request);
                }
            });
        }
    }

    /**
     * Joins each entry as media_id_start_end and separates entries with the literal "&nichousha&".
     * Example: entries (5, "1", "3") and (7, "0", "2") give "5_1_3&nichousha&7_0_2". Absent fields
     * become "", and an entry that is not an object throws JSONException.
     */
    private static String buildMediaInfo(JSONArray mediaInfoSet) throws JSONException {
        StringBuilder mediaInfoBuilder = new StringBuilder();
        int size = mediaInfoSet.length();

        for (int i = 0; i < size; i++) {
            JSONObject msg = mediaInfoSet.getJSONObject(i);
            String mediaId = msg.optString("media_id");
            String start = msg.optString("start");
            String end = msg.optString("end");

            mediaInfoBuilder.append(mediaId).append("_").append(start).append("_").append(end);
            if (i < size - 1) {
                mediaInfoBuilder.append("&nichousha&");
            }
        }

        return mediaInfoBuilder.toString();
    }

    @SuppressLint("CheckResult")
    private static void requestWithCallback(Consumer<String> onResult, Consumer<Throwable> onError) throws UnsupportedEncodingException, JSONException {
        // Each emitted pair goes to onPairReceived to be decrypted. A stream error goes straight
        // to onError.
        UserApi.requestViewerFont().subscribe(pair -> onPairReceived(onResult, onError, pair), onError);
    }

    public static BookSyncHelper getInstance() {
        if (instance == null) {
            synchronized (BookSyncHelper.class) {
                if (instance == null) {
                    instance = new BookSyncHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Asks the server for changes to the book since updateTime. If the returned id equals the
     * request's book id, the updated book is saved; otherwise the book info is refreshed. A
     * network error instead opens the stored copy through finishBookLoad with update time 0.
     */
    public static void fetchUpdateInfo(BookRequest request, long updateTime) {
        if (canSync(request)) {
            Log.e("Music", "getUpdateInfo  " + "开始请求更新");
            UserApi.requestUpdatedMediaBook(request.bookId, request.identifier, request.seriesId, request.token,
                    updateTime, new ApiCallback() {
                        @Override
                        public void onSuccess(String response, Map<String, String> headers) {
                            BaseApplication.instance.networkExecutor.execute(() ->
                                    updateBookByStatus(response, headers, request));
                        }

                        private static void updateBookByStatus(String response, Map<String, String> headers,
                                                               BookRequest request) {
                            ReaderSession rs = ReaderDatabase.getInstance().getSession();
                            AppSession as = AppDatabase.getInstance().getSession();

                            try {
                                // fetchBookId decrypts and reads the response. An exception from
                                // it, or from saveUpdatedBook, falls back to refreshBookInfo in
                                // the catch below.
                                int bookId = ResponseParser.fetchBookId(as, response, headers);

                                if (bookId == request.bookId) {
                                    BookDataManager.getInstance().saveUpdatedBook(as, rs, request);
                                } else {
                                    BookDataManager.getInstance().refreshBookInfo(as, rs, request);
                                }
                            } catch (Exception e) {
                                AppLogger.logException(e);

                                try {
                                    // Only SQLException is caught around this retry, and it is
                                    // logged.
                                    BookDataManager.getInstance().refreshBookInfo(as, rs, request);
                                } catch (SQLException sqlException) {
                                    AppLogger.logException(sqlException);
                                }
                            } finally {
                                ReaderDatabase.getInstance().release();
                                AppDatabase.getInstance().release();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Runs on the IO executor rather than the network executor, because it
                            // only touches the local databases.
                            BaseApplication.instance.ioExecutor.execute(() -> {
                                updateBookInBackground(request);
                            });
                        }

                        private static void updateBookInBackground(BookRequest request) {
                            ReaderSession rs = ReaderDatabase.getInstance().getSession();
                            AppSession as = AppDatabase.getInstance().getSession();
                            try {
                                // Offline: the update check could not be made, so the copy on the device opens.
                                BookDataManager.getInstance().finishBookLoad(as, rs, request, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                ReaderDatabase.getInstance().release();
                                AppDatabase.getInstance().release();
                            }
                        }
                    });
        }
    }

    private static void onDownloadResult(BookConfig bookConfig, int bookId, String name, BookRequest request, File downloadDir, String result) {
        // Only the exact string "OK" counts as success; any other result goes to the runAsync
        // fallback.
        if (result.equals("OK")) {
            processDownloadedZip(bookConfig, bookId, name, request, downloadDir);
        } else {
            runAsync(request);
        }
    }

    private static void onDownloadError(BookRequest request, Throwable throwable) {
        AppLogger.logException(throwable);
        runAsync(request);
    }

    /**
     * The pair holds the response body first and its header map second. Any exception goes to
     * onError, including a cast or decryption failure and an exception thrown by onResult itself.
     * So a failure inside onEpubLoaded still ends loading through onEpubError.
     */
    private static void onPairReceived(Consumer onResult, Consumer onError, Pair pair) throws Exception {
        try {
            String from = (String) pair.first;
            String response = ResponseParser.decryptBody(from, (Map<String, String>) pair.second);
            onResult.accept(response);
        } catch (Exception e) {
            onError.accept(e);
        }
    }

    private static void onEpubLoaded(AppSession as, ReaderSession rs, BookRequest reqDto, BookConfig bookConfig, String s) {
        // An empty response leaves the title unchanged, but the book is still marked ready.
        if (!s.isEmpty()) {
            BookLauncher.getInstance().updateBookTitle(2, s);
        }

        onBookReady(as, rs, reqDto, bookConfig.updateTime);
    }

    private static void onEpubError(AppSession as, ReaderSession rs, BookRequest reqDto, Throwable throwable) {
        // The throwable is ignored; the only effect is to end loading for this book.
        finishLoading(as, rs, reqDto.bookId, reqDto.mediaId);
    }

    /**
     * Uses the same update request as fetchUpdateInfo, but fills its arguments from a Book:
     * category where the series id goes and companyIdentifier where the token goes. Book info is
     * updated only when the returned id matches book.id. Failures are logged and nothing else is
     * signalled.
     */
    public void fetchFormInfo(Book book, long updateTime) {
        UserApi.requestUpdatedMediaBook(book.id, book.identifier, book.category, book.companyIdentifier,
                updateTime, new ApiCallback() {
                    @Override
                    public void onSuccess(String response, Map<String, String> headers) {
                        BaseApplication.instance.networkExecutor.execute(() -> {
                            checkFormInfo(response, headers, book);
                        });
                    }

                    private static void checkFormInfo(String response, Map<String, String> headers,
                                                      Book book) {
                        ReaderSession rs = ReaderDatabase.getInstance().getSession();
                        AppSession as = AppDatabase.getInstance().getSession();

                        try {
                            int bookId = ResponseParser.fetchBookId(as, response, headers);
                            Log.e("getInfoFormView", "onResponse: " + bookId);

                            if (bookId == book.id) {
                                BookDataDao.getInstance().updateBookInfo(rs, book);
                            }
                        } catch (Exception e) {
                            AppLogger.logException(e);
                        } finally {
                            AppDatabase.getInstance().release();
                            ReaderDatabase.getInstance().release();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }
}
