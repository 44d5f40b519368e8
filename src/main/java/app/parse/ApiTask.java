/*
 * Carries one request's URL, parameters and file parts in mutable fields with plain getters and
 * setters and no checks. The constructor and setters keep the maps the caller passes rather than
 * copies, so later changes to those maps show in the task.
 */
package app.parse;

import app.upload.ImageData;

import java.util.HashMap;

/**
 * A request that may carry files: URL, signed parameter map and the file parts. ZipDownloader
 * sends it as multipart when there are file parts, as a form otherwise.
 */
public class ApiTask {
    private String url;
    private HashMap<String, String> params;
    private HashMap<String, ImageData> imageDatas;

    public ApiTask(String url, HashMap<String, String> params, HashMap<String, ImageData> imageDatas) {
        this.url = url;
        this.params = params;
        this.imageDatas = imageDatas;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public HashMap<String, ImageData> getImageDatas() {
        return imageDatas;
    }

    public void setImageDatas(HashMap<String, ImageData> imageDatas) {
        this.imageDatas = imageDatas;
    }
}
