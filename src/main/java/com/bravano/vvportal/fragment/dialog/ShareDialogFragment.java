/*
 * The share sheet: onCreate registers with EventBus and requests the share link at once, and the
 * reply comes back as UrlEvent, stored in shareUrl, or ErrorEvent, which shows a toast and closes
 * the sheet. The dialog is an AlertDialog list of three targets whose clicks are handled from
 * onStart. Until shareUrl arrives, a tap only shows a loading toast. The two WeChat targets send a
 * webpage message, the third goes through the system chooser, and share result events close the
 * sheet or show a failure toast.
 */
package com.bravano.vvportal.fragment.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.domainname.app.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import app.bookview.AppInitializer;
import app.parse.ApiCallback;
import app.worker.WeChatConfig;
import event.ErrorEvent;
import event.UrlEvent;
import network.UserApi;
import shareevent.ShareFailEvent;
import shareevent.ShareSuccessEvent;

/**
 * The share sheet of a book or series (DialogHelper, tag FRAG_VVP_SHARE). It asks the server for
 * the content's share link, then shares it to WeChat friends or moments, or through the system
 * share sheet.
 */
public class ShareDialogFragment extends DialogFragment {

    /**
     * contentName and defaultTitle are set in onCreate, while shareUrl stays null until a UrlEvent
     * arrives.
     */
    private String contentName;
    private String defaultTitle;
    private String shareUrl;

    /** Sharing is offered only for content whose share switch is on (1). */
    public static boolean canShow(boolean showThirdParty, int bcId, int groupId, int contentId, String contentName,
                                  int contentType, int shareFlag, String cachePath) {
        // Every parameter but shareFlag is ignored; for example, shareFlag 0 gives false whatever
        // else is passed.
        return shareFlag == 1;
    }

    /**
     * All values go into the arguments; onCreate and requestShareUrl read them back by the same
     * key names.
     */
    public static ShareDialogFragment newInstance(boolean showThirdParty, int bcId, int groupId, int contentId, String contentName,
                                                  int contentType, int shareFlag, String defaultShareLink, String defaultImgUrl,
                                                  String cachePath, int shareTime, long currentPosition, int isShareTeacher,
                                                  String defaultTitle, int isCourse) {
        Bundle args = new Bundle();
        args.putBoolean("showThirdParty", showThirdParty);
        args.putInt("bcId", bcId);
        args.putInt("groupId", groupId);
        args.putInt("contentId", contentId);
        args.putString("contentName", contentName);
        args.putInt("contentType", contentType);
        args.putInt("shareFlag", shareFlag);
        args.putString("defaultShareLink", defaultShareLink);
        args.putString("defaultImgUrl", defaultImgUrl);
        args.putString("cachePath", cachePath);
        args.putInt("shareTime", shareTime);
        args.putLong("currentPosition", currentPosition);
        args.putInt("isShareTeacher", isShareTeacher);
        args.putString("defaultTitle", defaultTitle);
        args.putInt("isCourse", isCourse);
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws when the fragment was not created with arguments, so newInstance is required.
        Bundle args = requireArguments();
        contentName = args.getString("contentName");
        // The share title: the caller's title, else the display title DialogHelper passes.
        defaultTitle = TextUtils.isEmpty(args.getString("defaultTitle")) ? args.getString("defaultShareLink") : args.getString("defaultTitle");
        // Registration must come before the request, or a UrlEvent or ErrorEvent posted in reply
        // could reach no subscriber.
        EventBus.getDefault().register(this);
        requestShareUrl(args);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The server's reply is parsed by AppInitializer, which posts UrlEvent or ErrorEvent. */
    private void requestShareUrl(Bundle args) {
        // Both a failed call and an exception thrown while starting it become ErrorEvent(-1), so
        // onShareUrlFail handles the two cases the same way.
        try {
            // contentId is passed twice, as an int and as its string form, and "FRAG_VVP_SHARE" is
            // passed as the request tag.
            UserApi.requestShareUrl(false, args.getInt("bcId"), args.getInt("groupId"), args.getInt("contentType"),
                    args.getInt("isCourse"), args.getInt("contentId"), String.valueOf(args.getInt("contentId")), contentName,
                    "FRAG_VVP_SHARE", new ApiCallback() {
                        @Override
                        public void onSuccess(String response, Map<String, String> params) {
                            AppInitializer.fetchFileUrl(response);
                        }

                        @Override
                        public void onError(Throwable error) {
                            EventBus.getDefault().post(new ErrorEvent(-1));
                        }
                    });
        } catch (Exception e) {
            EventBus.getDefault().post(new ErrorEvent(-1));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The array order fixes the positions that onTargetClick relies on: 0 for friends, 1 for
        // moments and 2 for the system sheet.
        String[] targets = {getString(R.string.share_wechat_friend), getString(R.string.share_wechat_moments), getString(R.string.share_more)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_title)
                .setItems(targets, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Items are handled here so that the sheet stays open while the link is still loading.
        ((AlertDialog) requireDialog()).getListView().setOnItemClickListener((parent, view, position, id) -> onTargetClick(position));
    }

    private void onTargetClick(int position) {
        // TextUtils.isEmpty covers both a null link and an empty one.
        if (TextUtils.isEmpty(shareUrl)) {
            Toast.makeText(requireContext(), R.string.share_link_loading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (position == 2) {
            shareBySystem();
        } else {
            // Position 0 maps to the session scene and position 1 to the timeline scene.
            shareToWeChat(position == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline);
        }
    }

    private void shareToWeChat(int scene) {
        // No API object is created without a configured app id, and in that case, or when WeChat
        // is not installed, only a toast is shown and the sheet stays open.
        IWXAPI api = WeChatConfig.hasWeChatAppId() ? WXAPIFactory.createWXAPI(requireContext(), "YOUR_WECHAT_APP_ID", true) : null;
        if (api == null || !api.isWXAppInstalled()) {
            Toast.makeText(requireContext(), R.string.share_wechat_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = shareUrl;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = defaultTitle;
        message.description = contentName;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time so each request gets its own transaction string.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // The sheet stays open after sending; it closes only when a ShareSuccessEvent arrives.
        api.sendReq(req);
    }

    private void shareBySystem() {
        // The shared text is the title, a space, then the link; for example, title "Book A" and
        // link "u" give "Book A u".
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, defaultTitle);
        intent.putExtra(Intent.EXTRA_TEXT, defaultTitle + " " + shareUrl);
        startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
        // This path closes right after starting the chooser, unlike the WeChat path.
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlSuccess(UrlEvent event) {
        // Stored for later taps; the sheet stays as it is until the user picks a target.
        shareUrl = event.url;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareUrlFail(ErrorEvent event) {
        // When the fragment is already detached there is no context for a toast, so the event is
        // ignored.
        if (getContext() == null) return;
        Toast.makeText(getContext(), R.string.share_link_failed, Toast.LENGTH_SHORT).show();
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccess(ShareSuccessEvent event) {
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareFail(ShareFailEvent event) {
        // The sheet stays open after a failure so another target can be tried.
        if (getContext() == null) return;
        Toast.makeText(getContext(), R.string.share_failed, Toast.LENGTH_SHORT).show();
    }
}
