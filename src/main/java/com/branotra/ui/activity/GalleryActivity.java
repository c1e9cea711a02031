/*
 * Full-screen pager for one or more image URLs passed in the starting intent, with a row of dots
 * marking the current page and a long press that saves the image to the shared Pictures folder.
 * onCreate reads the extras first, because initView builds the adapter from imageUrls and the dots
 * from imageCount. The page listener and the dot row share currentPosition, lastPosition and
 * pointViews. Saving runs as an RxJava chain that loads the bitmap, writes a JPEG, registers the
 * file with the media store and shows its path in a toast.
 */
package com.branotra.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.base.BaseSubjectActivity;
import com.android.common.utils.PermissionUtils;
import com.android.common.utils.ResourceUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.branotra.R;
import com.branotra.adapter.PhotoPagerAdapter;
import com.branotra.ui.StatusBarUtils;
import com.yanzhenjie.album.widget.photoview.FixViewPager;
import com.branotra.listener.OnImageLoader;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryActivity extends BaseSubjectActivity {
    /**
     * Filled once by readIntentExtras and handed to the adapter.
     */
    private List<String> imageUrls = new ArrayList<>();
    private PhotoPagerAdapter pagerAdapter;
    private FixViewPager viewPager;
    private TextView closeButton;
    private LinearLayout pointLayout;
    /**
     * Number of URLs. It stays 0 when no img_show string arrives, which hides the dots.
     */
    private int imageCount = 0;
    private int currentPosition = 0;
    /**
     * Index of the dot currently drawn as selected, so the next page change knows which dot to
     * reset.
     */
    private int lastPosition = 0;
    /**
     * One dot per image, in page order. It is empty when there is at most one image.
     */
    private List<ImageView> pointViews = new ArrayList<>();

    private void initAdapter() {
        pagerAdapter = new PhotoPagerAdapter(this, imageUrls);
        pagerAdapter.setOnPageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a page leaves the gallery the same way as the back key.
                onBackPressed();
            }
        });
        pagerAdapter.setOnImageLongClickListener(new OnImageLoader() {
            @Override
            public void onImageLongClick(ImageView imageView, final String url) {
                // Saving waits for storage permission; when permission is refused, nothing
                // happens.
                PermissionUtils.getInstance().requestPermissions(GalleryActivity.this, new Consumer<Boolean>() {
                                                                     @Override
                                                                     public void accept(Boolean granted) throws Exception {
                                                                         if (granted) {
                                                                             saveImageToGallery(url);
                                                                         }
                                                                     }
                                                                 }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        // Sets how many pages are kept alive on each side: 5 images give a limit of 3, 3 images
        // give 2, and one or two images leave the pager's default.
        if (pagerAdapter.getCount() > 3) {
            viewPager.setOffscreenPageLimit(3);
        } else if (pagerAdapter.getCount() > 2) {
            viewPager.setOffscreenPageLimit(2);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String imageUrl = bundle.getString("img_show");
            // Index into the comma-split list; it defaults to 0 when absent.
            currentPosition = bundle.getInt("img_position", 0);
            lastPosition = currentPosition;
            if (!TextUtils.isEmpty(imageUrl)) {
                // Several images arrive as one comma-separated string
                if (imageUrl.contains(",")) {
                    // split drops trailing empty entries, so "a,b," yields two URLs, while an
                    // empty entry in the middle stays in the list.
                    imageUrls.addAll(Arrays.asList(imageUrl.split(",")));
                } else {
                    imageUrls.add(imageUrl);
                }
                imageCount = imageUrls.size();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the close button end through handleBack with 0 and an empty
        // string.
        handleBack(0, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads imageUrls, imageCount and currentPosition.
        readIntentExtras();
        initView();
    }

    public void initView() {
        StatusBarUtils.makeStatusBarTransparent(this);
        StatusBarUtils.setStatusBarDarkIcon(this, true);
        StatusBarUtils.setSystemUiFlags(this, 0);
        StatusBarUtils.setStatusBarColor(this, ResourceUtils.getColor(R.color.albumSheetBottom));

        // Asked up front with no callback. The long-press path asks again and acts only on the
        // answer it gets.
        PermissionUtils.getInstance().requestPermissions(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        viewPager = findViewById(R.id.fp_gallery_content);
        closeButton = findViewById(R.id.tv_gallery_close);
        pointLayout = findViewById(R.id.ll_gallery_point);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the selected style to the new dot and takes it off the previous one, then
                // records the new index as the previous one for the next change.
                currentPosition = position;
                if (!pointViews.isEmpty()) {
                    pointViews.get(currentPosition).setImageResource(R.drawable.shape_banner_selected_style);
                    pointViews.get(lastPosition).setImageResource(R.drawable.shape_banner_style);
                    lastPosition = position;
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initAdapter();
        // Page 0 is already the pager's first item, so only other starting positions need to be
        // set.
        if (0 != currentPosition) {
            viewPager.setCurrentItem(currentPosition);
        }
        // Draws the dots with the starting page selected.
        updateIndicator(currentPosition);
    }

    @SuppressLint("CheckResult")
    private void saveImageToGallery(String url) {
        // An empty URL shows an error toast and skips the whole save.
        if (TextUtils.isEmpty(url)) {
            showToast("错误的图片地址");
            return;
        }
        Observable.just(url)
                .map(new Function<String, Bitmap>() {
                    @Override
                    public Bitmap apply(String imageUrl) throws Exception {
                        // get() blocks until Glide has fetched and decoded the image. RGB_565 uses
                        // 2 bytes per pixel instead of the 4 used by ARGB_8888.
                        return Glide.with(GalleryActivity.this).asBitmap()
                                .load(imageUrl)
                                .apply(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                                .submit()
                                .get();
                    }
                })
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        File dirPicture = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        String dirPath = dirPicture.getAbsolutePath();
                        File dirFile = new File(dirPath);
                        // Creates the public Pictures directory if it is missing.
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        // The file is named from the current time in milliseconds, so each save
                        // gets its own file.
                        File file = new File(dirPath, System.currentTimeMillis() + ".jpg");
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            // Written at full JPEG quality (100). try-with-resources closes the
                            // stream even when compress or flush throws.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        }
                        // Registers the image with the media store and asks the media scanner to
                        // pick up the file, so gallery apps list it.
                        MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        return file.getPath();
                    }
                })
                .compose(this.<String>bindToLifecycleMain(ActivityEvent.DESTROY))
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String filePath) throws Exception {
                        showToast("文件已保存到" + filePath);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        showToast("文件保存失败");
                    }
                });
    }

    private void updateIndicator(int current) {
        // Rebuilds the dot row from scratch, so repeated calls never stack dots.
        pointViews.clear();
        pointLayout.removeAllViews();
        // With zero or one image the row is hidden and pointViews stays empty, which the page
        // listener checks for.
        if (1 >= imageCount) {
            pointLayout.setVisibility(View.GONE);
            return;
        }
        for (int index = 0; index < imageCount; index++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 6 px on each side, so neighbouring dots sit 12 px apart.
            lp.leftMargin = 6;
            lp.rightMargin = 6;
            if (current == index) {
                imageView.setImageResource(R.drawable.shape_banner_selected_style);
            } else {
                imageView.setImageResource(R.drawable.shape_banner_style);
            }
            pointViews.add(imageView);
            pointLayout.addView(imageView, lp);
        }
    }
}
