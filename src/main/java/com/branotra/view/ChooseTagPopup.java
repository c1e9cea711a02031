/*
 * Shows a full-width, four-column grid of child tags and reports a tapped tag to an
 * OnFiveArgListener, passing its id, name, template and raw isOnlyDefaultMobile value. The data
 * comes from setTags, which can also mark one tag as checked for display. Every tap closes the
 * popup, whether or not a listener is set.
 */
package com.branotra.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.common.base.BaseActivity;
import com.android.common.utils.DensityUtils;
import com.android.common.utils.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.LabelBean;
import com.branotra.listener.OnFiveArgListener;

import java.util.List;

public class ChooseTagPopup extends PopupWindow {

    private View contentView;
    private RecyclerView recyclerView;

    private BaseQuickAdapter<LabelBean.DataBean.RecordsBean.ChildBean, BaseViewHolder> adapter;
    private List<LabelBean.DataBean.RecordsBean.ChildBean> tags;

    /**
     * Replaced by the owner before each showing when used as a child of the tag tree, so only the
     * latest listener receives picks.
     */
    private OnFiveArgListener listener;

    private BaseActivity activity;

    public ChooseTagPopup(BaseActivity activity) {
        this.activity = activity;
        initView();
    }

    public void setListener(OnFiveArgListener listener) {
        this.listener = listener;
    }

    private void initView() {
        // Inflates the same pop_choose_class layout and item layout as the top-level tree, so both
        // grids look alike.
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_choose_class, null);
        recyclerView = contentView.findViewById(R.id.pop_choose_class_tag);

        setContentView(contentView);
        // PopupWindow的一些其余设置
        // 设置可以获取焦点
        setFocusable(true);
        // 设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击空白消失
        setOutsideTouchable(true);
        // 设置背景颜色
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Four columns with 14dp spacing; cell backgrounds follow each bean's check flag.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        adapter = new BaseQuickAdapter<LabelBean.DataBean.RecordsBean.ChildBean, BaseViewHolder>(R.layout.item_max_choose_tag) {
            @Override
            protected void convert(BaseViewHolder helper, LabelBean.DataBean.RecordsBean.ChildBean item) {
                helper.setText(R.id.tv_item_choose_name, item.getName());
                if (item.isCheck()) {
                    helper.setBackgroundRes(R.id.tv_item_choose_name, R.drawable.shape_tag_checked_style);
                } else {
                    helper.setBackgroundRes(R.id.tv_item_choose_name, R.drawable.shape_tag_check_style);
                }
            }
        };

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtils.dp2px(14.0F), ResourceUtils.getColor(R.color.color_white)));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards the index lookups; with no tags, a tap just closes the popup.
                if (tags == null || tags.isEmpty()) {
                    dismiss();
                    return;
                }

                // Unlike the parent tree, the isOnlyDefaultMobile value is passed on as the raw
                // int, and no check flag is changed here.
                if (listener != null) {
                    listener.onSelect(position, tags.get(position).getId(), tags.get(position).getName(), tags.get(position).getTemplate(), tags.get(position).getIsOnlyDefaultMobile());
                }
                dismiss();
            }
        });
    }

    /**
     * A checkIndex other than -1 must be a valid index into a non-empty list; -1 marks nothing and
     * leaves any flags already set on the beans as they were.
     */
    public void setTags(List<LabelBean.DataBean.RecordsBean.ChildBean> tags, int checkIndex) {
        this.tags = tags;
        if (tags != null && !tags.isEmpty() && -1 != checkIndex) {
            tags.get(checkIndex).setCheck(true);
        }
        this.adapter.setNewData(tags);
    }
}
