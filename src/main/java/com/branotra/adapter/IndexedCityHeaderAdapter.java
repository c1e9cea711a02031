/*
 * Supplies a header block for an indexable city list. The title, subtitle and city records go to
 * the library base class, and each record in the block is shown with the item_city_header layout.
 * Filling in a row is left to subclasses through bindHeader, which gets the holder, the record and
 * the holder's layout position.
 */
package com.branotra.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.CityBean;

import java.util.List;

import me.yokeyword.indexablerv.IndexableHeaderAdapter;

/**
 * 城市列表的header
 */
public abstract class IndexedCityHeaderAdapter extends IndexableHeaderAdapter<CityBean.DataBean.RecordsBean> {

    private Context context;
    private LayoutInflater inflater;
    private String headerTitle;

    private String headerSubtitle;
    private List<CityBean.DataBean.RecordsBean> cities;

    public IndexedCityHeaderAdapter(Context context, String headerTitle, String headerSubtitle,List<CityBean.DataBean.RecordsBean> cities) {
        super( headerTitle, headerSubtitle,cities);
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
        this.context = context;
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType() {
        // The view type is the list's hashCode, which List computes from its elements, so it
        // follows the contents of the cities passed in.
        return cities.hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_city_header, parent, false));
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, CityBean.DataBean.RecordsBean entity) {
        BaseViewHolder vh = (BaseViewHolder) viewHolder;
        bindHeader(vh, entity,vh.getLayoutPosition());
    }


    protected abstract void bindHeader(BaseViewHolder vh, CityBean.DataBean.RecordsBean entity, int adapterPosition);
}
