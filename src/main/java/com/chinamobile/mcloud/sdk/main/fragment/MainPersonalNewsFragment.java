/*
 * Shows recent changes in the user's personal space in a RecyclerView backed by
 * MainPersonalNewsFragmentAdapter. The fragment does not load data itself: the host pushes
 * responses through refresh to replace the list or addData to append to it. Both then toggle
 * layout_empty by item count. Tapping tvPersonal opens the file-list screen.
 */
package com.chinamobile.mcloud.sdk.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsQryResentChangeResObject;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsQryResentChangeRsp;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.main.adapter.MainPersonalNewsFragmentAdapter;

public class MainPersonalNewsFragment extends CloudSdkBaseFragment {
    private MainPersonalNewsFragmentAdapter mAdapter;
    private void init(View view) {
        view.findViewById(R.id.tvPersonal).setOnClickListener(view1 -> {
            ActivityUtil.startActivity("/mcsFile/cloudSdk/CloudSdkFileListActivity");
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        mAdapter = new MainPersonalNewsFragmentAdapter();
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_activity_personal,container,false);
        init(view);
        return view;
    }

    /**
     * Requires onCreateView to have run, because mAdapter is only created in init. A null response
     * or a null result object is ignored and leaves the list unchanged.
     */
    public void addData(McsQryResentChangeRsp rsp) {
        if (rsp == null) {
            return;
        }
        McsQryResentChangeResObject qryResentChangeRspObject = rsp.qryResentChangeRspObject;
        if (qryResentChangeRspObject == null ) {
            return;
        }
        mAdapter.addData(qryResentChangeRspObject.items);
        mAdapter.notifyDataSetChanged();
        if(null == getView()){
            return;
        }
        // The empty layout is shown only when no items remain after appending. The step is skipped
        // if the fragment's view has already been destroyed.
        getView().findViewById(R.id.layout_empty).setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public boolean  isNoData(){
        if (mAdapter == null) {
            return true;
        }
        // True before init has created the adapter or while it holds no items.
        return mAdapter.getItemCount() > 0  ? false:true;
    }

    /**
     * Same guards as addData, but setData replaces the whole list with the response's items, so a
     * response with no items leads to the empty layout.
     */
    public void refresh(McsQryResentChangeRsp rsp) {
        if (rsp == null) {
            return;
        }
        McsQryResentChangeResObject qryResentChangeRspObject = rsp.qryResentChangeRspObject;
        if (qryResentChangeRspObject == null) {
            return;
        }
        mAdapter.setData(qryResentChangeRspObject.items);
        mAdapter.notifyDataSetChanged();
        if (null == getView()) {
            return;
        }
        getView().findViewById(R.id.layout_empty).setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

}
