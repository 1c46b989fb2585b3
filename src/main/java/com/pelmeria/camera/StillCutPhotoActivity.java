/*
 * Shows a chosen or passed-in photo, cuts the person out with the ML Kit body segmentation
 * analyzer, and lays the cut-out over a blue, red or white background image picked by index. The
 * path is loadOriginImage to get a scaled bitmap, then createImageTransactor to segment it
 * asynchronously, then changeBackground to composite foreground and background into
 * processedImage. The fields originBitmap, foreground, backgroundBitmap and processedImage are
 * shared state across these steps, and the save button writes processedImage only after a stored
 * membership check passes. Target sizes come from the preview's parent view and are cached after
 * their first read, so they must not be read before layout.
 */
package com.pelmeria.camera;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;
import com.pelmeria.camera.util.BitmapUtils;
import com.pelmeria.camera.util.Constant;
import com.pelmeria.camera.util.DateUtil;
import com.pelmeria.camera.util.ImageUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds one analyzer for the activity's lifetime, stopped in onDestroy along with the recycling of
 * all four bitmaps.
 */
public class StillCutPhotoActivity extends BaseActivity {

    /**
     * Bundle keys used by onSaveInstanceState for the image URI and the cached size limits.
     */
    private static final String KEY_IMAGE_URI = "KEY_IMAGE_URI";
    private static final String KEY_IMAGE_MAX_WIDTH = "KEY_IMAGE_MAX_WIDTH";
    private static final String KEY_IMAGE_MAX_HEIGHT = "KEY_IMAGE_MAX_HEIGHT";
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    private static String TAG = "CaptureImageFragment";
    /**
     * Set once in onCreate from the current configuration and used to swap width and height when
     * reading the parent view's size.
     */
    boolean isLandScape;
    public Uri imageUri;
    public String imagePath;
    private Button saveBtn;
    private int REQUEST_CHOOSE_ORIGINPIC = 2001;

    private Integer maxWidthOfImage;
    private Integer maxHeightOfImage;
    private MLImageSegmentationAnalyzer analyzer;
    private ImageView preview;
    private RelativeLayout relativeLayoutBlue;
    private RelativeLayout relativeLayoutRed;
    private RelativeLayout relativeLayoutWhite;
    private Bitmap originBitmap;
    private Bitmap foreground;
    private Bitmap backgroundBitmap;
    private Bitmap processedImage;

    private CameraParamModel paramModel;
    private int index;


    /**
     * Reads the extras inside a try so that a bad extra only logs and leaves the fields at their
     * defaults, in which case later steps toast or return early.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("图片预览");
        setContentView(R.layout.activity_still_cut);
        preview = findViewById(R.id.previewPane);
        Intent intentData = getIntent();

        try {
            //首先获取传递过来的paramModel数据类
            paramModel = (CameraParamModel) intentData.getSerializableExtra("paramModel");
            index = intentData.getIntExtra("index_value", -1);
            imagePath = intentData.getStringExtra("image_path");
            // A non-empty image_path wins over image_uri, and the URI is then built from that
            // file, so imageUri is non-null whenever a path is given.
            if (TextUtils.isEmpty(imagePath)) {
                imageUri = intentData.getParcelableExtra("image_uri");
            } else {
                imageUri = Uri.fromFile(new File(imagePath));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Get intent value failed:" + e.getMessage());
        }

        //判断横竖屏
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            isLandScape = false;
        }


        initView();
        initAction();

        if (paramModel != null) {
            TextView caiJietitle1 = findViewById(R.id.caijietitle1);
            caiJietitle1.setText(paramModel.getListItemText());
            TextView caiJietitle2 = findViewById(R.id.caijietitle2);
            caiJietitle2.setText(paramModel.getListItemSize());
        }

        //加载原图并按所选背景色抠图
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOriginImage();
                if (paramModel != null) {
                    // Maps the model's colour name to the background index: blue is 0, red 1,
                    // white 2; any other name leaves just the original photo on screen.
                    if (paramModel.getListItemNameMini().equals("blue")) {
                        createImageTransactor(0);
                    } else if (paramModel.getListItemNameMini().equals("red")) {
                        createImageTransactor(1);
                    } else if (paramModel.getListItemNameMini().equals("white")) {
                        createImageTransactor(2);
                    }
                }
            }
        }, 100);

    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The three layouts act as the blue, red and white background buttons, in that order,
        // matching indexes 0, 1 and 2 in initAction.
        relativeLayoutBlue = findViewById(R.id.relativate_chooseImg);
        relativeLayoutRed = findViewById(R.id.relativate_cut);
        relativeLayoutWhite = findViewById(R.id.relativate_save);
        preview = findViewById(R.id.previewPane);
        saveBtn = findViewById(R.id.caiJianBack);
    }

    /**
     * 初始化事件
     */
    private void initAction() {
        // Each colour handler needs only imageUri; the success toast is shown as soon as
        // segmentation is requested, before its asynchronous result arrives.
        relativeLayoutBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUri == null) {
                    Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
                } else {
                    createImageTransactor(0);
                    Toast.makeText(getApplicationContext(), R.string.cut_success, Toast.LENGTH_SHORT).show();
                }
            }
        });

        relativeLayoutRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUri == null) {
                    Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
                } else {
                    createImageTransactor(1);
                    Toast.makeText(getApplicationContext(), R.string.cut_success, Toast.LENGTH_SHORT).show();
                }
            }
        });

        relativeLayoutWhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageUri == null) {
                    Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
                } else {
                    createImageTransactor(2);
                    Toast.makeText(getApplicationContext(), R.string.cut_success, Toast.LENGTH_SHORT).show();
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving requires a composite; the check reads level, use_time and expiration_time
                // from the "member" preferences file.
                if (processedImage != null) {
                    //判断会员权限、使用期限,是否是会员，会员是否过期
                    SharedPreferences userPreferences = getSharedPreferences("member", Context.MODE_PRIVATE);
                    int level_value = userPreferences.getInt("level", 0);  //会员类型
                    String use_time = userPreferences.getString("use_time", "");
                    Log.e(TAG, "level==" + level_value + " ,use_time=" + use_time);
                    String expiration_time = userPreferences.getString("expiration_time", "");  //会员到期时间
                    long time = System.currentTimeMillis(); //当前系统时间戳
                    long expirtime_long = DateUtil.getStringToDate(expiration_time); //会员到期时间戳
                    Log.e(TAG, "expirtime_long==" + expirtime_long);
                    // All three must hold: a level above 0, a non-empty use_time, and an expiry
                    // timestamp later than now; otherwise the user is sent to a member activity
                    // launched by explicit class name.
                    if (level_value > 0 && !use_time.equals("") && expirtime_long > time) {
                        //可以保存
                        File imgFile = saveProcessPhoto();
                        saveToAlbum(Uri.fromFile(imgFile));
                    } else {
                        //去会员中心续费
                        Intent intent = new Intent();
                        intent.setClassName("com.valbevo.inchphoto", "com.valbevo.inchphoto.activity.MyMemberActivity");
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_pic_neededSave, Toast.LENGTH_SHORT).show();
                    try {
                        throw new Exception("null processed image");
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }

            }
        });

    }


    /**
     * Stores processedImage through ImageUtils and toasts; the composite is taken from the field,
     * not from the passed URI.
     */
    private void saveToAlbum(Uri uri) {
        ImageUtils imageUtils = new ImageUtils(getApplicationContext());
        imageUtils.saveToAlbum(processedImage);
        Toast.makeText(this, "已保存至相册", Toast.LENGTH_SHORT).show();
    }

    /**
     * Configures uCrop for lossless PNG output at quality 100 with a fixed crop frame; the bottom
     * controls are shown only when no paramModel was passed in.
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);

        if (paramModel == null) {
            //显示底部三方按钮
            options.setHideBottomControls(false); //true为隐藏按钮
        } else {
            //隐藏下方三方按钮
            options.setHideBottomControls(true); //true为隐藏按钮
        }

        options.setFreeStyleCropEnabled(false);
        return uCrop.withOptions(options);
    }

    /**
     * 从相册选择图片
     */
    private void selectLocalImage(int requestCode) {
        // Opens the gallery picker for images; the result comes back through onActivityResult with
        // the given request code.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestCode);
    }


    /**
     * The three checks are independent, and the crop-error branch runs for any request code whose
     * result is UCrop.RESULT_ERROR.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CHOOSE_ORIGINPIC && resultCode == RESULT_OK) {
            // A picked image replaces imageUri and is loaded at once, but if imagePath is
            // non-empty loadOriginImage still reads that path.
            imageUri = data.getData();
            loadOriginImage();
        }

        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(data);
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * 更改背景
     *
     * @param index 蓝、红、白 顺序
     */
    private void changeBackground(int index) {

        // A negative index only toasts and skips loading a background, so the composite step below
        // then runs only if a background from an earlier call is still set.
        if (index < 0) {
            Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
        } else {
            // For example, index 1 selects Constant.IMAGES[1], which is decoded at the same target
            // size as the photo so the two line up.
            int id = Constant.IMAGES[index];
            // Reloading replaces originBitmap with a fresh bitmap and puts the unsegmented photo
            // back in the preview until the foreground is set again below.
            loadOriginImage();
            Pair<Integer, Integer> targetedSize = getTargetSize();
            backgroundBitmap = BitmapUtils.loadFromPath(this, id, targetedSize.first, targetedSize.second);
        }

        if (isChosen(foreground) && isChosen(backgroundBitmap)) {
            // The ImageView draws the background behind the cut-out, and its drawing cache
            // captures both layers as one image.
            BitmapDrawable drawable = new BitmapDrawable(backgroundBitmap);
            preview.setDrawingCacheEnabled(true);
            preview.setBackground(drawable);
            preview.setImageBitmap(foreground);

            // createBitmap copies the cache so processedImage stays valid after the cache is
            // disabled on the next line.
            processedImage = Bitmap.createBitmap(preview.getDrawingCache());

            preview.setDrawingCacheEnabled(false);
        } else {
            Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 创建 MlKit 分析器
     *
     * @param index 蓝、红、白 顺序
     */
    private void createImageTransactor(final int index) {

        //机器学习算法设置
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
                .setExact(true)
                .create();
        // The analyzer is created on the first call and reused afterwards, so the setting built on
        // later calls has no effect.
        if (analyzer == null) {
            analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        }

        // Segmentation needs a loaded photo; without one the user is asked to select a picture and
        // nothing is sent to the analyzer.
        if (isChosen(originBitmap)) {
            //转成frame 识别人像
            MLFrame frame = new MLFrame.Creator().setBitmap(originBitmap).create();
            analyzer.asyncAnalyseFrame(frame).addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                @Override
                public void onSuccess(MLImageSegmentation image) {
                    if (image != null) {
                        //取出人像前景
                        foreground = image.getForeground();
                        preview.setImageBitmap(foreground);
                        // processedImage briefly holds the bare foreground, so a save before
                        // changeBackground finishes stores the cut-out without a background.
                        processedImage = ((BitmapDrawable) preview.getDrawable()).getBitmap();
                        // The index reaches this callback through the final parameter, so the
                        // background chosen at the click is the one applied.
                        changeBackground(index);
                    } else {
                        displayFailure();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    displayFailure();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), R.string.please_select_picture, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by both the null-result and the failure paths of segmentation; neither changes any
     * bitmap field.
     */
    private void displayFailure() {
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
    }

    /**
     * 加载原图
     */
    private void loadOriginImage() {

        // A null URI means nothing was selected, so the preview and originBitmap stay as they
        // were.
        if (imageUri == null) {
            return;
        }

        Pair<Integer, Integer> targetedSize = getTargetSize();
        int targetWidth = targetedSize.first;
        int maxHeight = targetedSize.second;

        // The file path loader is used whenever imagePath is non-empty; only otherwise is the URI
        // loader used.
        if (TextUtils.isEmpty(imagePath)) {
            originBitmap = BitmapUtils.loadFromPath(this, imageUri, targetWidth, maxHeight);
        } else {
            originBitmap = BitmapUtils.loadFromPath(this, imagePath, targetWidth, maxHeight);
        }

        Log.i(TAG, "resized image size width:" + originBitmap.getWidth() + ",height: " + originBitmap.getHeight());

        preview.setImageBitmap(originBitmap);
    }

    /**
     * Lazily reads and caches the parent's width in portrait or its height in landscape; the cache
     * persists for the activity's lifetime.
     */
    private Integer getMaxWidthOfImage() {
        if (maxWidthOfImage == null) {
            if (isLandScape) {
                maxWidthOfImage = ((View) preview.getParent()).getHeight();
            } else {
                maxWidthOfImage = ((View) preview.getParent()).getWidth();
            }
        }
        return maxWidthOfImage;
    }

    /**
     * Mirror of getMaxWidthOfImage: parent height in portrait, parent width in landscape, cached
     * after the first read.
     */
    private Integer getMaxHeightOfImage() {
        if (maxHeightOfImage == null) {
            if (isLandScape) {
                maxHeightOfImage = ((View) preview.getParent()).getWidth();
            } else {
                maxHeightOfImage = ((View) preview.getParent()).getHeight();
            }
        }
        return maxHeightOfImage;
    }

    /**
     * The landscape swap here undoes the swap in the getters, so the pair is always the parent's
     * own width and height.
     */
    private Pair<Integer, Integer> getTargetSize() {
        Integer targetWidth;
        Integer targetHeight;
        Integer maxWidth = getMaxWidthOfImage();
        Integer maxHeight = getMaxHeightOfImage();
        // Example: a landscape parent 1920 wide and 1000 high gives maxWidth 1000 and maxHeight
        // 1920, so the target is width 1920 and height 1000; a portrait parent 1080 by 1500 gives
        // 1080 by 1500 directly.
        targetWidth = isLandScape ? maxHeight : maxWidth;
        targetHeight = isLandScape ? maxWidth : maxHeight;
        Log.i(TAG, "height:" + targetHeight + ",width:" + targetWidth);

        return new Pair<>(targetWidth, targetHeight);
    }

    /**
     * Stopping the analyzer can throw IOException, which is only logged so that the bitmaps are
     * still recycled afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (analyzer != null) {
            try {
                analyzer.stop();
            } catch (IOException e) {
                Log.e(TAG, "Stop analyzer failed: " + e.getMessage());
            }
        }
        imageUri = null;
        index = -1;
        BitmapUtils.recycleBitmap(originBitmap, backgroundBitmap, foreground, processedImage);
    }

    /**
     * The size limits are saved only once they have been measured, since a null Integer cannot be
     * stored with putInt.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_IMAGE_URI, imageUri);
        if (maxWidthOfImage != null) {
            outState.putInt(KEY_IMAGE_MAX_WIDTH, maxWidthOfImage);
        }
        if (maxHeightOfImage != null) {
            outState.putInt(KEY_IMAGE_MAX_HEIGHT, maxHeightOfImage);
        }
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 保存已抠取后的背景照
     */
    private File saveProcessPhoto() {
        // Writes into DCIM/Camera under external storage, creating the folder if it is absent.
        String imagePath_input = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM"
                + File.separator + "Camera";
        File sampleDir = new File(imagePath_input);
        if (!sampleDir.exists()) {
            // 创建文件夹
            sampleDir.mkdirs();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Names carry a timestamp to the second, so two saves within the same second share one
        // name and the later write replaces the earlier file.
        String imagePath = sampleDir.getAbsolutePath() + File.separator + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        FileOutputStream fos = null;
        File imageFile = new File(imagePath);
        boolean written = false;
        // Any exception during opening or writing is printed and leaves written false; if opening
        // failed, fos stays null and no result is set at all.
        try {
            fos = new FileOutputStream(imageFile);
            fos.write(BitmapUtils.Bitmap2Bytes(processedImage));
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    if (!written) {
                        // Throwing here reuses the catch below, so a failed write ends with
                        // RESULT_FIRST_USER rather than RESULT_OK.
                        throw new IOException("write failed: " + imagePath);
                    }
                    // With degree 0, the file is decoded and written back once more. RESULT_OK
                    // with the path is set only when the write and this succeed. An IOException
                    // here sets RESULT_FIRST_USER instead.
                    int degree = 0;
                    Bitmap op_bitmap = BitmapFactory.decodeFile(imagePath);

                    op_bitmap = com.pelmeria.camera.BitmapUtils.setTakePicktrueOrientation(degree, op_bitmap);
                    //重新输出文件
                    com.pelmeria.camera.BitmapUtils.saveBitmap(op_bitmap, imagePath);
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", imagePath);
                    setResult(RESULT_OK, intent);

                } catch (IOException e) {

                    setResult(RESULT_FIRST_USER);
                    e.printStackTrace();
                }
            }
        }
        // The File is returned whether or not the write succeeded, and the caller passes it on
        // without checking.
        return imageFile;
    }


    /**
     * A bitmap counts as chosen whenever the field is non-null.
     */
    private boolean isChosen(Bitmap bitmap) {
        return bitmap != null;
    }

    /**
     * Only reports a missing crop output; a successful crop result is not otherwise used here.
     */
    private void handleCropResult(Intent data) {
        if (UCrop.getOutput(data) == null) {
            Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the crop error's message when uCrop supplied one, or a generic message when it did
     * not.
     */
    private void handleCropError(Intent data) {
        final Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            Log.e(TAG, "handleCropError: ", cropError);
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }
}
