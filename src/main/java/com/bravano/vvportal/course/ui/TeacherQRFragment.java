/*
 * Shows a dialog with a QR image and lets the user save it into the shared Pictures folder.
 * newInstance stores the content string in the arguments, onCreate reads it back, and onCreateView
 * binds the views and starts a Glide load from the configured qrBaseUrl plus that content. The
 * load's success callback caches the drawable in qrDrawable, which saving needs. The save button
 * asks for storage access through the hosting HostActivity, and on grant saveQrImage renders the
 * drawable to a JPEG and reports where it went. show2 and dismissFragment look the dialog up by
 * its fixed tag.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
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

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.domainname.app.R;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.HostActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

import app.bookview.PermissionHelper;
import com.bumptech.glide.Glide;
import app.util.DialogSizer;
import app.util.FragmentWorker;

import com.bumptech.glide.request.RequestListener;

import com.yanzhenjie.permission.RequestExecutor;

import com.bumptech.glide.load.engine.GlideException;

import base.BaseDialogFragment;

public class TeacherQRFragment extends BaseDialogFragment {
    private static final String TAG = "FRAG_TEACHER_QR";

    /**
     * Argument key for the QR content; newInstance writes it and onCreate reads it.
     */
    private static final String PARAM1 = "1";


    private String qrContent;

    @BindView(R.id.iv_teacher_qr)
    ImageView ivQR;

    private Unbinder unbinder;
    /**
     * Set in onAttach; used for permission requests and toasts.
     */
    private HostActivity host;
    /**
     * Null until Glide reports the image ready; saving does nothing while it is null.
     */
    Drawable qrDrawable;

    public TeacherQRFragment() {
    }

    /*************************************************************************************************************
     |*
     |*  其他方法
     |*
     **************************************************************************************************************/

    public static void dismissFragment(FragmentManager fragmentManager) {
        // Looks up the dialog by TAG and does nothing when none is shown under that tag.
        TeacherQRFragment fragment = (TeacherQRFragment) fragmentManager.findFragmentByTag(TAG);

        if (fragment != null)
            FragmentWorker.fadeTransaction(fragmentManager).remove(fragment).commit();
    }

    /*************************************************************************************************************
     |*
     |*  权限申请
     |*
     **************************************************************************************************************/

    private static void onScanCompleted(String s, Uri uri) {
    }

    /**
     * Has the shape PermissionHelper expects and forwards the request to the host together with
     * the sd_request rationale string.
     */
    private void requestStoragePermission(Context c, List permissions, RequestExecutor callback) {
        host.requestPermission(
                R.string.sd_request,
                c,
                permissions,
                callback);
    }

    /**
     * The granted list is ignored; any grant starts the save.
     */
    private void onPermissionGranted(List list) {
        saveQrImage();
    }

    private void onPermissionDenied(List list) {
        host.showToast(R.string.sd_deny);
    }

    public static TeacherQRFragment newInstance(String content) {
        TeacherQRFragment fragment = new TeacherQRFragment();
        Bundle args = new Bundle();
        args.putString(PARAM1, content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Draws the cached drawable onto a new ARGB_8888 bitmap at its intrinsic size and writes it as
     * a quality-100 JPEG into the public Pictures directory, creating that folder if needed. A
     * random UUID in the name means each save makes a new file. Only IOException is caught and
     * reported with s0050; success shows the path and s0051.
     */
    private void saveQrImage() {
        try {
            if (qrDrawable == null) {
                return;
            }
            File pictureFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String imgName = getString(com.umeng.umzid.R.string.app_name) + "_" + UUID.randomUUID().toString() + ".jpg";
            File path = new File(pictureFile, imgName);
            if (!pictureFile.exists()) {
                pictureFile.mkdirs();
            }
            OutputStream os = new FileOutputStream(path);

            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

            int width = qrDrawable.getIntrinsicWidth();
            int height = qrDrawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            qrDrawable.setBounds(0, 0, width, height);
            qrDrawable.draw(canvas);

            bitmap.compress(compressFormat, 100, os);
            os.flush();
            os.close();
            // Scanning adds the file to the media store so gallery apps can list it; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(BaseApplication.instance, new String[]{path.toString()}, null, TeacherQRFragment::onScanCompleted);

            // Changes only the displayed text: /storage/emulated/0/Pictures/a.jpg is shown as
            // /sdcard/Pictures/a.jpg.
            String msg = "图片位置：\n" + path.toString().replace("storage/emulated/0", "sdcard");

            Toast.makeText(host, msg, Toast.LENGTH_LONG).show();

            host.showToast(R.string.s0051, true);
        } catch (IOException e) {
            host.showToast(R.string.s0050, true);
        }
    }

    /*************************************************************************************************************
     |*
     |*  Show
     |*
     **************************************************************************************************************/
    public static void show2(

            FragmentManager fm,
            String content) {
        // Creates and shows a new instance only when no fragment with TAG is already in the
        // manager, so repeated calls do not stack dialogs.
        if (fm.findFragmentByTag(TAG) == null) {
            newInstance(content).show(fm, TAG);
        }
    }

    private void loadQrImage() {
        // For qrBaseUrl Q and content c the request goes to Q/c.
        String url = BaseApplication.instance.appConfig.qrBaseUrl + "/" + qrContent;
        Glide.with(this).load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                            GlideException e,
                            Object o,
                            Target<Drawable> target,
                            boolean b) {
                        // Returning false from both callbacks lets Glide still put the result into
                        // ivQR itself; a failed load leaves qrDrawable null.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Drawable drawable,
                            Object o,
                            Target<Drawable> target,
                            DataSource dataSource,
                            boolean b) {
                        qrDrawable = drawable;
                        return false;
                    }
                })
                .into(ivQR);
    }

    /*************************************************************************************************************
     |*
     |*  Life cycle
     |*
     **************************************************************************************************************/
    @Override
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must be a HostActivity, or this cast throws ClassCastException.
        host = (HostActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        // Expects the arguments that newInstance sets.
        qrContent = getArguments().getString(PARAM1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teacher_qr, container, false);

        unbinder = ButterKnife.bind(this, v);

        // Started after binding so the load has ivQR as its target.
        loadQrImage();

        return v;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(R.id.iv_teacher_close)
    public void onCloseClick() {
        // Removes the dialog through the activity's fragment manager by tag, with a fade
        // transaction.
        dismissFragment(getActivity().getSupportFragmentManager());
    }

    @OnClick(R.id.btn_teacher_qr_save)
    public void onTeacherSaveClick() {
        // Hands the three handlers to PermissionHelper, which decides when the request, grant and
        // deny handlers run.
        PermissionHelper.requestStorage(
                this,
                this::requestStoragePermission,
                this::onPermissionGranted,
                this::onPermissionDenied);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog exists, to widen its window.
        DialogSizer.setFullWidth(getDialog());
    }
}
