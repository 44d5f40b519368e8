package app.musicplayer;

import com.pader.myboardlib.utils.AppContextUtil;
import com.bravano.vvportal.BaseApplication;

public class MusicFileLocator {
    /**
     * The path is the app's external files dir, then /alteto/<current user id>/<bookID>. It
     * assumes external storage and a current user are both available.
     */
    public static String getMusicPath(int bookID){
        return AppContextUtil.getContext().getExternalFilesDir(null).getPath()+
                "/alteto/"+ BaseApplication.instance.getMember().id+"/"+bookID;
    }
}
