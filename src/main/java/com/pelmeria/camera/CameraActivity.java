/*
 * Runs the capture step: a preview with an optional outline overlay, a shutter that saves the shot
 * to the cache directory, a uCrop request shaped by the chosen size, then a hand-off of the
 * cropped Uri to StillCutPhotoActivity. The camera opens only once the preview surface exists and
 * CAMERA permission is granted. surfaceCreated and the permission result both call openCamera, and
 * surfaceDestroyed releases the camera. The size model travels in Intent extras and the
 * CameraCallBack in a static field.
 */
package com.pelmeria.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照：预览叠加人像轮廓，拍照后裁剪（有规格时按规格宽高），再进入抠图
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Overlay choice, passed as the layerType extra; PERSON_PHOTO shows the person outline.
     */
    public enum MongolianLayerType {
        PERSON_PHOTO
    }

    private static final String TAG = "CameraActivity";
    /**
     * Static, so startMe can set it before the activity exists; each startMe overwrites it, and it
     * stays set after the activity finishes.
     */
    private static CameraCallBack cameraCallBack;
    private CameraParamModel paramModel;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera needs it so the preview has a
     * surface.
     */
    private boolean surfaceReady;

    public static void startMe(FragmentActivity activity, int requestCode, MongolianLayerType type, CameraCallBack callBack) {
        startMe(activity, requestCode, type, null, callBack);
    }

    /**
     * The result comes back to activity under requestCode. A null model means a free crop; a
     * non-null one must have width and height set, because startCrop unboxes them.
     */
    public static void startMe(FragmentActivity activity, int requestCode, MongolianLayerType type,
                               CameraParamModel model, CameraCallBack callBack) {
        cameraCallBack = callBack;
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("layerType", type);
        intent.putExtra("paramModel", model);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        paramModel = (CameraParamModel) getIntent().getSerializableExtra("paramModel");
        // Enum extras are Serializable, and deserialising an enum keeps the constant's identity,
        // so == matches PERSON_PHOTO.
        if (getIntent().getSerializableExtra("layerType") == MongolianLayerType.PERSON_PHOTO) {
            ((ImageView) findViewById(R.id.camera_overlay)).setImageResource(R.drawable.camera_person_outline);
        }
        surfaceHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        surfaceHolder.addCallback(this);
        findViewById(R.id.camera_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shutter does nothing until openCamera has succeeded. Only the JPEG callback
                // is given, so no shutter or raw data arrives.
                if (camera != null) {
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camera) {
                            startCrop(data);
                        }
                    });
                }
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // openCamera rechecks the permission itself, so a refusal leaves the camera closed.
        openCamera();
    }

    private void openCamera() {
        // Returns early when the camera is already open, the surface isn't ready or permission is
        // missing. Both events call it because either may come last.
        if (camera != null || !surfaceReady
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Failures are only logged; if Camera.open itself threw, camera stays null and the
            // shutter does nothing.
            Log.e(TAG, "open camera failed: " + e);
        }
    }

    private void startCrop(byte[] data) {
        // A timestamped name keeps each shot apart, and the crop output reuses it with a crop_
        // prefix.
        File picture = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "write picture failed: " + e);
            return;
        }
        UCrop uCrop = UCrop.of(Uri.fromFile(picture), Uri.fromFile(new File(getCacheDir(), "crop_" + picture.getName())));
        UCrop.Options options = new UCrop.Options();
        // With a size, the crop is fixed and uCrop's bottom controls are hidden; without one they
        // stay shown for a free crop.
        options.setHideBottomControls(paramModel != null);
        if (paramModel != null) {
            // Ratio and result size both equal the size in pixels: 295 by 413 gives a 295:413
            // ratio and at most 295x413 pixels.
            uCrop.withAspectRatio(paramModel.getWidth(), paramModel.getHeight())
                    .withMaxResultSize(paramModel.getWidth(), paramModel.getHeight());
        }
        uCrop.withOptions(options);
        // Called after the options are attached and before start, so the callback can still change
        // this request.
        if (cameraCallBack != null) {
            cameraCallBack.callBackUCorp(uCrop);
        }
        uCrop.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled crop keeps the camera screen open for another shot.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, StillCutPhotoActivity.class);
            intent.putExtra("paramModel", paramModel);
            intent.putExtra("image_uri", UCrop.getOutput(data));
            startActivity(intent);
            // Finishing removes the camera screen, so Back from the cut-out screen doesn't return
            // here.
            finish();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            // Stop and release before the surface goes; clearing the field lets the next
            // surfaceCreated open the camera again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
