/*
 * Static helpers for word-book downloads and local files. downloadWordBook hands a URL to
 * FileDownloader. On success it records the download in AppPreferences by fileType, unpacks the
 * archive fileSave/fileName into fileSave and, for word data (type 0), renames the unpacked tree
 * with flattenJsonFiles, finds data.json with findFile and loads it through WordDataControl.
 * Failures for types other than 1 are reported by posting DownloadFailEvent on the default
 * EventBus. The remaining methods list, check and create files or pick from JSON arrays, and share
 * no state.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import com.bravano.vvportal.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import app.download2.DownloadException;
import event.DownloadFailEvent;
import app.log.AppLogger;
import app.prefs.AppPreferences;
import org.greenrobot.eventbus.EventBus;
import app.util.FileCopyUtil;
import app.welnorex.WordDataControl;
import com.alibaba.fastjson.JSONArray;

public class CommonUtil {

    /**
     * Log tag used only for the download URL log line.
     */
    private static String tag = "Pader_CommenUtil";

    /**
     * 下载单词书
     *
     * @param urlPath  文件路径
     * @param fileSave 文件保存路径
     * @param fileName 文件名称
     * @param mUserID  用户ID
     */
    public static void downloadWordBook(Context context, String urlPath, final String fileSave, final String fileName, final int fileType,
                                        final String mUserID) {
        Log.e(tag, ">>>>>> 下载路径 <<<<< " + urlPath);
        // fileSave is the download target and, below, the directory that holds the archive named
        // fileName and receives its contents.
        FileDownloader.getInstance().download(urlPath, fileSave, new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess() {
                // fileType selects which per-user flag is stored: 0 word data, 1 audio, 2 H5
                // resources. Other values store nothing but are still unzipped. The flag is
                // written before unpacking starts.
                switch (fileType) {
                    case 0:
                        AppPreferences.setWmData(mUserID);
                        break;
                    case 1:
                        AppPreferences.setWmAudio(mUserID);
                        break;
                    case 2:
                        AppPreferences.setWmH5(mUserID);
                        break;
                }
                try {
                    // Word data is unpacked with FileCopyUtil.extract and every other type with
                    // unzip, both straight into fileSave.
                    if (fileType == 0) {
                        FileCopyUtil.extract(new File(fileSave, fileName), new File(fileSave), false);
                    } else {
                        FileCopyUtil.unzip(new File(fileSave, fileName), new File(fileSave));
                    }

                    //单词书
                    if (fileType == 0) {
                        // Renames subfolders to word and JSON files to data.json, so the lookup
                        // below can search for a fixed name.
                        CommonUtil.flattenJsonFiles(fileSave);

                        // The search root is built from WordDataControl.userId and the current
                        // member id under the app's external files dir, not from fileSave; e.g.
                        // userId 7 and member 42 give <ext>/book/7/42/wordsdata/word/.
                        String s = context.getExternalFilesDir(null).getPath() + "/book/" + WordDataControl.userId + "/" + BaseApplication.instance.getMember().id + "/wordsdata/word/";
                        File file = new File(s);
                        // findFile returns the first data.json found depth-first, or null when
                        // there is none.
                        String path = findFile(file, "data.json");
                        // A failure while loading is reported the same way as a download failure,
                        // with DownloadFailEvent.
                        try {
                            new WordDataControl().loadWordData(context, path, WordDataControl.userId, WordDataControl.token);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.v("DataUpdatesTools", " 单词数据解压异常. errorMessage== " + e.getMessage());
                            EventBus.getDefault().post(new DownloadFailEvent());
                        }
                    }
                } catch (DownloadException e) {
                    e.printStackTrace();
                    // Type 1 (audio) unpack errors are only printed; types 0, 2 and any other
                    // value also post DownloadFailEvent.
                    if (fileType != 1) {
                        Log.v("DataUpdatesTools", " （资源zip）下载解压异常. FileType== " + fileType + "errorMessage== " + e.getMessage());
                        EventBus.getDefault().post(new DownloadFailEvent());
                    }
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailure() {
                // Same rule as for unpack errors: a failed audio download (type 1) posts no event.
                if (fileType != 1) {
                    Log.v("DataUpdatesTools", " （资源zip）下载失败. FileType== " + fileType);
                    EventBus.getDefault().post(new DownloadFailEvent());
                }
            }
        });
    }

    /**
     * 如果dir文件夹不存在,则新建一个
     *
     * @param dir
     */
    public static void ensureDir(String dir) {
        File file = new File(dir);
        // mkdirs also creates any missing parent directories.
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 获取指定文件夹内所有指定类型的文件
     *
     * @param dirPath 文件路径
     * @param type    文件后缀名(小写)
     * @return 指定类型的文件名
     */
    public static ArrayList<String> listFilesWithSuffix(String dirPath, String type) {
        // Returns bare file names, not paths, from the top level only; subdirectories are not
        // entered.
        ArrayList<String> fileName = new ArrayList<>();
        File file = new File(dirPath);
        File[] files = file.listFiles();

        // A missing path or a plain file gives an empty list after a log line; listFiles above
        // yields null in those cases and is not used.
        if (!file.exists() || !file.isDirectory()) {
            AppLogger.logVvp("<WebApp> File is Empty." + dirPath);
            return fileName;
        }
        // listFiles can also return null for an existing directory, for example on an I/O error.
        if (files == null) {
            return fileName;
        }

        for (int i = 0; i < files.length; i++) {
            if (!files[i].isDirectory()) {
                String subFileName = files[i].getName();
                // Only the file name is trimmed and lowercased, so type must be lowercase:
                // "Data.JSON" matches ".json" but not ".JSON".
                if (subFileName.trim().toLowerCase().endsWith(type)) {
                    fileName.add(subFileName);
                }
            }
        }
        return fileName;
    }

    /**
     * 递归地将子目录重命名为word、json文件重命名为data.json
     *
     * @param dirStr 路径
     */
    public static void flattenJsonFiles(String dirStr) {
        File file = new File(dirStr);
        File[] files = file.listFiles();
        // Each directory is renamed to dirStr/word and the walk continues at its new location, and
        // each .json file becomes dirStr/data.json; e.g. root/unit1/words.json ends as
        // root/word/data.json.
        for (File value : files) {
            if (value.isDirectory()) {
                value.renameTo(new File(dirStr, "word"));
                flattenJsonFiles(dirStr + "/word");
            }
            if (value.isFile() && value.getName().trim().toLowerCase().endsWith(".json")) {
                value.renameTo(new File(dirStr, "data.json"));
            }

        }
    }

    /**
     * 从数组中随机选取若干个值，并从原数组中删除
     */
    public static JSONArray pickRandom(JSONArray wordArray, int num) {
        // Each picked entry is removed from wordArray, so the caller's array shrinks; e.g. 10
        // words and num 3 return 3 words and leave 7.
        JSONArray orderedWordArray = new JSONArray();
        // With no more than num entries the input array itself is returned, whole and unmodified.
        if (wordArray.size() <= num) {
            return wordArray;
        }
        Random random = new Random();
        // Each draw uses the current size, so a removed position cannot be drawn again. For a
        // non-empty wordArray and num of 0 or less, the result is a new empty array.
        for (int i = 0; i < num; i++) {
            int ri = random.nextInt(wordArray.size());
            orderedWordArray.add(wordArray.get(ri));
            wordArray.remove(wordArray.get(ri));
        }
        return orderedWordArray;
    }

    /**
     * 在目录下递归查找文件
     */
    private static String findFile(File file, String fileName) {
        // Depth-first in listFiles order: a match inside a subdirectory returns at once, before
        // later entries on this level are checked. An unreadable or non-directory root gives null.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    String s = findFile(f, fileName);
                    if (s != null) {
                        return s;
                    }
                } else if (f.getName().equals(fileName)) {
                    return f.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * 判断指定文件夹下是否含有某后缀的某文件
     *
     * @param path     文件夹路径
     * @param fileName 文件名
     * @param fileType 后缀
     * @return true or false
     */
    public static boolean containsFile(String path, String fileName, String fileType) {
        // fileName is compared in full, so it must carry the suffix: containsFile(dir,
        // "data.json", ".json") is true when dir holds data.json at its top level.
        boolean contains = false;
        ArrayList<String> files = listFilesWithSuffix(path, fileType);
        for (String se : files) {
            if (se.equals(fileName)) {
                contains = true;
            }
        }
        return contains;
    }
}
