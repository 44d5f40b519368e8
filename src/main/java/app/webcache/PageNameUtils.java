/*
 * Caches web resources on disk and serves them back: downloadResource fetches a URL and writes a
 * file of two length-prefixed strings (mime type, charset) followed by the raw body.
 * buildLocalResponse opens that file, skips both strings with readPrefixedString and hands the
 * rest of the stream to a WebResourceResponse. Each prefix is a 4-byte little-endian length built
 * by intToBytes and read back by bytesToInt. The other helpers check token age, status bar height,
 * static file suffixes and whether a label is one of five fixed tab names.
 */
package app.webcache;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

//页面利用工具类
public class PageNameUtils {
    /**
     * isMainTab compares against these five labels with exact, case-sensitive equals.
     */
    private static String homeTab = "首页";
    private static String chineseDiscoverTab = "中文发现";
    private static String foreignDiscoverTab = "外文发现";
    private static String booksTab = "图书";
    private static String mineTab = "我的";

    //判断过期
    public static boolean isTokenOlderThan(long timestamp, double intervalInHours) {
        // timestamp is in seconds, since it is compared with currentTimeMillis()/1000; for
        // timestamp 1000 and 2.0 hours the limit is 1000 + 7200 = 8200, so the result is true once
        // the current second passes 8200.
        return (long) ((double) timestamp + intervalInHours * 60.0 * 60.0) < System.currentTimeMillis() / 1000;
    }

    //顶栏高度
    public static int getStatusBarHeight(Context context) {
        // Stays -1 when the system dimension cannot be found.
        int result = -1;
        // getIdentifier looks up the dimension by name in the android package and returns 0 when
        // it does not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId != 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.e("获取当前导航栏高度", "方法1:" + result);
        return result;
    }

    //创建响应
    public static WebResourceResponse buildLocalResponse(File cacheFile, String url) {
        try {
            String mime = "";
            String charset = "utf-8";
            // The mime type and charset come from a fresh connection's Content-Type header;
            // getContentType connects to read it, not the cache file.
            URLConnection connection = new URL(url).openConnection();
            mime = connection.getContentType();
            if (mime != null && !"".equals(mime)) {
                // For "text/html; charset=GBK" the mime becomes "text/html" and the charset "GBK";
                // a second part not named charset, or more than two parts, keeps utf-8.
                if (mime.indexOf(";") != -1) {
                    String[] mimeArray = mime.split(";");
                    mime = mimeArray[0];
                    String[] charsetArray = mimeArray[1].trim().split("=");
                    if (mimeArray.length == 2) {
                        if (charsetArray[0].trim().toLowerCase().equals("charset")){
                            charset = charsetArray[1].trim();
                        } else {
                            charset = "utf-8";
                        }
                    } else {
                        charset = "utf-8";
                    }
                }
            } else {
                // A missing or empty header gives an empty mime type and charset.
                mime = "";
                charset = "";
            }
            // The stream is not closed here; the returned response reads the body from it.
            FileInputStream inputStream = new FileInputStream(cacheFile);
            //跳过缓存文件头部的类型和编码
            readPrefixedString(inputStream);
            readPrefixedString(inputStream);
            return new WebResourceResponse(mime, charset, inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure, such as a network error or a missing file, yields null.
        return null;
    }

    //判断是否静态资源
    public static boolean isStaticResource(String url) {
        // Matches only the end of the whole URL and is case-sensitive, so "a.js?v=1" or "A.PNG" is
        // not treated as static.
        return url.endsWith(".js") || url.endsWith(".css") || url.endsWith(".png") ||
                url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".ico");
    }

    //判断是否主页面
    public static boolean isMainTab(String text) {
        return text.equals(homeTab) || text.equals(chineseDiscoverTab) || text.equals
                (foreignDiscoverTab) || text.equals(booksTab) || text.equals(mineTab);
    }

    //读取前缀字符串
    public static String readPrefixedString(InputStream is) {
        String result;
        try {
            // The first 4 bytes hold the little-endian byte length of the UTF-8 text that follows.
            byte[] lengthArray = new byte[4];
            is.read(lengthArray);
            int length = bytesToInt(lengthArray);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Reads are collected until the remaining count reaches zero or a read returns 0 or
            // -1; a length of 0 gives an empty buffer, read returns 0 and the result is an empty
            // string.
            byte[] buffer = new byte[length];
            do {
                int len = 0;
                len = is.read(buffer);
                if (len > 0) {
                    length = length - len;
                    stream.write(buffer, 0, len);
                } else {
                    break;
                }
            } while (length > 0);
            byte[] array = stream.toByteArray();
            stream.close();
            result = new String(array, "utf-8");

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after an I/O or encoding error was printed.
        return null;
    }

    //Integer转字节数组
    public static byte[] intToBytes(int n, int byteNum) {
        byte[] b = new byte[byteNum];
        for (int i = 0; i < byteNum; i++) {
            if (i < 4) {
                int offset = 8 * i;
                // Byte i holds bits 8i to 8i+7, least significant first; for n = 300 and byteNum 4
                // the result is {0x2C, 0x01, 0, 0}, and bytes past index 3 stay zero.
                b[i] = (byte) ((n >> offset) & 0xff);
            }
        }
        return b;
    }

    //字节数组转Integer
    public static int bytesToInt(byte[] b) {
        int targets = 0;
        for (int i = 0; i < b.length; i++) {
            int offset = 8 * i;
            // The 0xff mask stops bytes of 0x80 or more from sign-extending; {0x2C, 0x01, 0, 0}
            // gives 44 + 256 = 300.
            targets += (b[i] & 0xff) << offset;
        }
        return targets;
    }

    //写入前缀字符串
    public static void writePrefixedString(FileOutputStream out, String content) {
        try {
            byte[] bytes = content.getBytes("utf-8");
            // The prefix counts UTF-8 bytes, not characters, so "首页" has length 6.
            int length = bytes.length;
            byte[] lengthArray = intToBytes(length, 4);
            out.write(lengthArray);
            out.write(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //下载到文件
    public static void downloadResource(File cacheFile, String url) {
        try {
            InputStream inputStream = null;
            String mime = "";
            String charset = "utf-8";
            URLConnection connection = new URL(url).openConnection();
            // getInputStream opens the connection before the header is read below.
            inputStream = connection.getInputStream();
            mime = connection.getContentType();
            // Same header parsing as buildLocalResponse, so the stored strings match what that
            // method would derive.
            if (mime != null && !"".equals(mime)) {
                if (mime.indexOf(";") != -1) {
                    String[] mimeArray = mime.split(";");
                    mime = mimeArray[0];
                    String[] charsetArray = mimeArray[1].trim().split("=");
                    if (mimeArray.length == 2) {
                        if (charsetArray[0].trim().toLowerCase().equals("charset")){
                            charset = charsetArray[1].trim();
                        } else {
                            charset = "utf-8";
                        }
                    } else {
                        charset = "utf-8";
                    }
                }
            } else {
                mime = "";
                charset = "";
            }
            // File layout is mime, charset, then the raw body, and buildLocalResponse reads in this
            // same order.
            FileOutputStream out = new FileOutputStream(cacheFile);
            // The body is copied in 1024-byte chunks until read returns 0 or -1.
            byte[] buffer = new byte[1024];
            writePrefixedString(out, mime);
            writePrefixedString(out, charset);
            while(true) {
                int len = -1;
                len = inputStream.read(buffer);
                if (len > 0) {
                    out.write(buffer, 0, len);
                } else {
                    break;
                }
            }
            out.close();
            inputStream.close();
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers get no signal that the download
            // failed.
            e.printStackTrace();
        }
    }
}
