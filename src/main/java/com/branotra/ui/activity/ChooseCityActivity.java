/*
 * Loads cities from CityPresenter and shows them in an IndexableLayout. A header above the list
 * holds the stored current city and a block of hot cities. onCreate sets up the layout and
 * adapter, then calls getCity. showResult builds the header from the returned records first, then
 * gives the records to the adapter. Taps on list rows or hot-city tags post a CityMessage and
 * finish.
 */
package com.branotra.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.common.base.BaseMVPActicity;
import com.android.common.utils.AppUtils;
import com.android.common.view.flow.FlowLayout;
import com.android.common.view.flow.TagAdapter;
import com.android.common.view.flow.TagFlowLayout;
import com.android.common.view.title.TitleBarAttacher;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.AppPrefs;
import com.branotra.R;
import com.branotra.adapter.IndexedCityHeaderAdapter;
import com.branotra.adapter.IndexedContactAdapter;
import com.branotra.bean.CityBean;
import com.branotra.bean.CityMessage;
import com.branotra.mvp.contract.CityContract;
import com.branotra.presenter.CityPresenter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * City picker. A picked city is handed to EventBus.getDefault().post as a CityMessage and the screen closes.
 * Picking the current city closes without a message.
 */
public class ChooseCityActivity extends BaseMVPActicity<CityContract.CityView, CityPresenter> implements CityContract.CityView {

    private IndexableLayout indexableLayout;
    /**
     * The last successful result from getCity; it is both the source for the hot-city list and the
     * adapter's data.
     */
    private List<CityBean.DataBean.RecordsBean> datas;
    private IndexedContactAdapter cityAdapter;
    private IndexedCityHeaderAdapter headerAdapter;
    /**
     * Records whose isHot is "Y", kept in server order; the hot-city tags and their click
     * positions both index this list.
     */
    private List<CityBean.DataBean.RecordsBean> hotCitys = new ArrayList<>();
    /**
     * The header's entries: the single current-city record that addHeaderSection builds from
     * AppPrefs.
     */
    private List<CityBean.DataBean.RecordsBean> topList = new ArrayList<>(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and adapter are set up before the request, so showResult finds
        // cityAdapter and indexableLayout in place.
        initView();
        // The result arrives in showResult, which relies on cityAdapter and indexableLayout
        // already existing.
        presenter.getCity();
    }

    private void initView() {
        TitleBarAttacher.attach(this)
                .setTitleText("城市选择")
                .setOnLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        indexableLayout = findViewById(R.id.il_activity_count);
        indexableLayout.setLayoutManager(new LinearLayoutManager(AppUtils.getContext()));

        initCityAdapter();
    }

    private void initCityAdapter() {

        cityAdapter = new IndexedContactAdapter(this);
        // entity is the tapped record, and its id and name go into the posted message.
        cityAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CityBean.DataBean.RecordsBean>() {
            @Override
            public void onItemClick(View v, int originalPos, int currentPos, CityBean.DataBean.RecordsBean entity) {
                EventBus.getDefault().post(new CityMessage(entity.getId(), entity.getName()));
                finish();
            }
        });

        indexableLayout.setAdapter(cityAdapter);
        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setCompareMode(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_city;
    }

    @Override
    public void showResult(boolean success, CityBean bean) {
        // A failed request leaves the list empty and shows nothing.
        if (success) {
            datas = bean.getData().getRecords();
            // The header is built from the same records before setDatas hands them to the adapter.
            addHeaderSection(datas);
            cityAdapter.setDatas(datas);
        }
    }

    @Override
    protected CityPresenter createPresenter() {
        return new CityPresenter();
    }

    private void addHeaderSection(List<CityBean.DataBean.RecordsBean> list) {
        // An empty or null result adds no header at all, so the current city is not shown either.
        if (list != null && !list.isEmpty()) {
            // The stored current city is shown as the header entry
            CityBean.DataBean.RecordsBean recordsBean = new CityBean.DataBean.RecordsBean();
            // The header entry is made up locally: its id and name come from AppPrefs, not from
            // the server list.
            recordsBean.setId(AppPrefs.getCityId());
            recordsBean.setIsHot("Y");
            recordsBean.setName(AppPrefs.getCity());
            topList.add(recordsBean);

            for (CityBean.DataBean.RecordsBean r : list) {
                if (TextUtils.equals("Y", r.getIsHot())) {
                    hotCitys.add(r);
                }
            }

            // One header adapter holds topList, so bindHeader runs for that single current-city
            // entry.
            headerAdapter = new IndexedCityHeaderAdapter(AppUtils.getContext(), "↑", null,topList) {
                @Override
                protected void bindHeader(BaseViewHolder holder, CityBean.DataBean.RecordsBean headerEntity, int headerPosition) {
                    holder.setText(R.id.tv_item_header_city_dw, headerEntity.getName());

                    holder.getView(R.id.tv_item_header_city_dw).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                    // setGone takes a visibility flag, so false hides the hot-city block when no
                    // record is marked "Y", and true shows it.
                    if (hotCitys.isEmpty()) {
                        holder.setGone(R.id.ll_item_header_city_hot_layout, false);
                    } else {
                        holder.setGone(R.id.ll_item_header_city_hot_layout, true);
                        TagFlowLayout flowLayout = holder.getView(R.id.tl_item_header_city_hot);
                        // Each tag is a fresh item_choose_city TextView holding the city name.
                        flowLayout.setAdapter(new TagAdapter<CityBean.DataBean.RecordsBean>(hotCitys) {
                            @Override
                            public View getView(FlowLayout parent, int position, CityBean.DataBean.RecordsBean cityHot) {
                                TextView hot = (TextView) LayoutInflater.from(ChooseCityActivity.this).inflate(R.layout.item_choose_city, null);
                                hot.setText(cityHot.getName());
                                return hot;
                            }
                        });
                        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                // position indexes hotCitys, the same list the TagAdapter was built from.
                                EventBus.getDefault().post(new CityMessage(hotCitys.get(position).getId(), hotCitys.get(position).getName()));
                                finish();
                                // Returning true tells TagFlowLayout the tag click was handled.
                                return true;
                            }
                        });
                    }
                }
            };
            // Added only when records were returned, so a failed or empty load leaves the layout
            // without a header.
            indexableLayout.addHeaderAdapter(headerAdapter);
        }

    }
}
