/*
 * Part of the portal server stand-in: the reader side. It hosts the book files at the paths the
 * app builds from appConfig.speedUrl (".../speed/files/<company>/<kind>/<book>/<file>", byte ranges
 * answered with 206 as app/download/FileDownloader asks for them), and the endpoints the readers
 * call: data/getBookInfoById (a book's reader settings and file names, read in
 * app/parse/BookSyncHelper.loadBookInfo), data/getUpdatedMediaBook (whether the device's copy is
 * current, ResponseParser.fetchBookId) and data/getViewerFont (the EPUB reader's font list: the
 * fonts the store holds, each a zip named by its MD5 as app/bookview/FontFileManager checks it,
 * holding the font file under the name the app knows it by; the file itself is a font of the
 * server's data, stubs/server/fonts); and
 * /data/insertMaterialRecord, where com.bravano.vvportal.statistic.StatisticService posts study
 * statistics as a plain form (the stat_domain PortalServer.statConfig names is this server).
 *
 * The files of each book of the catalogue (BookApi.books) are made here in code: a page book (its book file holds the pages'
 * images back to back, each a PNG as the reader decodes a page (app/viewer/LeftRightTurningFragment),
 * with the page map {"map_index", "pages": [{"page","start","end"}]} and
 * the page list [{"page","width","height","lesson_id"}] that app/bookdata/ResultBuilder reads, and
 * the settings zip of linkSetting/pageBgm/menu/link/media texts BookSyncHelper.readSettingFiles
 * reads, with an audio link on the first page to the book's page1.wav), a type-34 music score made
 * the same way (its contents, each page with its accompaniment, in the book's "book_menu"), and an EPUB (container.xml, OPF, NCX, two
 * chapters) as stubs/engine/BookContent opens it, with its trial file holding only the chapters of its trial.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ReaderApi {
    static final String COMPANY = BookApi.PUBLISHER;
    static final int COMPANY_ID = BookApi.PUBLISHER_ID;

    /** A book as the readers need it: its type, pages and the names of its files. */
    static final class ReaderBook {
        final int id;
        final int type;
        final String name;
        final String identifier;
        final String[] pages;
        long updateTime = PortalServer.now() - 3600;
        /** The page book's book file; an edition is issued under a name of its own. */
        String pdfName = "book.pdf";
        int charge = 1;
        int trial;
        final Map<String, String> fileNames = new LinkedHashMap<>();

        ReaderBook(int id, int type, String name, String identifier, String... pages) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.identifier = identifier;
            this.pages = pages;
        }

        String basePath() {
            return "files/" + COMPANY + "/" + (type == 1 ? "epub" : "pdf") + "/" + identifier;
        }
    }

    static final Map<Integer, ReaderBook> BOOKS = new LinkedHashMap<>();
    /** The study statistics received (each the form the app posted), in order. */
    static final List<Map<String, String>> STATS = new ArrayList<>();
    /** The files on the file host, by their path under /speed/. */
    static final Map<String, byte[]> FILES = new HashMap<>();
    /**
     * The fonts the store holds: font type (the app's font weight), the app's name for it, its file;
     * each font app/bookview/FontFileManager names, all of them a copy of the one font file here.
     */
    private static final String[][] FONT_FILES = {{"1", "SIMYOU.woff2", "stubs/server/fonts/DejaVuSansMono.ttf"},
            {"2", "SSJT.woff2", "stubs/server/fonts/DejaVuSansMono.ttf"}, {"3", "SIMKAI.woff2", "stubs/server/fonts/DejaVuSansMono.ttf"}};
    /** The font list data/getViewerFont answers (font_type, font_name, font_path, font_size). */
    static final List<Object> FONTS = new ArrayList<>();

    private ReaderApi() {
    }

    static void register() {
        BOOKS.clear();
        FILES.clear();
        STATS.clear();
        // The files of every book of the catalogue (BookApi).
        for (BookApi.Book c : BookApi.books.values()) addBook(c);
        addFonts();
        PortalServer.http.createContext("/speed/", ReaderApi::handleFile);
        PortalServer.http.createContext("/data/insertMaterialRecord", ReaderApi::handleStat);
        PortalServer.ROUTES.put("/data/getBookInfoById", ReaderApi::bookInfo);
        PortalServer.ROUTES.put("/data/getUpdatedMediaBook", ReaderApi::updatedMediaBook);
        PortalServer.ROUTES.put("/data/getViewerFont", ReaderApi::viewerFont);
        PortalServer.ROUTES.put("/data/getShareUrl", ReaderApi::shareUrl);
    }

    // ------------------------------------------------------------------ sample files

    /** Each font of the store as a zip file on the file host, listed in FONTS; one whose file is missing is not held. */
    private static void addFonts() {
        FONTS.clear();
        for (String[] f : FONT_FILES) {
            byte[] font;
            try {
                font = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(f[2]));
            } catch (IOException e) {
                continue;
            }
            byte[] zip = zip(Map.of(f[1], font), false);
            String md5;
            try {
                md5 = String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(zip)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            String path = "files/" + COMPANY + "/font/" + md5 + ".font";
            FILES.put(path, zip);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("font_type", Integer.parseInt(f[0]));
            m.put("font_name", f[1]);
            m.put("font_path", path);
            m.put("font_size", zip.length);
            FONTS.add(m);
        }
    }

    /** The files of a catalogue book: type 1 an EPUB, any other a page book. */
    static void addBook(BookApi.Book c) {
        ReaderBook b = new ReaderBook(c.id, c.type, c.name, c.identifier, c.pages);
        b.charge = c.charge;
        b.trial = c.trial;
        if (c.type == 1) addEpub(b);
        else addPageBook(b);
    }

    private static void addPageBook(ReaderBook b) {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Object> map = new ArrayList<>();
        List<Object> parts = new ArrayList<>();
        for (int i = 0; i < b.pages.length; i++) {
            byte[] page = pagePng(60, 80, PAGE_COLOURS[i % PAGE_COLOURS.length]);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("page", i + 1);
            m.put("start", pdf.size());
            m.put("end", pdf.size() + page.length - 1);
            map.add(m);
            pdf.write(page, 0, page.length);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("page", i + 1);
            p.put("width", 600);
            p.put("height", 800);
            p.put("lesson_id", 0);
            parts.add(p);
        }
        Map<String, Object> mapping = new LinkedHashMap<>();
        mapping.put("map_index", 1);
        mapping.put("pages", map);
        b.fileNames.put("pdf_nm", b.pdfName);
        b.fileNames.put("pdf_mapping_nm", "map.json");
        b.fileNames.put("auth_mapping_nm", "pages.json");
        b.fileNames.put("keya_nm", "");
        b.fileNames.put("trial_auth_keya_nm", "");
        b.fileNames.put("font_nm", "");
        b.fileNames.put("media_nm", "settings.zip");
        String base = b.basePath() + "/";
        FILES.put(base + b.pdfName, pdf.toByteArray());
        FILES.put(base + "map.json", utf8(Json.write(mapping)));
        FILES.put(base + "pages.json", utf8(Json.write(parts)));
        FILES.put(base + "settings.zip", settingsZip(b));
        FILES.put(base + "page1.wav", silence(8000));
        if (b.type == 34) {
            for (int i = 0; i < b.pages.length; i++) {
                FILES.put("files/" + COMPANY + "/book/" + b.identifier + "/audio/p" + (i + 1) + ".ogg", scoreAudio());
            }
        }
        BOOKS.put(b.id, b);
    }

    /**
     * A score's contents as ResponseParser.parseBookMenu reads them: an entry a page, each with
     * its page's accompaniment (name, size, duration in seconds, orig_name), hosted at
     * files/{company}/book/{identifier}/audio/{name} (ImageLoaderUtils.getAudioUrl).
     */
    private static List<Object> scoreMenu(ReaderBook b) {
        List<Object> menu = new ArrayList<>();
        for (int i = 0; i < b.pages.length; i++) {
            Map<String, Object> audio = new LinkedHashMap<>();
            audio.put("name", "p" + (i + 1) + ".ogg");
            audio.put("size", scoreAudio().length);
            audio.put("duration", SCORE_AUDIO_SECONDS);
            audio.put("orig_name", b.pages[i]);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("menu_id", i + 1);
            m.put("menu_level", 0);
            m.put("menu_page", i + 1);
            m.put("menu_order", i + 1);
            m.put("menu_value", b.pages[i]);
            m.put("menu_page_end", i + 1);
            m.put("menu_page_audio", List.of(audio));
            menu.add(m);
        }
        return menu;
    }

    /**
     * A new edition of a page book: the page is added after its pages and its update time is now,
     * so a device holding the earlier edition is told its copy is out of date. The edition is a
     * book file of its own (pdf_nm), so every part of it, the first three the app's open check
     * reads among them, is new to that device and is fetched.
     */
    public static void publishPage(int bookId, String pageText) {
        ReaderBook old = BOOKS.get(bookId);
        String[] pages = java.util.Arrays.copyOf(old.pages, old.pages.length + 1);
        pages[old.pages.length] = pageText;
        ReaderBook b = new ReaderBook(old.id, old.type, old.name, old.identifier, pages);
        b.charge = old.charge;
        b.trial = old.trial;
        b.updateTime = PortalServer.now();
        b.pdfName = "book_" + b.updateTime + ".pdf";
        addPageBook(b);
    }

    /** The book's settings package: link settings, page music, contents, links and media. */
    private static byte[] settingsZip(ReaderBook b) {
        List<Object> menus = new ArrayList<>();
        for (int i = 0; i < b.pages.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("menu_book_id", b.id);
            m.put("menu_level", 1);
            m.put("menu_page", i + 1);
            m.put("menu_order", i + 1);
            m.put("menu_value", b.pages[i]);
            menus.add(m);
        }
        List<Object> media = new ArrayList<>();
        Map<String, Object> audio = new LinkedHashMap<>();
        audio.put("media_book_id", b.id);
        audio.put("media_id", b.id * 10 + 1);
        audio.put("media_type", 1);
        audio.put("media_size", 0);
        audio.put("media_file", "page1.wav");
        audio.put("media_subtitle_file", "");
        media.add(audio);
        List<Object> links = new ArrayList<>();
        if (b.pages.length > 1) {
            Map<String, Object> jump = pageLink(b, 1, 1);
            jump.put("link_show_value", "to page " + b.pages.length);
            jump.put("link_event_type", 2);
            jump.put("link_event_value", String.valueOf(b.pages.length));
            links.add(jump);
        }
        // The first page's audio link plays the book's page audio (media.txt's page1.wav, hosted with the book).
        Map<String, Object> sound = new LinkedHashMap<>();
        sound.put("media_id", b.id * 10 + 1);
        sound.put("start", 0);
        sound.put("end", 1);
        Map<String, Object> audioLink = pageLink(b, 1, 2);
        audioLink.put("link_show_value", "listen");
        audioLink.put("link_event_type", 1);
        audioLink.put("link_event_audio_value", List.of(sound));
        links.add(audioLink);
        if (b.type == 0) links.addAll(questionAndAltLinks(b));
        Map<String, Object> linkJson = new LinkedHashMap<>();
        linkJson.put("1", links);
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("link_book_id", b.id);
        setting.put("link_type", 1);
        setting.put("link_display", 1);
        setting.put("link_blink", 0);
        setting.put("link_border_color", "#3293d6");
        setting.put("link_fill_color", "#3293d6");
        setting.put("link_border_opacity", 100);
        setting.put("link_fill_opacity", 20);
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("linkSetting.txt", utf8(Json.write(List.of(setting))));
        entries.put("pageBgm.txt", utf8("[]"));
        entries.put("menu.txt", utf8(Json.write(menus)));
        entries.put("link.txt", utf8(Json.write(linkJson)));
        entries.put("media.txt", utf8(Json.write(media)));
        return zip(entries, false);
    }

    // ---- score audio, question and alt links: begin
    /** A score page's accompaniment: three seconds of Ogg Vorbis (8 kHz mono), made with oggenc. */
    static final String SCORE_AUDIO_SECONDS = "3";
    private static byte[] scoreAudio;

    private static byte[] scoreAudio() {
        if (scoreAudio == null) {
            try {
                scoreAudio = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/score_page.ogg"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return scoreAudio;
    }

    /** A link on a book's first page, the n-th in order, placed below the one before it. */
    private static Map<String, Object> pageLink(ReaderBook b, int showType, int n) {
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("link_show_type", showType);
        link.put("link_id", b.id * 10 + n);
        link.put("link_book_id", b.id);
        link.put("link_page", 1);
        link.put("link_position_x", 10);
        link.put("link_position_y", 10 + 50 * (n - 1));
        link.put("link_position_w", 100);
        link.put("link_position_h", 40);
        link.put("link_order", n);
        return link;
    }

    /**
     * A PDF's first page also links a question (show type 7, its answers with the right one marked,
     * read by BookSyncHelper.parseLinks as event type 11) and an element's alternative text (event
     * type 3, its value the text shown over the page), each from the book's own pages: the right
     * answer its last page's text, the wrong one its first page's, the alternative text its first page's.
     */
    private static List<Object> questionAndAltLinks(ReaderBook b) {
        Map<String, Object> right = new LinkedHashMap<>();
        right.put("question_answer_text", b.pages[b.pages.length - 1]);
        right.put("correct_answer", 1);
        right.put("answer_order", 1);
        Map<String, Object> wrong = new LinkedHashMap<>();
        wrong.put("question_answer_text", b.pages[0]);
        wrong.put("correct_answer", 0);
        wrong.put("answer_order", 2);
        Map<String, Object> question = pageLink(b, 7, 3);
        question.put("link_question_type", 1);
        question.put("link_question_answer", List.of(right, wrong));
        Map<String, Object> alt = pageLink(b, 1, 4);
        alt.put("link_show_value", "picture");
        alt.put("link_event_type", 3);
        alt.put("link_event_value", b.pages[0]);
        return List.of(question, alt);
    }
    // ---- score audio, question and alt links: end

    private static void addEpub(ReaderBook b) {
        b.fileNames.put("epub_all", "book.epub");
        b.fileNames.put("epub_trial", "trial.epub");
        b.fileNames.put("epub_json", "book.json");
        String base = b.basePath() + "/";
        FILES.put(base + "book.epub", epub(b, b.pages.length / 2));
        // The trial file holds the chapters a reader may read unpaid (book_trial), as the contents' free chapters count them.
        FILES.put(base + "trial.epub", epub(b, Math.min(b.trial, b.pages.length / 2)));
        FILES.put(base + "book.json", utf8("{}"));
        BOOKS.put(b.id, b);
    }

    /** The book's EPUB file with its first `chapters` chapters. */
    private static byte[] epub(ReaderBook b, int chapters) {
        Map<String, byte[]> e = new LinkedHashMap<>();
        e.put("mimetype", utf8("application/epub+zip"));
        e.put("META-INF/container.xml", utf8("<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                + "full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"));
        StringBuilder manifest = new StringBuilder();
        StringBuilder spine = new StringBuilder();
        StringBuilder nav = new StringBuilder();
        for (int i = 0; i < chapters; i++) {
            String title = b.pages[i * 2];
            String file = "ch" + (i + 1) + ".xhtml";
            e.put("OEBPS/" + file, utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                    + "<head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + b.pages[i * 2 + 1]
                    + "</p></body></html>"));
            manifest.append("<item id=\"ch").append(i + 1).append("\" href=\"").append(file)
                    .append("\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"ch").append(i + 1).append("\"/>");
            nav.append("<navPoint id=\"n").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\"><navLabel><text>")
                    .append(title).append("</text></navLabel><content src=\"").append(file).append("\"/></navPoint>");
        }
        e.put("OEBPS/content.opf", utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                + "version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>"
                + b.name + "</dc:title><dc:creator>Portal</dc:creator><dc:identifier id=\"id\">" + b.identifier
                + "</dc:identifier></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>"));
        e.put("OEBPS/toc.ncx", utf8("<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                + "version=\"2005-1\"><head/><docTitle><text>" + b.name + "</text></docTitle><navMap>" + nav + "</navMap></ncx>"));
        return zip(e, true);
    }

    /** A second of silent 8-bit mono sound at the rate (a WAV file) for the page audio. */
    private static byte[] silence(int rate) {
        java.nio.ByteBuffer w = java.nio.ByteBuffer.allocate(44 + rate).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        w.put(utf8("RIFF")).putInt(36 + rate).put(utf8("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put(utf8("data")).putInt(rate);
        while (w.hasRemaining()) w.put((byte) 0x80);
        return w.array();
    }

    private static final int[] PAGE_COLOURS = {0xf4e1c1, 0xc1e1f4, 0xd4f4c1, 0xf4c1d4};

    /** A PNG of width x height pixels, all of the RGB colour. */
    static byte[] pagePng(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(idat)) {
            z.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        pngChunk(png, "IHDR", ihdr.array());
        pngChunk(png, "IDAT", idat.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(12 + data.length);
        b.putInt(data.length).put(t).put(data).putInt((int) crc.getValue());
        out.write(b.array(), 0, b.capacity());
    }

    /** A zip of the entries; with firstStored the first entry is stored uncompressed (EPUB's mimetype). */
    private static byte[] zip(Map<String, byte[]> entries, boolean firstStored) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bos)) {
            boolean first = true;
            for (Map.Entry<String, byte[]> en : entries.entrySet()) {
                ZipEntry ze = new ZipEntry(en.getKey());
                if (first && firstStored) {
                    CRC32 crc = new CRC32();
                    crc.update(en.getValue());
                    ze.setMethod(ZipEntry.STORED);
                    ze.setSize(en.getValue().length);
                    ze.setCrc(crc.getValue());
                }
                first = false;
                zos.putNextEntry(ze);
                zos.write(en.getValue());
                zos.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bos.toByteArray();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ file host

    /** GET /speed/{path}: the file, or the byte range the Range header asks for (206). */
    static void handleFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/speed/".length());
        while (path.startsWith("/")) path = path.substring(1);
        byte[] body = FILES.get(path);
        if (body == null) {
            PortalServer.plain(ex, 404, "no file " + path);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            int start = Integer.parseInt(r[0].trim());
            int end = r.length > 1 && !r[1].trim().isEmpty() ? Math.min(Integer.parseInt(r[1].trim()), body.length - 1) : body.length - 1;
            if (start > end) {
                PortalServer.plain(ex, 416, "bad range");
                return;
            }
            byte[] part = new byte[end - start + 1];
            System.arraycopy(body, start, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            PortalServer.send(ex, 206, "application/octet-stream", part);
            return;
        }
        PortalServer.send(ex, 200, "application/octet-stream", body);
    }

    /** POST /data/insertMaterialRecord: one statistics record (event, user_id, book_id, page_no...). */
    private static void handleStat(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            PortalServer.plain(ex, 405, "POST only");
            return;
        }
        Map<String, String> record = PortalServer.form(PortalServer.readAll(ex.getRequestBody()));
        if (record.get("event") == null) {
            PortalServer.plain(ex, 400, "no event");
            return;
        }
        synchronized (STATS) {
            STATS.add(record);
        }
        PortalServer.send(ex, 200, "application/json", utf8(Json.write(PortalServer.status(1))));
    }

    /** The statistics records received for the book, oldest first. */
    public static List<Map<String, String>> statsOf(int bookId) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (STATS) {
            for (Map<String, String> r : STATS) {
                if (String.valueOf(bookId).equals(r.get("book_id"))) out.add(r);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ endpoints

    private static Store.Account member(PortalServer.Call call) {
        try {
            Store.Account a = PortalServer.store.account(Integer.parseInt(call.fields.get("X-UID")));
            return a != null && a.account != null ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The book's fields as ResponseParser.parseBook and BookSyncHelper.loadBookInfo read them. */
    private static Map<String, Object> bookJson(ReaderBook b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("book_id", b.id);
        m.put("book_type", b.type);
        m.put("book_name", b.name);
        m.put("book_short_name", b.name);
        m.put("book_identifier", b.identifier);
        m.put("company_id", COMPANY_ID);
        m.put("company_identifier", COMPANY);
        BookApi.Book c = BookApi.books.get(b.id);
        m.put("book_author", c != null ? c.author : "Portal");
        m.put("book_cover_url", b.identifier + ".png");
        m.put("book_intr", c != null ? c.intro : b.name);
        m.put("book_charge", b.charge);
        m.put("book_trial", b.trial);
        m.put("book_page", b.type == 1 ? 0 : b.pages.length);
        long size = 0;
        for (Map.Entry<String, byte[]> f : FILES.entrySet()) {
            if (f.getKey().startsWith(b.basePath() + "/")) size += f.getValue().length;
        }
        m.put("book_size", size);
        m.put("update_time", b.updateTime);
        m.put("book_bgm_update_time", b.updateTime);
        m.put("book_width", 600);
        m.put("book_height", 800);
        m.put("book_display", 1);
        m.put("book_menu_visible", 1);
        m.put("is_shared", 1);
        m.put("book_orientation", 0);
        m.put("book_json", "");
        m.put("book_parse_file_name", new LinkedHashMap<>(b.fileNames));
        if (b.type == 34) m.put("book_menu", scoreMenu(b));
        return m;
    }

    /** data/getBookInfoById (bookId): the book's reader settings, or a course's lessons; a signed-in member only. */
    static Map<String, Object> bookInfo(PortalServer.Call call) {
        if (member(call) == null) return PortalServer.error(1110, "\u8bf7\u5148\u767b\u5f55");
        ReaderBook b = BOOKS.get(call.integer("bookId", -1));
        if (b == null) {
            // A course (its lessons played in the media screen) is described as its detail page has it.
            Map<String, Object> course = CourseApi.bookInfo(call);
            return course != null ? course : PortalServer.error(4012, "\u4e66\u7c4d\u4e0d\u5b58\u5728");
        }
        Map<String, Object> m = PortalServer.status(1);
        m.put("book", bookJson(b));
        return m;
    }

    /**
     * data/getUpdatedMediaBook (type = book id, updateTime = the device copy's time): the book is
     * listed when the device's copy is current, an empty list when the server has a newer one.
     */
    static Map<String, Object> updatedMediaBook(PortalServer.Call call) {
        ReaderBook b = BOOKS.get(call.integer("type", -1));
        Map<String, Object> m = PortalServer.status(1);
        List<Object> list = new ArrayList<>();
        long deviceTime = Long.parseLong(call.str("updateTime") == null ? "0" : call.str("updateTime"));
        if (b != null && deviceTime >= b.updateTime) list.add(bookJson(b));
        m.put("book", list);
        return m;
    }

    /** data/getViewerFont: the EPUB reader's fonts, the ones the store holds. */
    static Map<String, Object> viewerFont(PortalServer.Call call) {
        Map<String, Object> m = PortalServer.status(1);
        m.put("font", new ArrayList<>(FONTS));
        return m;
    }

    /** data/getShareUrl (itemId): the web page of a book the store holds, under the app's web domain. */
    static Map<String, Object> shareUrl(PortalServer.Call call) {
        ReaderBook b = BOOKS.get(call.integer("itemId", -1));
        if (b == null) return PortalServer.error(4012, "no such item");
        Map<String, Object> m = PortalServer.status(1);
        m.put("share_url", "share/book/" + b.id);
        return m;
    }
}
