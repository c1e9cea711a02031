/*
 * Builds a home tab made of a four-column grid of labels, with a header holding an auto-scrolling
 * banner and a help button, and a footer showing the newest notice. Whenever the fragment becomes
 * visible, onVisibleChanged asks the presenter for labels, banners, services and notices, and it
 * does so even when hidden while the labels have not loaded. The *Result methods store the
 * returned records in fields and refresh the views. Choosing a service from the help popup
 * requests a list of phone numbers. pageDialog shows those numbers one at a time, and its arrow
 * listeners share currentPage, totalPages, currentMobile and currentMobileId. A SortMsg event on
 * EventBus reloads only the labels.
 */
package com.branotra.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.base.BaseMVPFragment;
import com.android.common.network.response.ApiResponse;
import com.android.common.loader.ImageLoaders;
import com.android.common.loader.ImageOptions;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.PermissionUtils;
import com.android.common.utils.PhoneUtils;
import com.android.common.utils.ScreenUtils;
import com.android.common.view.MsgView;
import com.android.common.view.banner.Banner;
import com.android.common.view.banner.OnBannerClickListener;
import com.android.common.view.MsgViewUtils;
import com.android.common.view.web.WebActivity;
import com.android.common.view.web.WebViewOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.bean.BannerBean;
import com.branotra.bean.LabelBean;
import com.branotra.bean.MobileBean;
import com.branotra.bean.NoticeBean;
import com.branotra.bean.NumMsg;
import com.branotra.bean.ServiceBean;
import com.branotra.bean.SortMsg;
import com.branotra.listener.OnTextIntListener;
import com.branotra.mvp.contract.AdvertContract;
import com.branotra.presenter.HomeDataPresenter;
import com.branotra.ui.CallPhoneHelper;
import com.branotra.ui.HtmlImageGetter;
import com.branotra.ui.activity.ChildActivity;
import com.branotra.ui.activity.DetailsActivity;
import com.branotra.ui.activity.TypeActivity;
import com.branotra.view.CallPhoneDialog;
import com.branotra.view.ServicePopup;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//首页分类页面
public class SortFragment extends BaseMVPFragment<AdvertContract.HomeDataContractView, HomeDataPresenter> implements AdvertContract.HomeDataContractView, View.OnClickListener {
    //请帮帮图标
    private RelativeLayout helpLayout;
    // 头布局
    private View headerView;
    //尾部局部
    private View footerView;
    // 广告
    private Banner banner;
    //最新公告
    private TextView noticeText;
    /**
     * Hosts the label grid; headerView and footerView are attached to its adapter rather than
     * added to the layout.
     */
    private RecyclerView recyclerView;
    // 标签BEAN
    private List<LabelBean.DataBean.RecordsBean> labelRecords = new ArrayList<>();
    // 标签数据适配器
    private BaseQuickAdapter<LabelBean.DataBean.RecordsBean, BaseViewHolder> adapter;
    // banner数据
    private List<BannerBean.DataBean.RecordsBean> bannerRecords;
    // 服务数据
    private List<ServiceBean.DataBean.RecordsBean> serviceRecords;
    // 服务弹出框
    private ServicePopup servicePopup;
    /**
     * Text of the service last picked in the popup; it stays null until a pick, and while it is
     * empty updatePageDialog leaves the dialog title unchanged.
     */
    private String serviceName;
    //号码列表数据
    private List<MobileBean.DataBean.RecordsBean> mobileRecords;
    /**
     * Created once in initView and reused for every number list; mobileListResult refills it and
     * shows it.
     */
    private CallPhoneDialog pageDialog;
    //  当前浏览页面的有效位置
    private int currentPage = 0;
    /**
     * Id of the number on the current dialog page, sent to presenter.mobileDetail when the call
     * button is pressed.
     */
    private  int currentMobileId = 0;
    //  总浏览页数
    private int totalPages = 0;
    // 当前浏览的号码
    private String currentMobile;
    private TextView leftText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView rightText;
    // 公告UI
    private LinearLayout noticeLayout;
    // 标签是否加载成功
    private boolean labelsLoaded = false;


    /**
     * Lays the labels out four per row. The adapter is handed the labelRecords list itself, and
     * invitationTypeResult later swaps in a new list through setNewData. headerView and footerView must
     * already be inflated, so initView calls this last.
     */
    private void initAdapter() {
        // Four labels per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new BaseQuickAdapter<LabelBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_sort, labelRecords) {
            @Override
            protected void convert(BaseViewHolder helper, LabelBean.DataBean.RecordsBean item) {
                helper.setText(R.id.tv_item_sort_name, item.getName());
                MsgView msgView = helper.getView(R.id.mv_item_sort_num);
                // The badge shows this label's unread count; a click resets it to zero.
                MsgViewUtils.setBadgeNumber(msgView, item.getFollowUnreadCount());
                String imgUrl = item.getImg();
                // An empty image URL skips loading.
                if (!TextUtils.isEmpty(imgUrl)) {
                    ImageLoaders.getImageLoader().displayImage(helper.getView(R.id.iv_item_sort_img), imgUrl);
                }
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (labelRecords != null && !labelRecords.isEmpty()) {
                    // A label whose status is "TY" only shows a toast; its unread count is left as
                    // is and no page opens.
                    if (TextUtils.equals("TY", labelRecords.get(position).getStatus())) {
                        showToast("\u672c\u677f\u5757\u6682\u672a\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85");
                        return;
                    }
                    //通知更新未读数量
                    EventBus.getDefault().post(new NumMsg(CallPhoneHelper.deductQuota(labelRecords.get(position).getFollowUnreadCount()), 2));
                    labelRecords.get(position).setFollowUnreadCount(0);
                    // Redraws the whole grid so the cleared badge disappears.
                    SortFragment.this.adapter.notifyDataSetChanged();
                    ArrayList<LabelBean.DataBean.RecordsBean.ChildBean> childrens = labelRecords.get(position).getChildrens();
                    // Labels with children open ChildActivity with the name, the child list and
                    // the introduction. Labels without children open TypeActivity with the name,
                    // the id and the introduction.
                    if (!childrens.isEmpty()) {
                        //有二级标签传值到二级页面
                        Bundle bundle = new Bundle();
                        bundle.putString("label_name", labelRecords.get(position).getName());
                        bundle.putParcelableArrayList("label_child", childrens);
                        bundle.putString("label_presentation", labelRecords.get(position).getIntroduce());
                        openActivityWithBundle(ChildActivity.class, bundle);
                    } else {
                        //无二级标签
                        Bundle bundle = new Bundle();
                        bundle.putString("label_name", labelRecords.get(position).getName());
                        bundle.putInt("label_id", labelRecords.get(position).getId());
                        bundle.putString("label_presentation", labelRecords.get(position).getIntroduce());
                        openActivityWithBundle(TypeActivity.class, bundle);
                    }

                }
            }
        });
        // Both views must already be inflated, which initView ensures by calling this method last.
        adapter.setHeaderView(headerView);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The call button dismisses the dialog, asks for the call permission and reports the current
     * id. The left and right icons move one entry back or forward, show a toast at either end and
     * do nothing while the list is empty. Example: with 3 numbers on page 0, one right tap sets
     * currentPage to 1 and the title to "Name (2/3)".
     */
    private void initPageDialog() {
        pageDialog = new CallPhoneDialog(getAttachedActivity());
        pageDialog.setCallListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打电话
                pageDialog.dismiss();
                callPhone(currentMobile);
                // Runs straight after callPhone starts the permission request, whether or not the
                // permission is later granted.
                presenter.mobileDetail(currentMobileId);
            }
        });
        pageDialog.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //右滑
                if (mobileRecords.isEmpty() || totalPages <= 0) {
                    return;
                }
                // Page 0 is the first entry, so stepping back from it would index -1.
                if (currentPage == 0) {
                    showToast("\u5df2\u7ecf\u662f\u7b2c\u4e00\u9875\u4e86");
                    return;
                }
                currentPage--;
                currentMobile = mobileRecords.get(currentPage).getMobile();
                currentMobileId = mobileRecords.get(currentPage).getId();
                updatePageDialog(currentMobile, mobileRecords.get(currentPage).getRemark());
            }
        });
        pageDialog.setRightIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //左滑
                if (mobileRecords.isEmpty() || totalPages <= 0) {
                    return;
                }
                // The last valid index is totalPages - 1, because totalPages equals the list size.
                if (currentPage == totalPages - 1) {
                    showToast("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875\u4e86");
                    return;
                }
                currentPage++;
                currentMobile = mobileRecords.get(currentPage).getMobile();
                currentMobileId = mobileRecords.get(currentPage).getId();
                updatePageDialog(currentMobile, mobileRecords.get(currentPage).getRemark());
            }
        });
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static SortFragment newInstance() {
        Bundle args = new Bundle();
        SortFragment fragment = new SortFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initView() {
        recyclerView = findView(R.id.rv_sort_content);
        // Inflated without a parent, because the adapter attaches it as a header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_sort, null);
        banner = headerView.findViewById(R.id.bv_sort_banner);
        banner.setImageLoader(ImageLoaders.getImageLoader());
        banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
        banner.setIndicatorGravity(Banner.CENTER);
        // The banner advances every 3000 ms, with rounded-corner images.
        banner.setDelayTime(3000);
        banner.setOptions(new ImageOptions.Builder().withTransformType(ImageOptions.TRANSFORM_ROUNDED_CORNER).build());
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                //广告 2.外部页面 3.app内详情页
                if (bannerRecords != null && !bannerRecords.isEmpty()) {
                    // Type 2 opens the link URL in WebActivity with a title bar, a progress bar
                    // and an empty title, and an empty URL is ignored. Type 3 opens
                    // DetailsActivity with positionId passed as "id". Any other type does nothing.
                    int type = bannerRecords.get(position).getType();
                    if (2 == type) {
                        String url = bannerRecords.get(position).getLinkUrl();
                        if (!TextUtils.isEmpty(url)) {
                            Bundle bundle = new Bundle();
                            WebViewOption options = new WebViewOption();
                            options.url = url;
                            options.showTitleBar = true;
                            options.showProgressBar = true;
                            options.title = "";
                            bundle.putParcelable("extra_options", options);
                            openActivityWithBundle(WebActivity.class, bundle);
                        }
                    } else if (3 == type) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", bannerRecords.get(position).getPositionId());
                        openActivityWithBundle(DetailsActivity.class, bundle);
                    }
                }
            }
        });
        helpLayout = headerView.findViewById(R.id.rl_sort_help_layout);
        helpLayout.setOnClickListener(this);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sort, null);
        noticeText = footerView.findViewById(R.id.tv_sort_content);
        noticeLayout = footerView.findViewById(R.id.ll_sort_notice_layout);
        // These two run last because they read the dialog host and the inflated header and footer
        // views.
        initPageDialog();
        initAdapter();
    }


    /**
     * On the first tap the popup is built with the service records loaded at that moment. setData
     * runs only at creation, so a service list that arrives later does not reach an existing
     * popup. Later taps toggle the popup between showing and dismissed.
     */
    @Override
    public void onClick(View v) {
        // 请帮帮图标
        if (v.getId() == R.id.rl_sort_help_layout) {
            if (serviceRecords != null && !serviceRecords.isEmpty()) {
                if (servicePopup == null) {
                    servicePopup = new ServicePopup(getAttachedActivity());
                    servicePopup.setData(serviceRecords);
                    servicePopup.setOnTextIntListener(new OnTextIntListener() {
                        @Override
                        public void onTextInt(String text, int id) {
                            serviceName = text;
                            // Remembers the picked name for the dialog title, then requests that
                            // service's numbers; the reply lands in mobileListResult.
                            presenter.mobileList(id);
                        }
                    });
                }
                if (servicePopup.isShowing()) {
                    servicePopup.dismiss();
                } else {
                    servicePopup.showAsDropDown(helpLayout, 0, DensityUtils.dp2px(1.0F));
                }
            } else {
                // Shown while no service list has arrived yet, or when the list arrived empty.
                showToast("\u6570\u636e\u5f02\u5e38");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws on a second registration of the same subscriber, so the check guards
        // against repeated onCreate calls.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread (the presenter shows loading on the view) and reloads only the labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSortMsg(SortMsg sortMsg) {
        // 标签数据
        presenter.invitationTypeList();
    }

    @Override
    protected HomeDataPresenter createPresenter() {
        return new HomeDataPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sort;
    }

    @Override
    public void mobileDetailResult(boolean success, ApiResponse result) {

    }

    // 拨打电话
    private void callPhone(String number) {
        // Dials only when CALL_PHONE is granted; a denial does nothing.
        PermissionUtils.getInstance().request(getAttachedActivity(), new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    PhoneUtils.callPhone(number);
                }
            }
        }, Manifest.permission.CALL_PHONE);

    }

    //在此方法里加载数据,如果显示就请求接口
    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // All four requests run each time the fragment becomes visible. When it is hidden they
        // still run if the last label load failed or never finished. For example, a failed label
        // load followed by hiding the tab triggers another full reload.
        if (visible || !labelsLoaded) {
            // 标签数据
            presenter.invitationTypeList();
            // banner数据
            presenter.advList("type_banner");
            // 服务状态数据
            presenter.serviceList();
            // 公告数据
            presenter.noticeList();
        }
    }

    private void updatePageDialog(String mobile, String remark) {
        pageDialog.setNumberText(mobile);
        pageDialog.setContentText(remark);
        if (!TextUtils.isEmpty(serviceName)) {
            // Shows the page as a 1-based position. Example: serviceName "Repair", currentPage 0
            // and totalPages 3 give "Repair (1/3)".
            pageDialog.setTitleText(String.format("%1$s (%2$s/%3$s)", serviceName, currentPage + 1, totalPages));
        }

    }


    @Override
    public void invitationTypeResult(boolean success, LabelBean labelBean) {
        // A failure clears the flag, so the next onVisibleChanged reloads even when the tab is
        // hidden.
        labelsLoaded = success;
        if (success) {
            // Reassigning the field keeps the click listener and the adapter reading the same new
            // list.
            labelRecords = labelBean.getData().getRecords();
            adapter.setNewData(labelRecords);
        }
    }

    @Override
    public void advListResult(boolean success, BannerBean bannerBean) {
        if (success) {
            //设置图片数据
            bannerRecords = bannerBean.getData().getRecords();
            // An empty reply replaces bannerRecords but leaves the previous images running; clicks
            // then hit the empty-list guard.
            if (!bannerRecords.isEmpty()) {
                List<String> images = new ArrayList<>();
                for (BannerBean.DataBean.RecordsBean bean : bannerRecords) {
                    images.add(bean.getBanner());
                }
                banner.setImages(images);
                banner.start();
            }

        }
    }

    @Override
    public void serviceListResult(boolean success, ServiceBean serviceBean) {
        if (success) {
            // 服务状态数据
            serviceRecords = serviceBean.getData().getRecords();

        }
    }

    @Override
    public void mobileListResult(boolean success, MobileBean mobileBean) {
        if (success) {
            //号码列表弹窗
            currentPage = 0;
            mobileRecords = mobileBean.getData().getRecords();
            if (!mobileRecords.isEmpty()) {
                totalPages = mobileRecords.size();
                currentMobile = mobileRecords.get(0).getMobile();
                currentMobileId = mobileRecords.get(0).getId();
                // The dialog text is filled before show so the first page appears at once.
                updatePageDialog(currentMobile, mobileRecords.get(0).getRemark());
                pageDialog.show();
            } else {
                showToast("\u6682\u65e0\u6570\u636e");
            }

        }
    }


    @SuppressLint("CheckResult")
    @Override
    public void noticeListResult(boolean success, NoticeBean noticeBean) {
        // Only the first notice is shown, rendered from HTML with images scaled to the screen
        // width minus 20 dp. A successful reply with no records hides the footer notice. A first
        // record with empty content leaves the footer as it was. When the notice id differs from
        // the stored one, the list scrolls down after 1000 ms so the notice comes into view, and
        // the id is then stored so this happens once per notice. The delayed task is bound to the
        // fragment lifecycle up to DESTROY.
        if (success) {
            //设置公告数据
            final List<NoticeBean.DataBean.RecordsBean> records = noticeBean.getData().getRecords();
            if (!records.isEmpty()) {
                String text = records.get(0).getContent();
                if (!TextUtils.isEmpty(text)) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    HtmlImageGetter htmlImageGetter = new HtmlImageGetter(noticeText, getAttachedActivity(), ScreenUtils.getScreenWidth() - DensityUtils.dp2px(20.0F));
                    noticeText.setText(Html.fromHtml(text, htmlImageGetter, null));
                    if (AppPrefs.getNotice() != records.get(0).getId()) {
                        // 是否已读
                        Observable.just("")
                                .delay(1000, TimeUnit.MILLISECONDS)
                                .compose(bindToLifecycleIo(FragmentEvent.DESTROY))
                                .subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String value) throws Exception {
                                        // Scrolls past the list's own height plus 300 px so the
                                        // footer is reached.
                                        recyclerView.scrollBy(0, recyclerView.getMeasuredHeight() + 300);
                                        AppPrefs.setNotice(records.get(0).getId());
                                    }
                                });
                    }
                }
            } else {
                noticeLayout.setVisibility(View.GONE);
            }
        }
    }
}
