/*
 * Launches the camera, the image picker or a crop activity and turns what comes back into a Bitmap
 * plus a saved file, which it delivers to a takePictureListener. toCamera or toAlbum records
 * whether cropping is wanted and starts an activity for a result. The host activity must pass that
 * result to dealImageData, which either decodes the image at once or calls cropPicture. The crop
 * result then comes back to dealImageData under RESULT_CROP. The instance keeps needCrop, the
 * camera output Uri and file, and the crop output Uri between these calls, so the same instance
 * must start the request and handle its result.
 */
package com.app.baseframe.tool;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 类描述：选择图片的工具类
 */
public class SelectImageUtils {

    /**
     * dealImageData compares requestCode with these three codes, so the host must forward the
     * requestCode it received unchanged.
     */
    public int RESULT_CAMERA = 0x01;
    public int RESULT_ALBUM = 0x02;
    public int RESULT_CROP = 0x03;

    /**
     * Receives every outcome; failed() is also called when any step inside dealImageData throws.
     */
    private takePictureListener pictureListener;

    /**
     * Set by cropPicture and read when the RESULT_CROP result arrives.
     */
    private Uri cropImageUri;
    /**
     * The camera's output location; when a RESULT_CAMERA result arrives, dealImageData treats null
     * here as a failed capture.
     */
    private Uri imageUrl;
    private File imageFile;
    /**
     * Overwritten by each toCamera or toAlbum call, and read on the next result to choose between
     * cropping first and decoding at once.
     */
    private boolean needCrop;

    public SelectImageUtils(takePictureListener pictureListener) {
        this.pictureListener = pictureListener;
    }

    public interface takePictureListener {
        void pictureResult(Bitmap bitmap, File file);

        void failed();
    }

    /**
     * 跳转照相机
     *
     * @param activity Activity 上下文
     * @param prefix   保存图片缓存的前缀
     * @param isCrop   是否需要裁减
     */
    public void toCamera(Activity activity, String prefix, boolean isCrop) {
        this.needCrop = isCrop;
        //启动照相机
        Intent intentCameraOpen = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //文件名
        String fileName = prefix + new Date().getTime();
        //缓存地址
        File filePath = FileUtils.getDiskCacheDir(activity);
        //图片缓存文件
        imageFile = new File(filePath, fileName + ".jpg");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上需要通过ContentProvider创建文件路径的Uri
            imageUrl = FileProvider.getUriForFile(activity, CommonUtil.getFileProviderName(activity), imageFile);
            intentCameraOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentCameraOpen.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl);
        } else {
            imageUrl = Uri.fromFile(imageFile);
            intentCameraOpen.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl);
        }
        // The camera writes into imageFile through EXTRA_OUTPUT, so dealImageData reads the photo
        // back from imageUrl rather than from the returned Intent.
        activity.startActivityForResult(intentCameraOpen, RESULT_CAMERA);
    }

    /**
     * 跳转相册
     *
     * @param activity Activity 上下文
     * @param isCrop   是否需要裁减
     */
    public void toAlbum(Activity activity, boolean isCrop) {
        this.needCrop = isCrop;
        //打开相册
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        // Lets the picker offer images of any MIME type; the chosen image's Uri comes back in
        // data.getData().
        intent.setType("image/*");
        activity.startActivityForResult(intent, RESULT_ALBUM);
    }

    /**
     * 处理结果
     *
     * @param activity     上下文
     * @param requestCode  请求码
     * @param resultCode   返回码
     * @param data         回调的数据
     */
    public void dealImageData(Activity activity, int requestCode, int resultCode, Intent data) {

        // Each handled request code ends in either pictureResult or failed, with errors from
        // decoding or file writing routed to failed by the catch.
        try {
            if (requestCode == RESULT_CAMERA) {//如果是去相机
                if (imageUrl != null) {
                    if (needCrop) {
                        // A size of 200 with a 1:1 aspect means a 4000x3000 photo comes back as a
                        // 200x200 square once the crop activity returns under RESULT_CROP.
                        cropPicture(activity, imageUrl, false, 200);
                    } else {
                        Bitmap bit = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(imageUrl));
                        // The full decoded bitmap goes to the listener together with the file
                        // BitmapUtil returns for the camera's own imageFile.
                        File smallFile = BitmapUtil.qualityCompressToFile(bit, imageFile);
                        pictureListener.pictureResult(bit, smallFile);
                    }
                } else {
                    pictureListener.failed();
                }
            } else if (requestCode == RESULT_ALBUM) {//如果是去相册
                Uri uri = data.getData();
                ContentResolver cr = activity.getContentResolver();
                if (uri != null) {
                    if (needCrop) {
                        cropPicture(activity, uri, true, 200);
                    } else {
                        Bitmap bit = BitmapFactory.decodeStream(cr.openInputStream(uri));
                        File smallFile = BitmapUtil.getFileSavedBitmap(bit, activity);
                        pictureListener.pictureResult(bit, smallFile);
                    }
                } else {
                    // When the picker returns no Uri, the bitmap under the "data" extra is used
                    // instead.
                    Bitmap bit = (Bitmap) data.getExtras().getParcelable("data");
                    File fileSavedBitmap = BitmapUtil.getFileSavedBitmap(bit, activity);
                    pictureListener.pictureResult(bit, fileSavedBitmap);
                }
            } else if (requestCode == RESULT_CROP) {
                if (cropImageUri != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(cropImageUri));
                    File cropFile = BitmapUtil.getFileSavedBitmap(bitmap, activity);
                    pictureListener.pictureResult(bitmap, cropFile);
                } else {
                    pictureListener.failed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            pictureListener.failed();
        }
    }

    /**
     * 照片裁减
     *
     * @param activity 上下文
     * @param fileUri  图片uri
     * @param isAlbum  是否从相册
     * @param size     裁减后的大小
     */
    public void cropPicture(Activity activity, Uri fileUri, boolean isAlbum, int size) {
        Logger.i("裁剪 的 fileUri=" + fileUri);
        // An implicit intent; it starts only if an installed activity resolves it, as checked at
        // the end.
        Intent intent = new Intent("com.android.camera.action.CROP");
        //文件名
        String fileName = "crop" + new Date().getTime();
        //缓存地址
        File filePath = FileUtils.getDiskCacheDir(activity);
        //图片缓存文件
        File cropFile = new File(filePath, fileName + ".jpg");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上需要通过ContentProvider创建文件路径的Uri
            Uri netCropImageUri = FileProvider.getUriForFile(activity,
                    CommonUtil.getFileProviderName(activity), cropFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, netCropImageUri);
            // Stored so that dealImageData can later decode the cropped image from this same
            // location.
            cropImageUri = netCropImageUri;
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
            cropImageUri = Uri.fromFile(cropFile);
        }
        Logger.i("裁剪 输出 cropUri=" + cropImageUri);
        intent.setDataAndType(fileUri, "image/*");
        // Requests a 1:1 crop scaled to size by size; return-data false makes the crop app write
        // its result to EXTRA_OUTPUT instead of returning it in the Intent.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);

        //使用此标志授予所有目标权限
        List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Each activity that can handle the crop intent gets both read and write access to the
        // output Uri, since the crop app has to write its result there.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, cropImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // If nothing resolves the intent, no activity starts, so no RESULT_CROP result arrives and
        // the listener is not called for this crop.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, RESULT_CROP);
        }
    }
}
