/*
 * Edits one existing post handed over in the intent: onCreate fills the text, phone, category and
 * image grid from it and requests the category list. Picked images go through compressAndUpload,
 * each compressed file is uploaded separately, and showUpload appends the returned URL to
 * imageUrls. That is the same list the grid adapter shows, so additions and deletions only need a
 * notify. Saving validates the phone, then the content, and sends invitationUpdate with the
 * comma-joined URLs and the current category. showUpdateResult converts the returned record, posts
 * it as a ChangeMsg and closes the screen.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.loader.ImageLoaders;
import com.android.common.utils.JsonUtils;
import com.android.common.utils.PhoneUtil;
import com.android.common.view.ExtendEditText;
import com.android.common.view.title.TitleBarAttacher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.bean.ChangeMsg;
import com.branotra.bean.LabelBean;
import com.branotra.bean.MyPostBean;
import com.branotra.bean.SuccessBean;
import com.branotra.bean.UploadBean;
import com.branotra.listener.OnFiveArgBoolListener;
import com.branotra.mvp.contract.InvitationEditContract;
import com.branotra.presenter.InvitationPresenter;
import com.branotra.view.ChooseClassTreePopup;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 修改帖子: the post that MyPostActivity hands over as "modify_data", with its text, images,
 * category and phone. Saving sends invitation-update and gives the changed post back to
 * MyPostActivity as a ChangeMsg.
 */
public class ModifyActivity extends BaseMVPActicity<InvitationEditContract.InvitationEditView, InvitationPresenter>
    implements InvitationEditContract.InvitationEditView, View.OnClickListener {

    /**
     * Must be present in the intent: onCreate reads it at once, so a missing extra fails there.
     * Its id and areaId are sent back unchanged on save.
     */
    private MyPostBean.DataBean.RecordsBean post;
    private ExtendEditText contentEdit;
    private ExtendEditText phoneEdit;
    private TextView classText;
    private ChooseClassTreePopup classPopup;
    /**
     * Null until showLabels succeeds; onClick checks it, so the category popup never opens without
     * data. The popup's positions index this filtered list.
     */
    private List<LabelBean.DataBean.RecordsBean> labels;
    /**
     * Backs uploadAdapter directly, so changes here show after notifyDataSetChanged; openAlbum
     * lets the user pick only up to nine minus its size.
     */
    private List<String> imageUrls = new ArrayList<>();
    private BaseQuickAdapter<String, BaseViewHolder> uploadAdapter;
    /**
     * Both start from the post and change only when a category is picked; save sends typeId, and
     * typeParentName goes on the ChangeMsg record.
     */
    private int typeId;
    private String typeParentName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify;
    }

    @Override
    protected InvitationPresenter createPresenter() {
        return new InvitationPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        post = getIntent().getParcelableExtra("modify_data");
        typeId = post.getTypeId();
        typeParentName = post.getTypeParentName();
        TitleBarAttacher.attach(this).setTitle("修改").setRightText("保存").setOnRightClickListener(this)
            .setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        contentEdit = (ExtendEditText) findViewById(R.id.et_modify_content);
        contentEdit.setText(post.getContent());
        phoneEdit = (ExtendEditText) findViewById(R.id.et_modify_phone);
        phoneEdit.setText(post.getMobile());
        classText = (TextView) findViewById(R.id.tv_modify_choose);
        classText.setText(post.getTypeName());
        classText.setOnClickListener(this);
        findViewById(R.id.tv_modify_add).setOnClickListener(this);
        if (!TextUtils.isEmpty(post.getImg())) {
            // For example, "a.jpg,b.jpg" gives two entries; the empty check matters because
            // splitting "" would add a single empty URL.
            imageUrls.addAll(Arrays.asList(post.getImg().split(",")));
        }
        RecyclerView uploadRecycler = (RecyclerView) findViewById(R.id.rv_modify_upload);
        uploadRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        // Built on imageUrls itself, which every add and remove below changes before notifying.
        uploadAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_upload, imageUrls) {
            @Override
            protected void convert(BaseViewHolder helper, String imageUrl) {
                // Only the delete icon is registered, so onItemChildClick fires for it alone.
                helper.addOnClickListener(R.id.iv_item_upload_delete);
                ImageLoaders.getImageLoader().loadImage(helper.getView(R.id.iv_item_upload_img), imageUrl);
            }
        };
        uploadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position matches the list index because the grid shows imageUrls in order,
                // with no header.
                imageUrls.remove(position);
                uploadAdapter.notifyDataSetChanged();
            }
        });
        uploadRecycler.setAdapter(uploadAdapter);
        classPopup = new ChooseClassTreePopup(this, classText);
        // A category limited to the default phone puts the user's own number in.
        classPopup.setListener(new OnFiveArgBoolListener() {
            @Override
            public void onSelect(int position, int id, String name, String template, boolean onlyDefault) {
                typeId = id;
                // position indexes labels, the filtered list handed to the popup in showLabels, so
                // the two must stay the same list.
                typeParentName = labels.get(position).getName();
                classText.setText(name);
                if (onlyDefault) {
                    phoneEdit.setText(AppPrefs.getPhone());
                }
            }
        });
        // The answer arrives in showLabels; until then, tapping the category does nothing.
        presenter.invitationTypeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_modify_choose:
                if (labels != null) {
                    classPopup.showAsDropDown(classText);
                }
                break;
            case R.id.tv_modify_add:
                openAlbum();
                break;
            case R.id.tv_title_bar_right:
                // Both fields are trimmed, so text made only of spaces counts as empty.
                String content = contentEdit.getEditableText().toString().trim();
                String phone = phoneEdit.getEditableText().toString().trim();
                // The phone is checked before the content, so when both are wrong only the phone
                // toast shows.
                if (!PhoneUtil.isPhoneNumber(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    return;
                }
                // The area comes from the original post and is sent as a string. Images are joined
                // by commas, so ["a","b"] becomes "a,b" and an empty grid sends "".
                presenter.invitationUpdate(String.valueOf(post.getAreaId()), content, TextUtils.join(",", imageUrls),
                    post.getId(), phone, typeId);
        }
    }

    private void openAlbum() {
        // The pick limit is nine minus the images already held; for example, six present leaves
        // three to choose. Picks go to compressAndUpload.
        Album.image(this)
            .multipleChoice()
            .camera(true)
            .columnCount(3)
            .selectCount(9 - imageUrls.size())
            .onResult(new Action<ArrayList<AlbumFile>>() {
                @Override
                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                    compressAndUpload(result);
                }
            })
            .start();
    }

    /**
     * Each picked image is compressed and uploaded on its own; showUpload adds each URL.
     */
    private void compressAndUpload(ArrayList<AlbumFile> images) {
        List<String> paths = new ArrayList<>();
        for (AlbumFile image : images) {
            paths.add(image.getPath());
        }
        // Luban leaves files under 300 KB uncompressed and calls onSuccess once per file, so one
        // upload request goes out per picked image.
        Luban.with(this).load(paths).ignoreBy(300).setTargetDir(null).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Every file is sent with the image/png media type whatever its format, under the
                // form field "file".
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                presenter.upload(MultipartBody.Part.createFormData("file", file.getName(), requestBody));
            }

            // A file that fails compression is dropped without any message, and the others still
            // upload.
            @Override
            public void onError(Throwable e) {
            }
        }).launch();
    }

    /**
     * Categories not open yet ("TY") are left out, as on the publish screen.
     */
    @Override
    public void showLabels(boolean isSuccess, LabelBean bean) {
        if (isSuccess) {
            // This is the list inside the response, filtered in place.
            labels = bean.getData().getRecords();
            // The loop runs backwards so that removing index i does not shift entries not yet
            // checked. Going forwards, two adjacent "TY" entries would leave the second one in
            // place.
            for (int i = labels.size() - 1; i >= 0; i--) {
                if (TextUtils.equals("TY", labels.get(i).getStatus())) {
                    labels.remove(i);
                }
            }
            classPopup.setRecords(labels, -1);
        }
    }

    @Override
    public void showUpload(boolean isSuccess, UploadBean bean) {
        // A failed upload or an empty URL leaves the grid unchanged. URLs are appended in the
        // order the responses arrive, which need not be the order in which the images were picked.
        if (isSuccess && !TextUtils.isEmpty(bean.getData().getUrl())) {
            imageUrls.add(bean.getData().getUrl());
            uploadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The server's record becomes a MyPostBean record by a JSON round trip, as on the publish
     * screen; SuccessBean has no typeParentName, so the one chosen here is set on it.
     */
    @Override
    public void showUpdateResult(boolean isSuccess, SuccessBean bean) {
        if (isSuccess) {
            showToast("修改成功");
            // The converted record carries the server's values, not the form's, apart from the
            // typeParentName set below.
            MyPostBean.DataBean.RecordsBean changed = JsonUtils.fromJson(JsonUtils.toJson(bean.getData()),
                MyPostBean.DataBean.RecordsBean.class);
            changed.setTypeParentName(typeParentName);
            // The toast, the event and the close happen only on success, so a failed save keeps
            // the form open for another try.
            EventBus.getDefault().post(new ChangeMsg(changed));
            finish();
        }
    }
}
