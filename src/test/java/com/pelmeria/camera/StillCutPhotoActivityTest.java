/*
 * Robolectric tests of StillCutPhotoActivity with native graphics, so drawing produces real pixels
 * that can be checked. openCutOut writes a synthetic picture, a dark block on grey, and opens the
 * screen for a background colour. assertCorner then reads the preview's corner for the background
 * and its centre for the figure. setMembership writes the member preferences that decide whether
 * saving is allowed.
 */
package com.pelmeria.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StillCutPhotoActivityTest {

    /**
     * Dark grey of the drawn figure; the centre pixel must keep this colour after cutting.
     */
    private static final int FIGURE = Color.rgb(40, 40, 40);

    @Test
    public void cutsTheFigureOntoTheChosenBackground() throws Exception {
        StillCutPhotoActivity activity = openCutOut("red");
        // Opened for red: the corner shows that background's colour and the centre shows the
        // figure.
        assertCorner(activity, Color.rgb(0xD9, 0x1E, 0x18));
        activity.findViewById(R.id.relativate_chooseImg).performClick();
        // After relativate_chooseImg, the corner must take another colour and the cut_success
        // toast must be the latest.
        assertCorner(activity, Color.rgb(0x43, 0x8E, 0xDB));
        assertEquals(activity.getString(R.string.cut_success), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.relativate_save).performClick();
        // After relativate_save, the corner must be white.
        assertCorner(activity, Color.WHITE);
    }

    @Test
    public void withoutAPictureNothingIsCutOrSaved() {
        // No extras, so there is no picture.
        StillCutPhotoActivity activity = Robolectric.buildActivity(StillCutPhotoActivity.class).setup().get();
        activity.findViewById(R.id.relativate_cut).performClick();
        assertEquals(activity.getString(R.string.please_select_picture), ShadowToast.getTextOfLatestToast());
        // caiJianBack saves; with no picture it only shows no_pic_neededSave.
        activity.findViewById(R.id.caiJianBack).performClick();
        assertEquals(activity.getString(R.string.no_pic_neededSave), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveIsForMembersOnly() throws Exception {
        StillCutPhotoActivity activity = openCutOut("blue");
        activity.findViewById(R.id.caiJianBack).performClick();
        // No member preferences exist yet, so saving sends the user to MyMemberActivity.
        assertEquals("com.valbevo.inchphoto.activity.MyMemberActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // File.list returns null for a missing directory, which shows nothing was saved.
        assertNull(camera.list());

        // Membership valid for one more day.
        setMembership(Duration.ofDays(1));
        activity.findViewById(R.id.caiJianBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("imagePath");
        // A member's save reports the path of an IMG_ file in DCIM/Camera.
        assertTrue(path.startsWith(camera.getPath() + "/IMG_"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved centre stays dark (red under 60) and the corner is blue (over 200).
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2)) < 60);
        assertTrue(Color.blue(saved.getPixel(2, 2)) > 200);
        // Exactly one file is handed to the media scanner.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredMembershipIsSentToTheMemberCentre() throws Exception {
        // Expiry one day ago, written before the screen opens.
        setMembership(Duration.ofDays(-1));
        StillCutPhotoActivity activity = openCutOut("white");
        activity.findViewById(R.id.caiJianBack).performClick();
        assertEquals("com.valbevo.inchphoto.activity.MyMemberActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The format matches DateUtil's pattern, and commit writes synchronously, so the next click
     * reads the values.
     */
    private static void setMembership(Duration expiry) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        RuntimeEnvironment.getApplication().getSharedPreferences("member", Context.MODE_PRIVATE).edit()
                .putInt("level", 1)
                .putString("use_time", format.format(new Date()))
                .putString("expiration_time", format.format(new Date(System.currentTimeMillis() + expiry.toMillis())))
                .commit();
    }

    /** A dark figure on a plain grey background, opened for a size whose background is colour. */
    private static StillCutPhotoActivity openCutOut(String colour) throws Exception {
        // A 60x80 grey picture with a 20x50 dark block at x 20-39 and y 20-69, so the centre pixel
        // (30, 40) lies in the figure.
        Bitmap picture = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 200, 200));
        for (int x = 20; x < 40; x++) {
            for (int y = 20; y < 70; y++) {
                picture.setPixel(x, y, FIGURE);
            }
        }
        // Written as PNG so the pixels stay exact when the screen reads the file from image_path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "figure.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CameraParamModel model = new CameraParamModel();
        // The colour name goes into listItemNameMini.
        model.setListItemNameMini(colour);
        Intent intent = new Intent().putExtra("paramModel", model).putExtra("image_path", file.getPath());
        StillCutPhotoActivity activity = Robolectric.buildActivity(StillCutPhotoActivity.class, intent).setup().get();
        // Lets posted and delayed work of up to 200 ms finish before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    private static void assertCorner(Activity activity, int colour) {
        View preview = activity.findViewById(R.id.previewPane);
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shown));
        // Hex strings make a mismatch readable; pixel (2, 2) is background and the centre is
        // figure.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(shown.getPixel(2, 2)));
        assertEquals(Integer.toHexString(FIGURE), Integer.toHexString(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
    }
}
