/*
 * Robolectric test of the capture flow, from a tap on the home list through CameraActivity and
 * uCrop to StillCutPhotoActivity. PictureCamera replaces Camera.takePicture so the shutter hands
 * over a fixed byte array at once. shootAndCrop drives each step in order and grants the camera
 * permission on the way. It checks the uCrop request extras and the hand-off intent, then returns
 * that intent so each test can inspect the model it carries.
 */
package com.pelmeria.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valbevo.inchphoto.MainActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.PictureCamera.class)
public class CameraTest {

    /** Robolectric's camera, delivering this test's JPEG as the picture. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The bytes CameraActivity must copy unchanged into the crop input file.
         */
        static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Runs synchronously with a null Camera; CameraActivity's callback uses only the data.
            jpeg.onPictureTaken(JPEG, null);
        }
    }

    @Test
    public void sizeRowCropsToItsSizeAndOpensCutOut() throws Exception {
        // Position 1 is a size row: aspect X is 295 and the bottom controls are hidden.
        Intent cutOut = shootAndCrop(1, 295f, true);
        CameraParamModel model = (CameraParamModel) cutOut.getSerializableExtra("paramModel");
        assertEquals("一寸", model.getListItemText());
        // Building StillCutPhotoActivity from the hand-off intent shows the size name and its
        // pixel text.
        StillCutPhotoActivity still = Robolectric.buildActivity(StillCutPhotoActivity.class, cutOut).setup().get();
        assertEquals("一寸", ((TextView) still.findViewById(R.id.caijietitle1)).getText().toString());
        assertEquals("295*413px", ((TextView) still.findViewById(R.id.caijietitle2)).getText().toString());
    }

    @Test
    public void headerTakesAFreeCropAndOpensCutOutWithoutSize() throws Exception {
        // A header tap passes no model, so uCrop gets no ratio or size, those extras read as 0,
        // and the controls stay shown.
        Intent cutOut = shootAndCrop(0, 0f, false);
        assertNull(cutOut.getSerializableExtra("paramModel"));
        // Passes if the cut-out screen starts without a model and doesn't throw.
        Robolectric.buildActivity(StillCutPhotoActivity.class, cutOut).setup();
    }

    /** Taps list position 0 (header) or a size row, takes the picture and answers uCrop's request. */
    private Intent shootAndCrop(int position, float aspectX, boolean hideControls) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 0 clicks the header's own home_head_click view; other positions click the whole
        // row.
        RecyclerView list = main.findViewById(R.id.home_list);
        (position == 0 ? list.getChildAt(0).findViewById(R.id.home_head_click) : list.getChildAt(position)).performClick();
        ShadowActivity.IntentForResult cameraRequest = shadowOf(main).getNextStartedActivityForResult();
        // The home screen starts the camera with request code 2005.
        assertEquals(2005, cameraRequest.requestCode);

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraRequest.intent).setup().get();
        ImageView overlay = camera.findViewById(R.id.camera_overlay);
        // The overlay shows the person outline, so the list sent PERSON_PHOTO.
        assertEquals(R.drawable.camera_person_outline, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        SurfaceView preview = camera.findViewById(R.id.camera_preview);
        // Fires surfaceCreated on each registered callback; permission is still missing, so
        // openCamera returns without opening.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // onCreate asked for CAMERA because the permission was not yet granted.
        String[] asked = shadowOf(camera).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        // Grant first: openCamera rechecks the permission, so otherwise the result callback would
        // leave the camera closed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        camera.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The shutter runs PictureCamera.takePicture and startCrop synchronously, so the uCrop
        // request is already recorded.
        camera.findViewById(R.id.camera_shutter).performClick();

        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        Bundle extras = crop.intent.getExtras();
        // The crop input file holds exactly the delivered bytes.
        assertArrayEquals(PictureCamera.JPEG, Files.readAllBytes(new File(((Uri) extras.getParcelable(UCrop.EXTRA_INPUT_URI)).getPath()).toPath()));
        assertEquals(aspectX, extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X), 0);
        // Y is 413 for the size row; with no model the extra is absent and reads 0.
        assertEquals(aspectX == 0 ? 0f : 413f, extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y), 0);
        // Max width equals the width passed to withMaxResultSize, or 0 when none was set.
        assertEquals((int) aspectX, extras.getInt(UCrop.EXTRA_MAX_SIZE_X));
        assertEquals(hideControls, extras.getBoolean(UCrop.Options.EXTRA_HIDE_BOTTOM_CONTROLS));

        Uri cropped = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        // Answering with RESULT_OK and the output Uri drives onActivityResult as uCrop would.
        shadowOf(camera).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        Intent cutOut = shadowOf(camera).getNextStartedActivity();
        assertEquals(StillCutPhotoActivity.class.getName(), cutOut.getComponent().getClassName());
        assertEquals(cropped, cutOut.getParcelableExtra("image_uri"));
        assertTrue(camera.isFinishing());
        return cutOut;
    }
}
