// Small stand-in for indexablerv 1.3.0 (me.yokeyword.indexablerv), which no registry here serves.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Rows shown above the grouped content, under their own index (e.g. "↑") on the letter bar and,
 * if indexTitle is not null, under a title row. getItemViewType() must differ between header adapters.
 */
public abstract class IndexableHeaderAdapter<T> {
    final String index, indexTitle;
    final List<T> datas;

    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }

    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);
}
