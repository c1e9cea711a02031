/*
 * Binds an indexable city list: index title rows show the index string in tv_index, and content
 * rows show each record's name in tv_name. Both row kinds are inflated against the parent without
 * attaching, and the holders are cast back to BaseViewHolder when bound.
 */
package com.branotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.CityBean;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 城市列表 数据为record实体
 */
public class IndexedContactAdapter extends IndexableAdapter<CityBean.DataBean.RecordsBean> {
    private LayoutInflater inflater;

    /**
     * Only the inflater is kept from the context, and it is reused for every row.
     */
    public IndexedContactAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override//索引布局
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_index_contact, parent, false));
    }

    @Override//城市布局
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_contact, parent, false));
    }

    @Override//取index内容
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String index) {
        ((BaseViewHolder) holder).setText(R.id.tv_index, index);
    }

    @Override//取cityName
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityBean.DataBean.RecordsBean entity) {
        ((BaseViewHolder) holder).setText(R.id.tv_name, entity.getName());
    }
}
