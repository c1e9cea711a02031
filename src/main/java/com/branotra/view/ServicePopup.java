/*
 * Full-width popup built around a RecyclerView whose adapter shows each service's name and
 * introduction. setData gives the same list to the adapter and keeps it in a field. The item click
 * reads that field by position, so both must hold the same list for the reported name and id to
 * match the tapped row. The adapter is built in the constructor, so setData can be called at any
 * time after construction.
 */
package com.branotra.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branotra.R;
import com.branotra.bean.ServiceBean;
import com.branotra.listener.OnTextIntListener;

import java.util.List;

/**
 * Drop-down list of services ("请帮帮"). A pick hands the service's name and id to the listener,
 * then closes the popup.
 */
public class ServicePopup extends PopupWindow {

    private Activity activity;
    /**
     * The same list object the adapter shows; item clicks index into it.
     */
    private List<ServiceBean.DataBean.RecordsBean> services;
    private BaseQuickAdapter<ServiceBean.DataBean.RecordsBean, BaseViewHolder> adapter;
    private OnTextIntListener listener;

    public ServicePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    public void setOnTextIntListener(OnTextIntListener listener) {
        this.listener = listener;
    }

    public void setData(List<ServiceBean.DataBean.RecordsBean> services) {
        this.services = services;
        adapter.setNewData(services);
    }

    private void initView() {
        // Inflated with no parent because the window has none; the window's width and height are
        // set below instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_service, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_pop_service_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new BaseQuickAdapter<ServiceBean.DataBean.RecordsBean, BaseViewHolder>(R.layout.item_service) {
            @Override
            protected void convert(BaseViewHolder helper, ServiceBean.DataBean.RecordsBean item) {
                helper.setText(R.id.tv_item_service_name, item.getName())
                        .setText(R.id.tv_item_service_introduce, item.getIntroduce());
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (listener != null) {
                    // The position comes from the adapter, so it matches this list only while
                    // setData is the only way the list changes.
                    listener.onTextInt(services.get(position).getName(), services.get(position).getId());
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);

        setContentView(view);
        // Focusable together with outside-touchable lets a tap outside close the popup; the
        // transparent drawable adds no frame of its own around the layout.
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
