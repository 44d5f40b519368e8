/*
 * Shows a non-cancelable, full-screen dialog with a QR code image. Tapping the image requests
 * storage permission through PermissionHelper; a dialog explaining the purpose is shown first when
 * read or write access is not yet granted. If permission is granted, a bundled QR bitmap is
 * written as a PNG into the public Pictures directory and a media scan broadcast is sent; if it is
 * denied, a toast is shown. Closing the dialog, or a successful save, records the current member's
 * id through AppPreferences.addShownQrCodeUserId. The click handlers use the activity and context
 * stored in onAttachContext.
 */
package com.bravano.vvportal.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.domainname.ajvCPO3.R;
import com.ruffian.library.widget.RImageView;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import app.bookview.PermissionHelper;
import app.bookview.TipDialogs;
import app.core.MessageDialog;
import app.prefs.AppPreferences;
import app.util.DialogSizer;
import app.util.FragmentWorker;
import com.yanzhenjie.permission.RequestExecutor;
import androidx.core.content.ContextCompat;
import base.BaseDialogFragment;

/**
 * 二维码弹出
 */
public class QrCodePopupDialogFragment extends BaseDialogFragment {

    // 二维码图片
    @BindView(R.id.ivCode)
    RImageView ivCode;
    // 背景
    @BindView(R.id.mase)
    View mase;
    // 关闭按钮
    @BindView(R.id.iv_close)
     ImageView ivClose;

    private Unbinder unbinder;

    private HostActivity activity;

    private Context context;
    /**
     * dismissDialog also looks the fragment up by this tag, so it finds the dialog only when it
     * was shown under the class's simple name.
     */
    private static String TAG=QrCodePopupDialogFragment.class.getSimpleName();

    public QrCodePopupDialogFragment() {
    }

    private void reportQrCodeShown() {
        AppPreferences.isQrCodeUserIdShown(String.valueOf(BaseApplication.instance.getMember().id));
    }

    public static void dismissDialog(FragmentManager fm) {
        QrCodePopupDialogFragment fragment = (QrCodePopupDialogFragment) fm.findFragmentByTag(TAG);

        if (fragment != null) {
            FragmentWorker.fadeTransaction(fm).remove(fragment).commitAllowingStateLoss();
        }
    }

    private void requestStoragePermission(Context interceptor, List<String> deniedList, RequestExecutor callback) {
        // Passes the permission rationale request to the host activity, using the sd_request
        // message.
        activity.requestPermission(R.string.sd_request, interceptor, deniedList, callback);
    }

    private void onPermissionGranted(MessageDialog messageDialog, List<String> grantedList) {
        // messageDialog is null when no explanation dialog was shown, because both permissions
        // were already granted.
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        saveQrCodeToGallery();
    }

    private void onPermissionDenied(MessageDialog messageDialog, List<String> deniedList) {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        // The denied path shows the sd_deny toast and does not record the member id.
        activity.showToast(R.string.sd_deny);
        reportQrCodeShown();
    }

    //保存二维码到相册
    private void saveQrCodeToGallery(){
        // Any exception is caught and printed. A write failure returns before the media scan, the
        // toast and the preference update, so a failed save leaves the member unrecorded.
        try {
            Resources resources = getResources();
            // 获取要保存的二维码图片
            Bitmap bm=   BitmapFactory.decodeResource(resources, R.mipmap.bg_qr_code);
            // 保存图片到相册
            String fileName = "qrcode_" + System.currentTimeMillis() + ".png";
            // A millisecond timestamp in the file name gives each save its own file, for example
            // qrcode_<millis>.png.
            String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File appDir = new File(storePath, fileName);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(appDir);
                // The quality value has no effect for PNG, which is lossless.
                bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // 通知相册更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The broadcast asks the media scanner to index the new file so that it appears in the
            // gallery.
            Uri uri = Uri.fromFile(appDir);
            intent.setData(uri);
            BaseApplication.instance.getApplicationContext().sendBroadcast(intent);

            // 提示用户图片已保存到相册
            Toast.makeText(context, "图片已保存到相册", Toast.LENGTH_SHORT).show();

            // 更新二维码状态为已保存
            AppPreferences.addShownQrCodeUserId(String.valueOf(BaseApplication.instance.getMember().id));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onAttachContext(Context context) {
        // The context is stored for the success toast, and activity is stored for the permission
        // request and the denial toast.
        this.context=context;
        activity = (HostActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.dialog_fragment_theme_full_screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogSizer.setFragmentDialogCancelable(this, false);
        View view = inflater.inflate(R.layout.fragment_dialog_qr_code, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    //隐藏弹出，表示用户已经点过了
    @OnClick(R.id.iv_close)
    public void onCloseClick() {
        dismissDialog(getParentFragmentManager());
        // The member id is recorded after the dismissal, marking the QR code as seen for this
        // member.
        AppPreferences.addShownQrCodeUserId(String.valueOf(BaseApplication.instance.getMember().id));
    }
    //保存到相册
    @OnClick(R.id.ivCode)
    public void onCodeClick() {
        MessageDialog dialog = null;
        // Both permissions are checked against their current grant state; if either is missing,
        // the explanation dialog is shown before the request.
        boolean writeDenied = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        boolean readDenied = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        if (writeDenied | readDenied) {
            dialog = TipDialogs.showTip(getContext(),
                    "存储权限获取目的",
                    "保存二维码到相册");
        }

        QrCodePopupDialogFragment fragment = this;
        // This final copy lets the lambdas capture the dialog, which may be null.
        MessageDialog finalDialog = dialog;
        // The three lambdas handle the rationale request, the granted case and the denied case,
        // and both result handlers close the explanation dialog.
        PermissionHelper.requestStorage(this,
                ((interceptor, deniedList, callback) -> fragment.requestStoragePermission(interceptor, deniedList, callback)),
                (grantedList -> fragment.onPermissionGranted(finalDialog, grantedList)),
                (deniedList -> fragment.onPermissionDenied(finalDialog, deniedList)));

    }

}
