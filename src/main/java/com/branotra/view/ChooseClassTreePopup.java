/*
 * Shows a full-width, four-column grid of top-level tags and reports the chosen tag to an
 * OnFiveArgBoolListener. Selecting a tag clears all check marks and then either reports that tag
 * at once or, if it has children, opens a shared ChooseTagPopup under the anchor view. The choice
 * made there is reported with the parent's position. The check state lives on the record beans
 * passed to setRecords, so the caller's list is modified in place. dismissAll closes both popups.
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
import com.branotra.listener.OnFiveArgBoolListener;
import com.branotra.listener.OnFiveArgListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseClassTreePopup extends PopupWindow {

    private View contentView;
    private RecyclerView recyclerView;

    private BaseQuickAdapter<LabelBean.DataBean.RecordsBean, BaseViewHolder> adapter;
    private List<LabelBean.DataBean.RecordsBean> records;

    private OnFiveArgBoolListener listener;

    private BaseActivity activity;

    private int checkedIndex = -1;
    /**
     * Created on the first tap on a tag with children and reused afterwards; only its listener and
     * data are replaced on each use.
     */
    private ChooseTagPopup childPopup;
    /**
     * The child popup drops down from this view, not from the grid cell that was tapped.
     */
    private View anchorView;

    public ChooseClassTreePopup(BaseActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
        initView();
    }

    private void initView() {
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

        // Four tags per row, with 14dp spacing added by the item decoration below.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // Each cell shows the name and swaps background by the bean's check flag, so changing
        // isCheck followed by a notify is what updates the look.
        adapter = new BaseQuickAdapter<LabelBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_max_choose_tag) {
            @Override
            protected void convert(BaseViewHolder helper, LabelBean.DataBean.RecordsBean item) {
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
                // Guards the index lookups below; with no data, a tap just closes the popup.
                if (records == null || records.isEmpty()) {
                    dismiss();
                    return;
                }

                // Every mark is cleared before the new choice is set, so at most one top-level tag
                // stays checked.
                clearChecked();
                ChooseClassTreePopup.this.adapter.notifyDataSetChanged();

                ArrayList<LabelBean.DataBean.RecordsBean.ChildBean> childrens = records.get(position).getChildrens();
                // Leaf tags are reported at once; the mark and callback only happen when a
                // listener is set.
                if (childrens.isEmpty()) {
                    if (listener != null) {
                        records.get(position).setCheck(true);
                        ChooseClassTreePopup.this.adapter.notifyItemChanged(position);
                        // The last argument becomes true only when isOnlyDefaultMobile is 2; for
                        // example 1 or 0 both give false.
                        listener.onSelect(position, records.get(position).getId(), records.get(position).getName(), records.get(position).getTemplate(), records.get(position).getIsOnlyDefaultMobile() == 2);
                    }
                } else {
                    if (childPopup == null) {
                        childPopup = new ChooseTagPopup(activity);
                    }
                    // A new listener replaces the previous one on each tap and captures this
                    // position, so a child pick marks and reports the parent at that index
                    // together with the child's own id, name and template.
                    childPopup.setListener(new OnFiveArgListener() {
                        @Override
                        public void onSelect(int index, int id, String name, String template, int isOnlyDefaultMobile) {
                            if (listener != null) {
                                records.get(position).setCheck(true);
                                ChooseClassTreePopup.this.adapter.notifyItemChanged(position);
                                listener.onSelect(position, id, name, template, isOnlyDefaultMobile == 2);
                            }
                        }
                    });
                    // Passes -1, so no child is newly marked as checked.
                    childPopup.setTags(childrens, -1);
                    childPopup.showAsDropDown(anchorView);
                }

                // Runs on both paths; when the child popup was just opened, only this grid closes
                // and the child stays open.
                dismiss();
            }
        });
    }

    /**
     * Mutates the beans directly; the adapter redraw is left to the caller.
     */
    private void clearChecked() {
        if (records == null || records.isEmpty()) {
            return;
        }

        for (LabelBean.DataBean.RecordsBean recordsBean : records) {
            recordsBean.setCheck(false);
        }
    }

    public void setListener(OnFiveArgBoolListener listener) {
        this.listener = listener;
    }

    /**
     * A checkedIndex other than -1 must be a valid index into a non-empty list, since it marks
     * that bean before the adapter is loaded; -1 marks nothing and leaves existing flags
     * unchanged.
     */
    public void setRecords(List<LabelBean.DataBean.RecordsBean> records, int checkedIndex) {
        this.records = records;
        if (records != null && !records.isEmpty() && -1 != checkedIndex) {
            records.get(checkedIndex).setCheck(true);
        }
        this.adapter.setNewData(records);
    }

    /**
     * Closes the child popup too, if it was ever created, whether or not it is showing.
     */
    public void dismissAll() {
        dismiss();
        if (childPopup != null) {
            childPopup.dismiss();
        }
    }
}
