/*
 * Runs the compose screen for a post made of text, up to nine uploaded images, a category picked
 * from a two-level grid, and a contact phone. Picked images are compressed by Luban and uploaded
 * one file at a time through the presenter. The returned URLs are kept in imageUrls, where an
 * "add" placeholder entry drives the grid's add tile. Posting goes from onClick through
 * presenter.allowPosting to showPostingAllowed, which validates the form and calls presenter.save,
 * and showSaveResult then broadcasts the new record and closes the screen. Unsent text and images
 * can be stored as a JSON draft in AppPrefs and are reloaded on the next onCreate.
 */
package com.branotra.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.loader.ImageLoaders;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.JsonUtils;
import com.android.common.utils.LogUtils;
import com.android.common.utils.PhoneUtil;
import com.android.common.utils.ResourceUtils;
import com.android.common.utils.ScreenUtil;
import com.android.common.view.AlertDialogBuilder;
import com.android.common.view.ExtendEditText;
import com.android.common.view.title.TitleBarAttacher;
import com.android.common.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.branotra.bean.HomeBean;
import com.branotra.bean.HomeUpdateBean;
import com.branotra.bean.LabelBean;
import com.branotra.bean.PactBean;
import com.branotra.bean.PostSaveBean;
import com.branotra.bean.SaveBean;
import com.branotra.bean.UploadBean;
import com.branotra.mvp.contract.PublishContract;
import com.branotra.presenter.PublishPresenter;
import com.branotra.ui.CallPhoneHelper;
import com.branotra.ui.HtmlImageGetter;
import com.branotra.view.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the presenter's view: each presenter request started here answers through one of the
 * show* callbacks below, which then update the form or finish the activity.
 */
public class PostActivity extends BaseMVPActicity<PublishContract.PublishView, PublishPresenter>
    implements PublishContract.PublishView, View.OnClickListener {

    private ExtendEditText contentEdit;
    private RecyclerView uploadRecycler;
    private RecyclerView classRecycler;
    private RecyclerView childClassRecycler;
    private TextView classText;
    private Switch draftSwitch;
    private ExtendEditText phoneEdit;
    private Switch defaultPhoneSwitch;
    private TextView tipsText;
    private TextView numText;
    private TextView promptText;
    private TitleBarView titleBar;
    private NestedScrollView scrollLayout;

    private View dividerView;
    /**
     * Set by selectTag to the position of the picked tag within its own grid, either top-level or
     * child.
     */
    private int selectedClassIndex = -1;
    /**
     * -100 means no category chosen. 0 cannot serve as that marker because showInvitationTypes appends an
     * entry whose id is 0.
     */
    private int selectedClassId = -100;
    private boolean saved = false;
    /**
     * The adapter is built on this same list instance, so adding or removing URLs here and then
     * calling a notify method is what updates the grid. A literal "add" entry is the placeholder
     * for the add tile and is never sent to the server.
     */
    private List<String> imageUrls = new ArrayList<>();
    private BaseQuickAdapter<String, BaseViewHolder> uploadAdapter;
    private BaseQuickAdapter<LabelBean.DataBean.RecordsBean, BaseViewHolder> tagAdapter;
    private List<LabelBean.DataBean.RecordsBean> tagList;
    private List<LabelBean.DataBean.RecordsBean.ChildBean> childTags;
    private BaseQuickAdapter<LabelBean.DataBean.RecordsBean.ChildBean, BaseViewHolder> childTagAdapter;

    private ArrayList<AlbumFile> selectedFiles = new ArrayList<>();
    private String content;
    /**
     * Template of the currently picked category. showPostingAllowed rejects content equal to it,
     * and the draft switch copies it into the editor.
     */
    private String templateContent;
    private AlertDialogBuilder exitDialog;
    private Animation shakeAnimation;
    /**
     * Template that the previous selectTag call applied, so the next call can tell whether the
     * editor still holds that untouched template.
     */
    private String lastTemplateContent = "";

    /**
     * True while the picked category requires the default phone. Both touch listeners in initView
     * consume touches while it is set.
     */
    private boolean onlyDefaultPhone = false;

    /**
     * Limits the picker to the free slots, 9 minus the current image count. For example, 4 images
     * plus the placeholder leave 5 picks.
     */
    private void openAlbum() {
        Album.image(this)
            .multipleChoice()
            .camera(true)
            .columnCount(3)
            .selectCount(9 - getImageCount()).checkedList(null)
            .widget(Widget
                .newDarkBuilder(getActivityContext())
                .title(R.string.choose_image)
                .statusBarColor(ResourceUtils.getColor(R.color.color_f95))
                .toolBarColor(ResourceUtils.getColor(R.color.color_f95))
                .navigationBarColor(ResourceUtils.getColor(R.color.color_f95))
                .build())
            .onResult(new Action<ArrayList<AlbumFile>>() {
                // Album hands back only the files picked in this session, because checkedList is
                // null. They are all sent off for compression and upload straight away.
                @Override
                public void onAction(@NonNull ArrayList<AlbumFile> result) {
                    selectedFiles = result;
                    compressAndUpload(selectedFiles);
                }
            })
            .onCancel(new Action<String>() {
                @Override
                public void onAction(@NonNull String result) {
                }
            })
            .start();
    }

    /**
     * Builds the comma-joined URL string for presenter.save and returns null when no real image
     * exists. For ["a.png", "b.png", "add"] the loop builds "a.png,b.png," and the last character
     * is then cut off.
     */
    private String getImageUrls() {
        // After an upload the placeholder sits at the end, so a placeholder at index 0 means the
        // list holds nothing but the add tile.
        if (imageUrls.isEmpty() || TextUtils.equals(imageUrls.get(0), "add")) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String imageUrl : imageUrls) {
            if (!TextUtils.equals(imageUrl, "add")) {
                stringBuilder.append(imageUrl).append(",");
            }
        }
        return stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
    }

    /**
     * Gives the number of real images by discounting the single placeholder entry, if one is
     * present.
     */
    private int getImageCount() {
        if (imageUrls.contains("add")) {
            return imageUrls.size() - 1;
        } else {
            return imageUrls.size();
        }
    }

    /**
     * Also stores the trimmed text in content, which hasContent, saveDraft, selectTag and
     * showPostingAllowed read afterwards.
     */
    private int getContentLength() {
        content = contentEdit.getEditableText().toString().trim();
        return TextUtils.isEmpty(content) ? 0 : content.length();
    }

    /**
     * Back navigation uses this to decide whether to offer the keep-edits dialog. It is true when
     * trimmed text exists or when the first entry is a real image URL rather than the placeholder.
     */
    private boolean hasContent() {
        getContentLength();
        return !TextUtils.isEmpty(content) || !imageUrls.isEmpty() && !TextUtils.equals(imageUrls.get(0), "add");
    }

    private void initUploadGrid() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        uploadRecycler.setLayoutManager(gridLayoutManager);
        // 初始化 adapter
        uploadAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_upload, imageUrls) {

            // The placeholder row shows the upload drawable with no delete icon, while any other
            // row loads its URL and shows a delete icon wired to the child-click listener.
            @Override
            protected void convert(BaseViewHolder helper, final String imageUrl) {
                final ImageView imageView = helper.getView(R.id.iv_item_upload_img);
                if (TextUtils.equals(imageUrl, "add")) {
                    helper
                        .setImageResource(R.id.iv_item_upload_img, R.drawable.img_upload)
                        .setGone(R.id.iv_item_upload_delete, false);
                } else {
                    helper
                        .setGone(R.id.iv_item_upload_delete, true)
                        .addOnClickListener(R.id.iv_item_upload_delete);
                    ImageLoaders.getImageLoader().loadImage(imageView, imageUrl);
                }
                // A new listener is set on every bind because the captured imageUrl changes as
                // rows are recycled. Real images open ImgActivity with a shared-element transition
                // named "img", and the placeholder opens the album.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.equals(imageUrl, "add")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("img_show", imageUrl);
                            startActivityWithOptionsAndExtras(ImgActivity.class, bundle, ActivityOptionsCompat
                                .makeSceneTransitionAnimation(getActivityContext(), Pair.create(
                                    imageView, "img")));
                        } else {
                            openAlbum();
                        }
                    }
                });
            }
        };
        uploadRecycler.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_white)));
        // Only the delete icon is registered as a child view, so this handler removes the image at
        // the tapped position.
        uploadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (imageUrls != null && !imageUrls.isEmpty()) {
                    imageUrls.remove(position);
                    // Re-adds the placeholder if the removal left none. For example, deleting one
                    // of 9 images leaves 8 and brings the add tile back.
                    refreshUploadList(imageUrls);
                }
            }
        });
        uploadRecycler.setAdapter(uploadAdapter);
    }

    /**
     * Appends the placeholder only when fewer than 9 entries exist and none is present yet, so a
     * full set of 9 real images has no add tile.
     */
    private void refreshUploadList(List<String> imageUrls) {
        int size = imageUrls.size();
        if (size < 9 && !imageUrls.contains("add")) {
            imageUrls.add(size, "add");
        }
        uploadAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the add tile into an empty grid. A restored draft already brings its own entries, so
     * nothing is added in that case.
     */
    private void addAddButton() {
        if (imageUrls.isEmpty()) {
            imageUrls.add("add");
            uploadAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Top-level category grid of four columns. Its data arrives later through showInvitationTypes.
     */
    private void initClassGrid() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        classRecycler.setLayoutManager(gridLayoutManager);
        // 初始化 adapter
        tagAdapter = new BaseQuickAdapter<LabelBean.DataBean.RecordsBean, BaseViewHolder>(
            R.layout.item_max_choose_tag) {

            @Override
            protected void convert(BaseViewHolder helper, LabelBean.DataBean.RecordsBean data) {
                helper
                    .setText(R.id.tv_item_choose_name, data.getName());
                if (data.isCheck()) {
                    helper.setBackgroundRes(R.id.tv_item_choose_name, R.drawable.shape_tag_checked_style);
                } else {
                    helper.setBackgroundRes(R.id.tv_item_choose_name, R.drawable.shape_tag_check_style);
                }
            }
        };
        classRecycler.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(8.0F), ResourceUtils.getColor(R.color.color_white)));
        tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that arrive before the category list has loaded are ignored.
                if (tagList == null || tagList.isEmpty()) {
                    return;
                }
                // Clears every check mark first so that only the tapped tag ends up checked. The
                // full refresh redraws the old selection, and the single-item refresh then draws
                // the new one.
                uncheckTags();
                tagAdapter.notifyDataSetChanged();
                childTags = tagList.get(position).getChildrens();
                tagList.get(position).setCheck(true);
                tagAdapter.notifyItemChanged(position);
                // A tag with no children is chosen at once. The phone-only flag is true exactly
                // when getIsOnlyDefaultMobile returns 2.
                if (childTags.isEmpty()) {
                    selectTag(position, tagList.get(position).getId(),
                        tagList.get(position).getName(), tagList.get(position).getTemplate(),
                        tagList.get(position).getIsOnlyDefaultMobile() == 2);
                } else {
                    // A tag with children swaps the parent grid for the child grid, which shows
                    // that tag's children.
                    classRecycler.setVisibility(View.GONE);
                    childClassRecycler.setVisibility(View.VISIBLE);
                    childTagAdapter.setNewData(childTags);
                }
            }
        });
        classRecycler.setAdapter(tagAdapter);
    }

    /**
     * Second-level grid that shows the children of the top-level tag last tapped in initClassGrid.
     */
    private void initChildClassGrid() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        childClassRecycler.setLayoutManager(gridLayoutManager);
        // 初始化 adapter
        childTagAdapter = new BaseQuickAdapter<LabelBean.DataBean.RecordsBean.ChildBean,
            BaseViewHolder>(R.layout.item_max_choose_tag) {

            @Override
            protected void convert(BaseViewHolder helper, LabelBean.DataBean.RecordsBean.ChildBean data) {
                helper
                    .setText(R.id.tv_item_choose_name, data.getName());
                if (data.isCheck()) {
                    helper.setBackgroundRes(R.id.tv_item_choose_name, R.drawable.shape_tag_checked_style);
                } else {
                    helper.setBackgroundRes(R.id.tv_item_choose_name, R.drawable.shape_tag_check_style);
                }
            }
        };
        childClassRecycler.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(8.0F), ResourceUtils.getColor(R.color.color_white)));
        childTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (childTags == null || childTags.isEmpty()) {
                    return;
                }
                uncheckChildTags();
                childTagAdapter.notifyDataSetChanged();
                // The editor is cleared before selectTag runs, so selectTag sees empty content and
                // the draft switch can then insert the new template.
                contentEdit.setText("");
                childTags.get(position).setCheck(true);
                childTagAdapter.notifyItemChanged(position);
                selectTag(position, childTags.get(position).getId(), childTags.get(position).getName(),
                    childTags.get(position).getTemplate(), childTags.get(position).getIsOnlyDefaultMobile() == 2);
            }
        });
        childClassRecycler.setAdapter(childTagAdapter);
    }

    /**
     * The suppression covers the two touch listeners below, which consume touches without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        titleBar = TitleBarAttacher.attach(this).showBottomLine(false)
            .layout(R.layout.title_post, 0);
        contentEdit = (ExtendEditText) findViewById(R.id.et_post_content);
        uploadRecycler = (RecyclerView) findViewById(R.id.rv_post_upload);
        classRecycler = (RecyclerView) findViewById(R.id.rv_post_choose_class);
        // Both category grids start hidden, and tapping the category label opens them.
        classRecycler.setVisibility(View.GONE);
        childClassRecycler = (RecyclerView) findViewById(R.id.rv_post_choose_child_class);
        childClassRecycler.setVisibility(View.GONE);
        classText = (TextView) findViewById(R.id.tv_post_choose);
        classText.setOnClickListener(this);
        draftSwitch = (Switch) findViewById(R.id.s_post_draft);
        phoneEdit = (ExtendEditText) findViewById(R.id.et_post_phone);
        defaultPhoneSwitch = (Switch) findViewById(R.id.s_post_default);
        tipsText = (TextView) findViewById(R.id.tv_post_tips);
        numText = (TextView) findViewById(R.id.tv_post_num);
        promptText = (TextView) findViewById(R.id.tv_post_prompt);
        scrollLayout = (NestedScrollView) findViewById(R.id.nv_post_layout);
        initShakeAnimation();

        // Turning the switch on copies the stored phone from AppPrefs into the phone field, and
        // turning it off empties the field.
        defaultPhoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    phoneEdit.setText(AppPrefs.getPhone());
                } else {
                    phoneEdit.setText("");
                }
            }
        });
        defaultPhoneSwitch.setChecked(false);
        // Turning this switch on recolors the label and inserts the current category's template,
        // but only while the trimmed text is under 10 characters. Longer text is left untouched.
        draftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    classText.setTextColor(ResourceUtils.getColor(R.color.color_f95));
                    if (-100 == selectedClassId) {
                        classText.setText("请选择分类");
                    }
                    // getContentLength also refreshes the content field as a side effect.
                    if (10 <= getContentLength()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(templateContent)) {
                        contentEdit.setText(templateContent);
                    }
                } else {
                    classText.setTextColor(ResourceUtils.getColor(R.color.color_999));
                    if (-100 == selectedClassId) {
                        classText.setText("请选择分类");
                    }
                }
            }
        });
        dividerView = findViewById(R.id.v_post_line);
        ImageView backView = (ImageView) titleBar.findViewById(R.id.iv_post_back);
        final TextView postText = (TextView) titleBar.findViewById(R.id.tv_post_post);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the character counter and the post button background on every edit. For
                // 120 trimmed characters the counter reads "120/500".
                String content = s.toString().trim();
                if (TextUtils.isEmpty(content)) {
                    numText.setText(ResourceUtils.getString(R.string.post_num));
                    postText.setBackgroundResource(R.drawable.shape_post_text_style);
                } else {
                    postText.setBackgroundResource(R.drawable.shape_upload_text_style);
                    int length = content.length();
                    // Only warns with a toast. The text itself is not cut here.
                    if (length > 499) {
                        showToast("文字输入已达上限");
                    }
                    numText.setText(String.format("%1$s/500", length));
                }
            }
        });
        backView.setOnClickListener(this);
        postText.setOnClickListener(this);
        numText.setText(ResourceUtils.getString(R.string.post_num));
        initUploadGrid();
        initClassGrid();
        initChildClassGrid();
        // Returning true consumes the touch, so while onlyDefaultPhone is set the phone field
        // cannot be focused by touch and the switch below cannot be flipped by touch. A toast is
        // shown only on ACTION_DOWN, so one gesture gives one toast.
        phoneEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onlyDefaultPhone) {
                        showToast("当前分类只允许用默认电话");
                    }
                    return onlyDefaultPhone;
                }
                return onlyDefaultPhone;
            }
        });
        defaultPhoneSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (onlyDefaultPhone) {
                        showToast("当前分类只允许用默认电话");
                    }
                    return onlyDefaultPhone;
                }
                return onlyDefaultPhone;
            }
        });
    }

    /**
     * Must run after initView, because uploadAdapter is used here, and before addAddButton,
     * which only adds the placeholder to an empty list. The stored draft is cleared so it is
     * restored only once.
     */
    private void restoreDraft() {
        String draftJson = AppPrefs.getSavePost();
        if (!TextUtils.isEmpty(draftJson)) {
            PostSaveBean savePost = JsonUtils.fromJson(draftJson, PostSaveBean.class);
            content = savePost.getmContent();
            // The saved list may already contain the placeholder, because saveDraft stores
            // imageUrls as they stand.
            imageUrls.addAll(savePost.getmUpLoadData());
            if (!TextUtils.isEmpty(content)) {
                contentEdit.setText(content);
            }
            if(!imageUrls.isEmpty()) uploadAdapter.notifyDataSetChanged();
            // The stored draft is cleared so that it is loaded only once.
            AppPrefs.setSavePost(null);
        }
    }

    /**
     * TranslateAnimation takes pixel offsets, and CycleInterpolator(5) swings the offset between
     * -10 and +10 five times within 300 ms, which makes the category label shake.
     */
    private void initShakeAnimation() {
        shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(5));
        shakeAnimation.setDuration(300);
    }

    @Override
    public void onBackPressed() {
        if (hasContent()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * The back icon follows the same path as onBackPressed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_post_back:
                if (hasContent()) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.tv_post_choose:
                // If either grid is open, both are closed. Otherwise only the parent grid opens,
                // so reopening always starts at the top level.
                if (classRecycler.getVisibility() == View.VISIBLE || childClassRecycler.getVisibility() == View.VISIBLE) {
                    classRecycler.setVisibility(View.GONE);
                    childClassRecycler.setVisibility(View.GONE);
                } else {
                    classRecycler.setVisibility(View.VISIBLE);
                    childClassRecycler.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_post_post:
                // When the user is not logged in, the form is saved as a draft and a jump flag is
                // set in AppPrefs. allowPosting is still requested afterwards in every case.
                if (!CallPhoneHelper.isLoggedIn()) {
                    saveDraft();
                    AppPrefs.setJumpPost(true);
                }
                presenter.allowPosting();
                break;
        }
    }

    /**
     * Serializes the trimmed text and the current imageUrls list, placeholder included, into
     * AppPrefs, where restoreDraft reads them back on the next onCreate.
     */
    private void saveDraft() {
        getContentLength();
        PostSaveBean savePost = new PostSaveBean();
        savePost.setmContent(content);
        savePost.setmUpLoadData(imageUrls);
        AppPrefs.setSavePost(JsonUtils.toJson(savePost));
        LogUtils.d(JsonUtils.toJson(savePost));
    }

    /**
     * The dialog is built once and reused for later back presses.
     */
    private void showExitDialog() {
        if (null == exitDialog) {
            exitDialog = new AlertDialogBuilder(this).setMessage("\n保留此次编辑?\n").setNegativeButton("不保留", R.color
                .color_2, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discarding the edits also clears any draft stored earlier.
                    finish();
                    AppPrefs.setSavePost(null);
                }
            }).setPositiveButton("保留", R.color.color_f95, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDraft();
                    finish();
                }
            });
        }
        exitDialog.show();
    }

    /**
     * Clears every child tag's check mark so that only the next tapped child is shown checked.
     */
    private void uncheckChildTags() {
        if (childTags == null || childTags.isEmpty()) {
            return;
        }
        for (LabelBean.DataBean.RecordsBean.ChildBean tag : childTags) {
            tag.setCheck(false);
        }
    }

    /**
     * Clears every top-level tag's check mark so that only the next tapped tag is shown checked.
     */
    private void uncheckTags() {
        if (tagList == null || tagList.isEmpty()) {
            return;
        }
        for (LabelBean.DataBean.RecordsBean tag : tagList) {
            tag.setCheck(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_post;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because restoreDraft and addAddButton both use uploadAdapter.
        // The category and article requests answer later through showInvitationTypes and
        // showArticles.
        initView();
        restoreDraft();
        addAddButton();
        presenter.invitationTypeList();
        presenter.articles(null);
    }

    /**
     * A new dialog is built on each call, with the hour count written into its message. Touching
     * outside the dialog does not close it.
     */
    private void showPostLimitDialog(int limitHour) {
        AlertDialogBuilder limitPostDialog = new AlertDialogBuilder(this).setMessage(
            String.format("每%1$s小时只能发布一条\n可进入我的发布中修改之前信息", limitHour), R.color.color_222, 16.0F).setMessageGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL).
            setPositiveButton("确定", new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                }
            });
        limitPostDialog.setCanceledOnTouchOutside(false);
        limitPostDialog.show();

    }

    @Override
    protected PublishPresenter createPresenter() {
        return new PublishPresenter();
    }

    /**
     * Nothing happens when the check fails. An hour value of 0 allows posting, and any other value
     * opens the limit dialog with that number.
     */
    @Override
    public void showPostingAllowed(boolean success, int hour) {
        if (success) {
            if (0 == hour) {
                // Refreshes content before it is validated and sent.
                getContentLength();
                String phoneNum = phoneEdit.getEditableText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast("请输入手机号码");
                    return;
                }
                if (!PhoneUtil.isPhoneNumber(phoneNum)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Checks run in a fixed order: phone present, phone format, content present and
                // not just the unchanged category template, and finally a category chosen. The
                // first failing check shows its toast and stops.
                if(TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    return;
                } else if(TextUtils.equals(content, templateContent)) {
                    showToast("请输入内容");
                    return;
                }
                if (-100 == selectedClassId) {
                    // The label only shakes while the draft switch is off.
                    if (shakeAnimation != null && !draftSwitch.isChecked()) {
                        classText.startAnimation(shakeAnimation);
                    }
                    showToast("请选择分类");
                    return;
                }
                // getImageUrls passes null when only the placeholder exists.
                presenter.save(AppPrefs.getCityId(), content, getImageUrls(), phoneNum, selectedClassId);
            } else {
                showPostLimitDialog(hour);
            }
        }
    }

    /**
     * Called once per uploaded file. The new URL goes to the front of the list, so newer images
     * appear first.
     */
    @Override
    public void showUploadResult(boolean success, UploadBean result) {
        if (success) {
            String url = result.getData().getUrl();
            if (!TextUtils.isEmpty(url)) {
                imageUrls.add(0, url);
                // Caps the list at 9 entries. For example, 8 images plus the placeholder become 10
                // entries after the insert, and removing index 9 drops the placeholder.
                // refreshUploadList then adds no placeholder back, because the size is 9.
                if (imageUrls.size() > 9) {
                    imageUrls.remove(9);
                }
                refreshUploadList(imageUrls);
            }
        }
    }

    @Override
    public void showInvitationTypes(boolean success, LabelBean bean) {
        if (success) {
            tagList = bean.getData().getRecords();
            // Entries whose status equals "TY" are dropped through the iterator so the list can be
            // changed while it is walked.
            Iterator<LabelBean.DataBean.RecordsBean> it = tagList.iterator();
            while(it.hasNext()){
                if(TextUtils.equals("TY", it.next().getStatus())){
                    it.remove();
                }
            }
            // A local entry with id 0 is appended after the server entries, so it is always shown
            // in the last grid position.
            LabelBean.DataBean.RecordsBean promotionTag = new LabelBean.DataBean.RecordsBean();
            promotionTag.setId(0);
            promotionTag.setName("宣传推广");
            tagList.add(promotionTag);
            tagAdapter.setNewData(tagList);
        }
    }

    /**
     * Each picked image is compressed and uploaded separately, so showUploadResult runs once per
     * file. Luban leaves files under 300 KB uncompressed. The loading dialog is hidden here only
     * on a compression error.
     */
    private void compressAndUpload(ArrayList<AlbumFile> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        // A loading dialog is shown before compression starts.
        showDialog();
        List<String> paths = new ArrayList<>(9);
        for (AlbumFile image : images) {
            paths.add(image.getPath());
        }
        // Luban calls onSuccess once for each compressed file, so one upload request is made per
        // image.
        Luban.with(this)
            .load(paths)// 传入要压缩的图片列表
            .ignoreBy(300)// 设置忽略大小
            .setTargetDir(null)// 设置压缩后文件存储位置
            .setCompressListener(new OnCompressListener() { //设置回调
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(File file) {
                    //压缩成功后调用，返回压缩后的图片文件
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                    // Each file is sent as form field "file" with the image/png media type,
                    // whatever the file's real format.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                    presenter.upload(part);
                }

                @Override
                public void onError(Throwable e) {
                    // 当压缩过程出现问题时调用
                    hideDialog();
                }
            }).launch();    //启动压缩
    }


    @Override
    public void showSaveResult(boolean success, String msg, SaveBean result) {
        // Records the outcome of the save request. On failure nothing else happens and the screen
        // stays open.
        saved = success;
        if (success) {
            showToast(msg);
            SaveBean.DataBean dataBean = result.getData();
            if( dataBean != null) {
               String json = JsonUtils.toJson(dataBean);
               // The saved record is converted into the home list's record type by a JSON round
               // trip, which matches fields by name.
               HomeBean.DataBean.RecordsBean recordsBean = JsonUtils.fromJson(json, HomeBean.DataBean.RecordsBean.class);
               // Posted on the default EventBus so that any subscriber to HomeUpdateBean can add
               // the new record without reloading.
               EventBus.getDefault().post(new HomeUpdateBean(recordsBean));
            }
            finish();
        }
    }

    @Override
    public void showArticles(boolean success, PactBean bean) {
        if (success) {
            String content = bean.getData();
            if (!TextUtils.isEmpty(content)) {
                // Inline HTML images are sized to the screen width minus 20 dp.
                HtmlImageGetter imageGetter = new HtmlImageGetter(promptText, getActivityContext(), ScreenUtil.getScreenWidth() - DensityUtils.dp2px(20.0F));
                promptText.setText(Html.fromHtml(content, imageGetter, null));
            }

        }
    }

    /**
     * Shared by both grids to apply a chosen category. It hides both grids, stores the id and
     * name, and swaps in the category's template text.
     */
    private void selectTag(int idx, int id, String name, String template,  boolean isOnlyDefault) {
        // This flag is set even when the method returns early below.
        onlyDefaultPhone = isOnlyDefault;
        childClassRecycler.setVisibility(View.GONE);
        classRecycler.setVisibility(View.GONE);
        // selectTag returns without choosing anything if no top-level list has loaded.
        if (tagList == null || tagList.isEmpty()) {
            return;
        }
        templateContent = template;
        getContentLength();
        // If the editor still holds the exact template applied by the previous call, it is cleared
        // so the old template does not stay behind.
        if (TextUtils.equals(content, lastTemplateContent)) {
            contentEdit.setText("");
        }
        selectedClassIndex = idx;
        selectedClassId = id;
        classText.setText(name);
        // Checking the switch fires its listener, which fills the phone field from AppPrefs. The
        // switch is not turned off again here when the flag is false.
        if (isOnlyDefault) {
            defaultPhoneSwitch.setChecked(true);
        }
        // The template replaces the text only when the draft switch is on and the text has at most
        // 10 characters. The second getContentLength call sees any clearing done above.
        if (draftSwitch.isChecked()) {
            if (10 >= getContentLength()) {
                contentEdit.setText(template);
            }
        }
        // Remembered so the next category change can spot and remove an untouched template.
        lastTemplateContent = template;
    }
}
