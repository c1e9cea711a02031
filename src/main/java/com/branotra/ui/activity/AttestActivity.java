/*
 * Lets a logged-in user supply three identity-card images (front, back and a handheld photo),
 * upload each one, and submit the three resulting URLs. Tapping an image slot stores that slot in
 * pendingImageType and opens a single-pick gallery. The picked image is compressed with Luban and
 * uploaded as a multipart part through the presenter. uploadResult then stores the returned URL in
 * whichever slot pendingImageType names at that moment, and shows it. URLs from a card passed in
 * the launch extras pre-fill the slots, so submit can pass its checks without any new upload.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.network.response.ApiResponse;
import com.android.common.loader.ImageLoaders;
import com.android.common.utils.ResourceUtils;
import com.android.common.view.title.TitleBarAttacher;
import com.android.common.view.title.TitleBarView;
import com.branotra.R;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.branotra.bean.CardBean;
import com.branotra.bean.UploadBean;
import com.branotra.mvp.contract.UploadContract;
import com.branotra.presenter.UploadPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 身份验证
 */
@ActivityOption(reqLogin = true)
public class AttestActivity extends BaseMVPActicity<UploadContract.AttestView, UploadPresenter>
        implements UploadContract.AttestView, View.OnClickListener {
    private ImageView frontImageView;
    private ImageView backImageView;
    private ImageView handheldImageView;
    /**
     * Each URL holds either the card's existing image from the extras or the latest upload result
     * for that slot; submit requires all three to be non-empty.
     */
    private String frontImageUrl;
    private String backImageUrl;
    private String handheldImageUrl;
    private TitleBarView titleBarView;

    // 1: front, 2: back, 3: handheld
    private int pendingImageType = 0;

    private void chooseImages() {
        // selectCount(1) caps the multiple-choice picker at one file, so one pick fills one slot;
        // the camera is offered alongside the gallery.
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .checkedList(null)
                .widget(Widget.newDarkBuilder(getContext())
                        .title(R.string.choose_image)
                        .statusBarColor(ResourceUtils.getColor(R.color.color_f95))
                        .toolBarColor(ResourceUtils.getColor(R.color.color_f95))
                        .navigationBarColor(ResourceUtils.getColor(R.color.color_f95))
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> albumFiles) {
                        // pendingImageType was set in onClick before the picker opened and is not
                        // touched again until uploadResult reads it.
                        uploadSelectedImages(albumFiles);
                    }
                })
                .onCancel(new Action<String>() {
                    // Cancelling does nothing: no upload starts, and pendingImageType keeps the
                    // tapped slot's value.
                    @Override
                    public void onAction(@NonNull String message) {

                    }
                })
                .start();
    }

    private void loadCardImages() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras or a "card" parcel, the three URLs stay null and no image is loaded
            // into the slots.
            CardBean.DataBean cardData = bundle.getParcelable("card");
            if (cardData != null) {
                frontImageUrl = cardData.getImg1();
                backImageUrl = cardData.getImg2();
                handheldImageUrl = cardData.getImg3();

                ImageLoaders.getImageLoader().loadImage(frontImageView, frontImageUrl);
                ImageLoaders.getImageLoader().loadImage(backImageView, backImageUrl);
                ImageLoaders.getImageLoader().loadImage(handheldImageView, handheldImageUrl);
            }
        }
    }

    /**
     * A null or empty selection returns before showLoading. Each selected path is compressed,
     * and each compressed file is uploaded separately; results arrive in uploadResult.
     */
    private void uploadSelectedImages(ArrayList<AlbumFile> albumFiles) {
        if (albumFiles == null || albumFiles.isEmpty()) return;
        showLoading();
        List<String> list = new ArrayList<>(5);
        for (AlbumFile albumFile : albumFiles) {
            list.add(albumFile.getPath());
        }
        // Luban skips compressing files under the ignoreBy limit of 500, and onSuccess is called
        // for each output file.
        Luban.with(this)
                .load(list)
                .ignoreBy(500)
                .setTargetDir(null)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onSuccess(File file) {
                        // The part is always labelled image/png under the form field "file", with
                        // the compressed file's own name.
                        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
                        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        presenter.upload(body);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a compression failure nothing is uploaded, so the loading dialog is
                        // closed here, and the slot keeps its previous URL.
                        hideDialog();
                    }

                    @Override
                    public void onStart() {
                    }
                }).launch();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_attest;
    }

    public void initView() {
        titleBarView = TitleBarAttacher.attach(this)
                .inflateLayout(R.layout.title_attest, 0);
        frontImageView = findViewById(R.id.iv_attest_open);
        frontImageView.setOnClickListener(this);

        backImageView = findViewById(R.id.iv_attest_reverse);
        backImageView.setOnClickListener(this);

        handheldImageView = findViewById(R.id.iv_attest_figure);
        handheldImageView.setOnClickListener(this);

        ImageView back = (ImageView) titleBarView.findViewById(R.id.iv_attest_back);
        back.setOnClickListener(this);

        TextView submit = titleBarView.findViewById(R.id.tv_attest_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void realSaveResult(boolean success, ApiResponse response) {
        // A failed save leaves the screen open with its current URLs, so the user can submit
        // again.
        if (success) {
            showToast("上传成功,请等待验证");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_attest_open:
                // The slot number is stored before the picker opens; uploadResult uses it to
                // choose which URL and view to update.
                pendingImageType = 1;
                chooseImages();
                break;
            case R.id.iv_attest_reverse:
                pendingImageType = 2;
                chooseImages();
                break;
            case R.id.iv_attest_figure:
                pendingImageType = 3;
                chooseImages();
                break;
            case R.id.iv_attest_back:
                finish();
                break;
            case R.id.tv_attest_submit:
                // Checks run in the order front, back, handheld, and only the first missing image
                // is reported; with front set and back empty, the back-image toast shows and the
                // handheld check is never reached.
                if (TextUtils.isEmpty(frontImageUrl)) {
                    showToast("请上传身份证正面照");
                    return;
                }
                if (TextUtils.isEmpty(backImageUrl)) {
                    showToast("请上传身份证背面照");
                    return;
                }
                if (TextUtils.isEmpty(handheldImageUrl)) {
                    showToast("请上传手持身份证正面照");
                    return;
                }

                // Sent only when all three URLs are present; the presenter answers through
                // realSaveResult.
                presenter.realSave(frontImageUrl, backImageUrl, handheldImageUrl);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // Runs after initView, because it needs the image views to exist.
        loadCardImages();
    }

    @Override
    protected UploadPresenter createPresenter() {
        return new UploadPresenter();
    }

    @Override
    public void uploadResult(boolean success, UploadBean resultBean) {
        // A failed upload changes no slot. On success the URL goes to the slot of the most recent
        // tap, so tapping a second slot before the first upload returns stores the result under
        // the second slot. A value of 0 matches no branch, and the result is dropped.
        if (success) {
            if (1 == pendingImageType) {
                frontImageUrl = resultBean.getData().getUrl();
                ImageLoaders.getImageLoader().loadImage(frontImageView, frontImageUrl);
            } else if (2 == pendingImageType) {
                backImageUrl = resultBean.getData().getUrl();
                ImageLoaders.getImageLoader().loadImage(backImageView, backImageUrl);
            } else if (3 == pendingImageType) {
                handheldImageUrl = resultBean.getData().getUrl();
                ImageLoaders.getImageLoader().loadImage(handheldImageView, handheldImageUrl);
            }
        }
    }
}
