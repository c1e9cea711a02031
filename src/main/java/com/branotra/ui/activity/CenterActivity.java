/*
 * Profile editing screen: it loads the user passed in the launching intent into the name, phone,
 * address, sex and avatar fields, then sends the edited values to the presenter. Picking an avatar
 * goes through a camera/album popup, the Album picker, Luban compression and a multipart upload.
 * onUpload stores the returned URL in headImgUrl so that the next save includes it. The save
 * button starts disabled and is enabled by a non-empty name, a sex change or a finished upload. A
 * successful update posts HomeUpdateMsg and closes the screen, and a CloseMsg from EventBus closes
 * it too.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.common.annotation.ActivityOption;
import com.android.common.base.BaseMVPActicity;
import com.android.common.loader.ImageLoaders;
import com.android.common.utils.PhoneUtil;
import com.android.common.utils.ResourceUtils;
import com.android.common.view.CircularImageView;
import com.android.common.view.ExtendEditText;
import com.android.common.view.title.TitleBarAttacher;
import com.branotra.R;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.branotra.bean.CenterBean;
import com.branotra.bean.CloseMsg;
import com.branotra.bean.HomeUpdateMsg;
import com.branotra.bean.UploadBean;
import com.branotra.listener.OnDualListener;
import com.branotra.mvp.contract.UserCenterContract;
import com.branotra.presenter.ProfileEditPresenter;
import com.branotra.view.CameraPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Requires login through ActivityOption. The activity is its own presenter view, and it handles
 * every click and the sex radio change in one place.
 */
@ActivityOption(reqLogin = true)
public class CenterActivity extends BaseMVPActicity<UserCenterContract.ProfileView, ProfileEditPresenter> implements UserCenterContract.ProfileView, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ExtendEditText nameEdit;
    private RadioGroup sexGroup;
    private ExtendEditText phoneEdit;
    private ExtendEditText addressEdit;
    private LinearLayout changePasswordLayout;
    private LinearLayout changePhoneLayout;
    private CircularImageView avatarView;
    private TextView saveView;
    private RadioButton manRadio;
    private RadioButton womanRadio;

    /**
     * Created on the first avatar tap and reused afterwards, so its camera/album listener is
     * attached only once.
     */
    private CameraPopup avatarDialog;

    /**
     * Whether the name field is filled, as of the last updateSaveButton call (any field's edit
     * makes one).
     */
    private boolean nameValid = false;

    /**
     * Set after a successful upload. From then on updateSaveButton returns early, so text edits
     * can no longer disable saving.
     */
    private boolean avatarUploaded = false;

    /**
     * Set by any check change in the sex group. Like avatarUploaded, it keeps the save button
     * enabled regardless of the name field.
     */
    private boolean sexChanged = false;

    /**
     * Avatar URL sent with the update. It starts as the loaded user's stored URL and is replaced
     * by the URL returned from each successful upload.
     */
    private String headImgUrl;
    private String nickname;
    private String address;
    /**
     * Sex code sent to the server, "M" or "F" when set by the radio group. It stays null until the
     * user or the loaded profile picks one, and it is passed to update unchanged.
     */
    private String sex = null;

    @Override
    protected ProfileEditPresenter createPresenter() {
        return new ProfileEditPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_center;
    }

    /**
     * Binds the views and listeners. It must run before fillUserInfo, which writes into these
     * views.
     */
    public void initView() {
        TitleBarAttacher.attach(this)
                .setTitle("个人中心")
                .setBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        avatarView = findViewById(R.id.cv_center_img);
        avatarView.setOnClickListener(this);

        nameEdit = findViewById(R.id.et_center_name);
        sexGroup = findViewById(R.id.rg_center_choose_sex);
        phoneEdit = findViewById(R.id.et_center_phone);
        addressEdit = findViewById(R.id.et_center_address);

        changePasswordLayout = findViewById(R.id.ll_center_change_password);
        changePasswordLayout.setOnClickListener(this);

        changePhoneLayout = findViewById(R.id.ll_center_change_phone);
        changePhoneLayout.setOnClickListener(this);


        saveView = findViewById(R.id.tv_center_save);
        saveView.setOnClickListener(this);

        sexGroup.setOnCheckedChangeListener(this);

        manRadio = findViewById(R.id.rb_center_man);
        womanRadio = findViewById(R.id.rb_center_woman);

        // Stays disabled until a non-empty name, a sex change or an upload enables it.
        saveView.setEnabled(false);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the save button on every name edit, using the new name text.
                updateSaveButton(s.toString());
            }
        });

        // Phone and address edits also re-evaluate the button, but always against the name field,
        // because only the name decides it here.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton(nameEdit.getEditableText().toString());
            }
        });
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton(nameEdit.getEditableText().toString());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, and EventBus rejects a second
        // registration of the same object, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered only on destroy, so CloseMsg still reaches this screen while
        // ChangePassActivity is on top of it.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. ChangePassActivity posts CloseMsg after a successful password
     * change, so this screen closes along with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseMsg msg) {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack(0, "");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any check change marks sex as edited and enables saving, even with an empty name. For
        // example, checking the woman button sets sex to "F".
        sexChanged = true;
        saveView.setBackgroundResource(R.drawable.shape_center_save_success_style);
        saveView.setEnabled(true);
        if (checkedId == R.id.rb_center_man) {
            sex = "M";
        } else {
            sex = "F";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_center_img:
                showAvatarDialog();
                break;
            case R.id.ll_center_change_password:
                openActivity(ChangePassActivity.class);
                break;
            case R.id.ll_center_change_phone:
                openActivity(ChangePhoneActivity.class);
                break;
            case R.id.tv_center_save:
                // All three values are trimmed before the checks, so a field holding only spaces
                // counts as empty.
                nickname = nameEdit.getEditableText().toString().trim();
                String phone = phoneEdit.getEditableText().toString().trim();
                address = addressEdit.getEditableText().toString().trim();
                // Phone is optional: only a non-empty value has to pass PhoneUtil.isMobile. For
                // example, an empty field skips the check and is sent as null, while "123" shows
                // the toast and nothing is saved.
                if (!TextUtils.isEmpty(phone)) {
                    if (!PhoneUtil.isMobile(phone)) {
                        showToast("请输入正确的手机号");
                        return;
                    }
                }
                // Empty fields are sent as null so the server leaves them unchanged
                presenter.update(TextUtils.isEmpty(address) ? null : address, TextUtils.isEmpty(phone) ? null : phone, TextUtils.isEmpty(nickname) ? null : nickname, sex, headImgUrl);
                break;
        }
    }

    /**
     * Opens the Album image picker with a camera entry, three columns and one selectable image.
     * The picked files go to compressAndUpload; cancelling does nothing.
     */
    private void openAlbum() {
        Album.image(this)
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(1)
                .checkedList(null)
                .widget(
                        Widget.newDarkBuilder(getContext())
                                .title(R.string.choose_image)
                                .statusBarColor(ResourceUtils.getColor(R.color.color_f95))
                                .toolBarColor(ResourceUtils.getColor(R.color.color_f95))
                                .navigationBarColor(ResourceUtils.getColor(R.color.color_f95))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        compressAndUpload(result);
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
     * Takes a photo and wraps its path in a one-element AlbumFile list, so it follows the same
     * compress-and-upload path as an album pick.
     */
    private void openCamera() {
        Album.camera(this)
                .image()
                .onResult(new Action<String>() {
                    @Override
                    public void onAction(@NonNull String path) {
                        ArrayList<AlbumFile> albumFileList = new ArrayList<AlbumFile>();
                        AlbumFile file = new AlbumFile();
                        file.setPath(path);
                        albumFileList.add(file);
                        compressAndUpload(albumFileList);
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
     * Shows the camera/album choice popup; onCamera and onAlbum route to the two pickers.
     */
    private void showAvatarDialog() {
        if (avatarDialog == null) {
            avatarDialog = new CameraPopup(this);
            avatarDialog.setListener(new OnDualListener() {
                @Override
                public void onCamera() {
                    openCamera();
                }

                @Override
                public void onAlbum() {
                    openAlbum();
                }
            });
        }
        avatarDialog.show();
    }

    /**
     * Null or empty input returns before the loading indicator is shown. Otherwise the paths are
     * collected and handed to Luban, and each compressed file triggers its own upload through the
     * presenter.
     */
    private void compressAndUpload(ArrayList<AlbumFile> albumFiles) {
        if (albumFiles == null || albumFiles.isEmpty()) {
            return;
        }
        showLoading();
        List<String> images = new ArrayList<>(5);
        for (AlbumFile albumFile : albumFiles) {
            images.add(albumFile.getPath());
        }
        // Compress the picked image, then upload the result as a multipart file
        Luban.with(this)
                .load(images)
                .ignoreBy(300)
                .setTargetDir(null)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Each compressed file is sent with the image/png media type under the
                        // form field "file", keeping the compressed file's own name.
                        RequestBody body = RequestBody.create(MediaType.parse("image/png"), file);
                        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
                        presenter.upload(part);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When compression fails, only the loading indicator is cleared and
                        // nothing is uploaded.
                        hideLoading();
                    }
                })
                .launch();
    }

    // Once an avatar was uploaded or the sex changed, text edits no longer disable saving
    private void updateSaveButton(String word) {
        if (avatarUploaded || sexChanged) {
            return;
        }
        // Reached only before any avatar upload or sex change. For example, a name of "" disables
        // the button with the plain background, while "abc" enables it with the success
        // background.
        nameValid = !TextUtils.isEmpty(word);
        if (!nameValid) {
            saveView.setBackgroundResource(R.drawable.shape_center_save_style);
        } else {
            saveView.setBackgroundResource(R.drawable.shape_center_save_success_style);
        }
        saveView.setEnabled(nameValid);
    }

    /**
     * On success, this records the upload so text edits can no longer disable saving, keeps the
     * returned URL for the next update, and shows it in the avatar view. A failed upload leaves
     * all state unchanged.
     */
    @Override
    public void onUpload(boolean success, UploadBean bean) {
        if (success) {
            avatarUploaded = true;
            headImgUrl = bean.getData().getUrl();
            ImageLoaders.getImageLoader().display(avatarView, headImgUrl);
            saveView.setBackgroundResource(R.drawable.shape_center_save_success_style);
            saveView.setEnabled(true);
        }
    }

    /**
     * Tells other screens that the profile changed through HomeUpdateMsg, then closes. On failure
     * the screen stays open for another try.
     */
    @Override
    public void onUpdate(boolean success, CenterBean bean) {
        if (success) {
            EventBus.getDefault().post(new HomeUpdateMsg());
            finish();
        }
    }

    /**
     * Profile passed under the "user" extra. It stays null when the screen is opened without that
     * extra.
     */
    private CenterBean.DataBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first so that fillUserInfo finds the views already bound.
        initView();
        fillUserInfo();
    }

    /**
     * Copies the passed profile into the fields and views. With no extras or no "user" entry, the
     * form stays empty. A sex of "M" or "F" checks the matching button; any other value leaves
     * both unchecked.
     */
    private void fillUserInfo() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userBean = extras.getParcelable("user");
            if (userBean != null) {
                headImgUrl = userBean.getHeadImg();
                if (!TextUtils.isEmpty(headImgUrl)) {
                    // An empty URL skips loading, so the avatar view keeps whatever it already
                    // shows.
                    ImageLoaders.getImageLoader().display(avatarView, headImgUrl);
                }
                nickname = userBean.getNickname();
                // setText fires the name watcher, so the save button's state follows whether the
                // stored nickname is empty.
                nameEdit.setText(nickname);
                address = userBean.getAddress();
                addressEdit.setText(address);
                sex = userBean.getSex();
                if (TextUtils.equals("M", sex)) {
                    manRadio.setChecked(true);
                } else if (TextUtils.equals("F", sex)) {
                    womanRadio.setChecked(true);
                }
            }
        }
    }
}
