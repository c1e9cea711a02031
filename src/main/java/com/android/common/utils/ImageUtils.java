package com.android.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 拍照，图库选择，裁剪
 */
public class ImageUtils {

    /**
     * Throwing here also blocks creating an instance through reflection; every member is static.
     */
    private ImageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取从图库选图的Intent
     *
     * @return 从图库选图的Intent
     */
    public static Intent getPickImageIntent() {
        // Picks from the shared external image collection; the chosen image comes back as the data
        // Uri of the result Intent.
        return new Intent(Intent.ACTION_PICK, null).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    /**
     * 获取从相机拍照的Intent
     *
     * @return 从相机拍照的Intent
     */
    public static Intent getCaptureImageIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * 获取裁剪图片的Intent
     *
     * @param outputX 输出图片的宽度
     * @param outputY 输出图片的高度
     * @param uri     输入图片的uri
     * @param save    保存图片的uri
     * @return 如果想获取输出则使用startActivityForResult()
     */
    public static Intent getPickCropIntent(int outputX, int outputY, Uri uri, Uri save) {
        return getPickCropIntent(1, 1, outputX, outputY, true, uri, save);
    }

    /**
     * 获取拍照并保存到指定uri的Intent
     *
     * @param outputUri 保存图片的uri
     * @return 如果想获取输出则使用startActivityForResult()
     */
    public static Intent getCaptureImageIntent(Uri outputUri) {
        // With EXTRA_OUTPUT set, the full image is written to outputUri, so read it from there and
        // not from the result extras.
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
    }

    /**
     * 获取裁剪图片的Intent
     *
     * @param aspectX 输出图片的宽度比例
     * @param aspectY 输出图片的高度比例
     * @param outputX 输出图片的宽度
     * @param outputY 输出图片的高度
     * @param uri     输入图片的uri
     * @param save    保存图片的uri
     * @return 如果想获取输出则使用startActivityForResult()
     */
    public static Intent getPickCropIntent(int aspectX, int aspectY, int outputX, int outputY, Uri uri, Uri save) {
        return getPickCropIntent(aspectX, aspectY, outputX, outputY, true, uri, save);
    }

    /**
     * 获取裁剪图片的Intent
     *
     * @param aspectX       输出图片的宽度比例
     * @param aspectY       输出图片的高度比例
     * @param outputX       输出图片的宽度
     * @param outputY       输出图片的高度
     * @param scaleUpIfNeed 是否放大图片
     * @param uri           输入图片的uri
     * @param save          保存图片的uri
     * @return 如果想获取输出则使用startActivityForResult()
     */
    public static Intent getPickCropIntent(int aspectX, int aspectY, int outputX, int outputY, boolean scaleUpIfNeed, Uri uri, Uri save) {
        // Uses the pick action with crop extras added; uri gives the image or collection to pick
        // from.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Zero or negative ratios fall back to 1, so (0, 3) becomes a 1:3 crop.
        intent.putExtra("aspectX", aspectX <= 0 ? 1 : aspectX);
        intent.putExtra("aspectY", aspectY <= 0 ? 1 : aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        // scaleUpIfNeed only feeds "scale"; "scaleUpIfNeeded" is always sent as true.
        intent.putExtra("scale", scaleUpIfNeed);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false the cropped image is not put in the result extras but written to
        // save, so save must point somewhere writable.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, save);
        // Sends the enum name, "JPEG", as a string.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * 获取裁剪图片的Intent
     *
     * @param outputX 输出图片的宽度
     * @param outputY 输出图片的高度
     * @param uri     输入图片的uri
     * @param save    保存图片的uri
     * @return 如果想获取输出则使用startActivityForResult()
     */
    public static Intent getCropIntent(int outputX, int outputY, Uri uri, Uri save) {
        return getCropIntent(1, 1, outputX, outputY, true, uri, save);
    }

    /**
     * 获取裁剪图片的Intent
     *
     * @param aspectX 输出图片的宽度比例
     * @param aspectY 输出图片的高度比例
     * @param outputX 输出图片的宽度
     * @param outputY 输出图片的高度
     * @param uri     输入图片的uri
     * @param save    保存图片的uri
     * @return 如果想获取输出则使用startActivityForResult()
     */
    public static Intent getCropIntent(int aspectX, int aspectY, int outputX, int outputY, Uri uri, Uri save) {
        return getCropIntent(aspectX, aspectY, outputX, outputY, true, uri, save);
    }

    /**
     * 获取裁剪图片的Intent
     *
     * @param aspectX       输出图片的宽度比例
     * @param aspectY       输出图片的高度比例
     * @param outputX       输出图片的宽度
     * @param outputY       输出图片的高度
     * @param scaleUpIfNeed 是否放大图片
     * @param uri           输入图片的uri
     * @param save          保存图片的uri
     * @return 如果想获取输出则使用startActivityForResult()
     */
    public static Intent getCropIntent(int aspectX, int aspectY, int outputX, int outputY, boolean scaleUpIfNeed, Uri uri, Uri save) {
        // Same extras as getPickCropIntent, but the image in uri goes straight to the crop action
        // instead of through a picker.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX <= 0 ? 1 : aspectX);
        intent.putExtra("aspectY", aspectY <= 0 ? 1 : aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", scaleUpIfNeed);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, save);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }


    /**
     * 获取从意图中获取图片的路径(单选)
     *
     * @param activity activity
     * @param data     有图片的意图
     * @return 图片的路径
     */
    public static String getImagePathFromIntent(Activity activity, Intent data) {
        // Returns null only when there is no Intent or no data Uri; past this point some path
        // string is always returned.
        if (data == null) return null;
        ContentResolver resolver = activity.getContentResolver();
        Uri originalUri = data.getData();
        if (originalUri == null) return null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = resolver.query(originalUri, proj, null, null, null);
        String imagePath = "";
        if (cursor != null) {
            try {
                // Throws IllegalArgumentException when the provider has no DATA column; that case
                // is logged and falls through to the Uri path below.
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) imagePath = cursor.getString(columnIndex);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (StringUtils.isEmpty(imagePath)) {
            // Fallback for Uris with no file path column; this is the Uri's own path and need not
            // be a real file on disk.
            imagePath = originalUri.getPath();
        }
        return imagePath;
    }

    /**
     * 从意图中获取图片(单选)
     *
     * @param activity activity
     * @param data     有图片的意图
     * @return 图片的Bitmap
     */
    public static Bitmap getBitmapFromIntent(Activity activity, Intent data) {
        if (data == null) return null;
        ContentResolver resolver = activity.getContentResolver();
        Uri originalUri = data.getData();
        Bitmap bitmap = null;
        try {
            // An IOException while reading or decoding is logged and null is returned.
            bitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 保存图片
     *
     * @param data     有图片的数据
     * @param filePath 保存的路径
     * @return 文件
     */
    public static File saveBitmapToFile(Intent data, String filePath) {
        if (data == null) return null;
        Bundle extras = data.getExtras();
        if (extras == null) return null;
        // Reads the small bitmap a capture Intent returns under "data" when no EXTRA_OUTPUT was
        // given; results of getCaptureImageIntent(Uri) or the crop builders do not carry it.
        Bitmap bitmap = extras.getParcelable("data");
        File file = new File(filePath);
        // Returns null when the save reports failure, so a non-null result means the write
        // succeeded.
        if (BitmapUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG)) {
            return file;
        }
        return null;
    }
}
