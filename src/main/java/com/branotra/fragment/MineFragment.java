/*
 * Shows the signed-in user's profile page and lets the user open related screens and change their
 * avatar. Each visibility change asks the presenter for profile info, identity-verification detail
 * and the unread comment count. These results come back through showInfo, showRealDetail and
 * showCommentCount, which fill the views and cache userData, cardData and verifyStatus for later
 * clicks. Changing the avatar runs in a fixed order: popup, camera or gallery, uploadImages
 * (compress), presenter.upload, showUpload, presenter.update, and finally showUpdate, which
 * reloads the image. initView must run before any presenter callback, because the callbacks write
 * to the views it looks up.
 */
package com.branotra.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.loader.ImageLoaders;
import com.android.common.utils.ResourceUtils;
import com.android.common.view.BadgeRadioButton;
import com.android.common.view.CircularImageView;
import com.android.common.view.MsgView;
import com.android.common.view.MsgViewUtils;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.branotra.bean.CardBean;
import com.branotra.bean.CenterBean;
import com.branotra.bean.HomeUpdateMsg;
import com.branotra.bean.NumMsg;
import com.branotra.bean.UploadBean;
import com.branotra.ui.CallPhoneHelper;
import com.branotra.listener.OnDualListener;
import com.branotra.mvp.contract.CardContract;
import com.branotra.presenter.UserCenterPresenter;
import com.branotra.ui.activity.AboutActivity;
import com.branotra.ui.activity.AttestActivity;
import com.branotra.ui.activity.CenterActivity;
import com.branotra.ui.activity.CommentActivity;
import com.branotra.ui.activity.FavoriteActivity;
import com.branotra.ui.activity.MainActivity;
import com.branotra.ui.activity.MyPostActivity;
import com.branotra.ui.activity.SettingActivity;
import com.branotra.ui.activity.SteerActivity;
import com.branotra.view.CameraPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 我的
 */
public class MineFragment extends com.android.common.base.BaseMvpFragment<CardContract.CardView, UserCenterPresenter> implements CardContract.CardView, View.OnClickListener {
    private CircularImageView userAvatar;
    private TextView userName;
    private BadgeRadioButton postButton;
    private RelativeLayout postLayout;
    private BadgeRadioButton msgButton;
    private RelativeLayout msgLayout;
    private MsgView msgNum;
    private TextView verifiedStatus;
    private LinearLayout verifiedLayout;
    private TextView aboutUs;
    private TextView userCenter;
    private TextView myCollection;
    private TextView setting;
    private TextView suggest;
    private RelativeLayout userLayout;
    private String headImg;
    /**
     * Created on the first tap of the user header, then reused, so the listener is attached only
     * once.
     */
    private CameraPopup photoDialog;
    // 认证状态
    private int verifyStatus = 0;
    /**
     * Null until a real-detail response with data arrives, and in that case it is passed as a null
     * "card" extra.
     */
    private CardBean.DataBean cardData;
    /**
     * Null until showInfo succeeds, and in that case CenterActivity receives a null "user" extra.
     */
    private CenterBean.DataBean userData;

    /**
     * 打开相册
     */
    private void openGallery() {
        // multipleChoice is used, but selectCount(1) limits the pick to one image. camera(true)
        // adds a capture entry to the grid, and the null checked list means nothing starts out
        // selected. Cancelling does nothing.
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .checkedList((ArrayList<AlbumFile>) null)
                .widget(Widget.newDarkBuilder(getHostActivity())
                        .title(R.string.choose_image)
                        .statusBarColor(ResourceUtils.getColor(R.color.color_f95))
                        .toolBarColor(ResourceUtils.getColor(R.color.color_f95))
                        .navigationBarColor(ResourceUtils.getColor(R.color.color_f95))
                        .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> album) {
                        // The gallery result goes through the same upload path as a camera
                        // capture.
                        uploadImages(album);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String path) {
                    }
                })
                .start();
    }

    /**
     * The argument bundle is empty, so the fragment reads no arguments.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openCamera() {
        Album.camera(this)
                .image()
                .onResult(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String path) {
                        // Wraps the single captured path in a one-item AlbumFile list so that
                        // uploadImages handles camera and gallery results alike.
                        ArrayList<AlbumFile> images = new ArrayList<>();
                        AlbumFile file = new AlbumFile();
                        file.setPath(path);
                        images.add(file);
                        uploadImages(images);
                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String path) {
                    }
                })
                .start();
    }

    /**
     * 拍照弹框
     */
    private void showPhotoDialog() {
        // Lazy creation means getHostActivity() is only called once the user actually taps the
        // header.
        if (photoDialog == null) {
            photoDialog = new CameraPopup(getHostActivity());
            photoDialog.setListener(new OnDualListener() {
                @Override
                public void onCamera() {
                    openCamera();
                }

                @Override
                public void onAlbum() {
                    openGallery();
                }
            });
        }
        photoDialog.show();
    }

    @Override
    public void initView() {
        // Hides the back and menu items and makes the title bar transparent.
        TitleBarAttacher.attach(getView())
                .setBackVisible(false)
                .setMenuVisible(false)
                .setTitle("我的")
                .setBackgroundColor(ResourceUtils.getColor(R.color.color_transparent));

        // 用户头像
        userAvatar = findView(R.id.cv_mine_user_img);
        // 用户名称
        userName = findView(R.id.tv_mine_user_name);
        // 我的发帖
        postButton = findView(R.id.rb_mine_post);
        postLayout = findView(R.id.rl_mine_post_layout);
        // Every clickable row registers this fragment as its listener, and onClick dispatches on
        // the view id.
        postLayout.setOnClickListener(this);
        // 收到评论
        msgButton = findView(R.id.rb_mine_msg);
        msgNum = findView(R.id.mv_mine_msg_num);
        msgLayout = findView(R.id.rl_mine_msg_layout);
        // 已经验证 身份
        verifiedStatus = findView(R.id.tv_mine_verified_status);
        msgLayout.setOnClickListener(this);
        aboutUs = findView(R.id.tv_mine_about_us);
        aboutUs.setOnClickListener(this);
        userCenter = findView(R.id.tv_mine_user_center);
        userCenter.setOnClickListener(this);
        myCollection = findView(R.id.tv_mine_my_collection);
        myCollection.setOnClickListener(this);
        verifiedLayout = findView(R.id.ll_mine_verified_layout);
        verifiedLayout.setOnClickListener(this);
        setting = findView(R.id.tv_mine_setting);
        setting.setOnClickListener(this);
        suggest = findView(R.id.tv_mine_suggest);
        suggest.setOnClickListener(this);
        userLayout = findView(R.id.rl_mine_user_layout);
        // The whole user header row, not the avatar view alone, opens the photo popup.
        userLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_mine_user_layout:
                // The avatar change starts here. The chosen or captured image ends up in
                // uploadImages.
                showPhotoDialog();
                break;
            case R.id.rl_mine_post_layout:
                // 我的发帖
                startActivity(MyPostActivity.class);
                break;
            case R.id.rl_mine_msg_layout:
                // 收到评论
                startActivity(CommentActivity.class);
                // 设置评论的小黄点
                ((MainActivity) getHostActivity()).setMineBadge(0);
                // Posts a NumMsg, built from CallPhoneHelper.updateCount(false) and 1, on the
                // default EventBus for any subscribers.
                org.greenrobot.eventbus.EventBus.getDefault().post(new NumMsg(CallPhoneHelper.updateCount(false), 1));
                break;
            case R.id.ll_mine_verified_layout:
                // 已经验证 身份
                if (3 == verifyStatus) {
                    showToast("审核已通过");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("card", cardData);
                startActivity(AttestActivity.class, bundle);
                break;
            case R.id.tv_mine_user_center:
                // 个人设置
                bundle = new Bundle();
                bundle.putParcelable("user", userData);

                // A shared-element transition pairs userAvatar with the name "user". The target
                // screen must use the same transition name for the animation to match.
                startActivity(CenterActivity.class, bundle, ActivityOptionsCompat.makeSceneTransitionAnimation(getHostActivity(), Pair.create(userAvatar, "user")));
                break;
            case R.id.tv_mine_setting:
                startActivity(SettingActivity.class);
                break;
            case R.id.tv_mine_my_collection:
                startActivity(FavoriteActivity.class);
                break;
            case R.id.tv_mine_about_us:
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_mine_suggest:
                startActivity(SteerActivity.class);
                break;
        }
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        // The three requests are sent whatever isVisibleToUser is, so each show and each hide
        // refreshes all three.
        super.onVisibleChanged(isVisibleToUser);

        // 获取我的信息
        presenter.info();
        // 获取认证信息
        presenter.realDetail();
        // 获取评论
        presenter.loadCommentCount();
    }

    @Override
    protected UserCenterPresenter createPresenter() {
        return new UserCenterPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    private void uploadImages(ArrayList<AlbumFile> albumFiles) {
        // Null or empty input returns before the loading indicator is shown.
        if (albumFiles == null || albumFiles.isEmpty()) {
            return;
        }
        showLoading();
        // 5 is only the initial capacity. The list grows to hold every path it is given.
        List<String> paths = new ArrayList<>(5);
        for (AlbumFile albumFile : albumFiles) {
            paths.add(albumFile.getPath());
        }
        // Luban compresses each path. ignoreBy(300) leaves files under 300 KB uncompressed.
        // onSuccess fires once per resulting file, so several inputs would mean several uploads.
        top.zibin.luban.Luban.with(getHostActivity())
                .load(paths)
                .ignoreBy(300)
                .setTargetDir(null)
                .setCompressListener(new top.zibin.luban.OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The file is always labelled image/png, whatever its real format, and
                        // sent as the multipart form field "file".
                        RequestBody requestFile =
                                RequestBody.create(
                                        MediaType.parse("image/png"),
                                        file);
                        MultipartBody.Part body =
                                MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                        // The upload result returns through showUpload.
                        presenter.upload(body);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error ends the flow here, with no upload. This is the only
                        // place in this class that hides the loading indicator.
                        hideLoading();
                    }
                })
                .launch();
    }

    @Override
    public void showInfo(boolean success, CenterBean data) {
        if (success) {
            // Caches the data for the user-center click.
            userData = data.getData();
            userName.setText(data.getData().getNickname());
            headImg = data.getData().getHeadImg();
            // An empty headImg keeps whatever image the avatar view already shows.
            if (!TextUtils.isEmpty(headImg)) {
                ImageLoaders.getImageLoader().loadImage(userAvatar, headImg);
            }
        }
    }

    @Override
    public void showUpload(boolean success, UploadBean data) {
        if (success) {
            showToast("上传成功");
            // The new URL is passed as the fifth argument and the other four are null. The
            // response arrives in showUpdate.
            presenter.update(null, null, null, null, data.getData().getUrl());
        }
    }

    @Override
    public void showUpdate(boolean success, CenterBean bean) {
        if (success) {
            String head = bean.getData().getHeadImg();
            // Unlike showInfo, this loads the returned head image without an empty check.
            ImageLoaders.getImageLoader().loadImage(userAvatar, head);
            // HomeUpdateMsg tells other EventBus subscribers that the profile changed.
            org.greenrobot.eventbus.EventBus.getDefault().post(new HomeUpdateMsg());
        }
    }

    @Override
    public void showRealDetail(boolean success, CardBean data) {
        // A failure, a null body or null data each leave the old status and text in place.
        if (!success) {
            return;
        }
        if (data == null) {
            return;
        }
        cardData = data.getData();
        if (cardData == null) {
            return;
        }
        // 设置用户审核状态
        verifyStatus = cardData.getStatus();
        // 1 shows '审核中', 2 shows '审核失败', and any other value, including 3, shows '已通过认证'. For
        // example, status 2 shows the failure text while the row still opens AttestActivity.
        verifiedStatus.setText(verifyStatus == 1 ? "审核中" : verifyStatus == 2 ? "审核失败" : "已通过认证");
    }

    @Override
    public void showCommentCount(boolean success, int unRead) {
        if (!success) {
            return;
        }

        // The number is set even when it is 0.
        MsgViewUtils.setBadgeNumber(msgNum, unRead);
        // A count of 0 does not clear the tab badge here. Only opening the comment screen clears
        // it.
        if (unRead > 0) {
            ((MainActivity) getHostActivity()).setMineBadge(-1);
        }
    }
}
