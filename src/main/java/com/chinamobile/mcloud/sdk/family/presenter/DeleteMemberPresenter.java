/*
 * Presenter for removing members from a family cloud and paging through its member list. Each
 * method returns silently when SystemUtil.isCanRequest refuses. Otherwise it shows the shared
 * ProgressUtil spinner, calls DeleteMemberModel, and dismisses the spinner first in every callback
 * path before telling IDeleteMemberView whether the call succeeded. Success requires a parsed
 * reply whose result code is "0"; a null reply, a missing result or any other code is reported as
 * a failure.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember.DeleteCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.ProgressUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.model.DeleteMemberModel;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.view.IDeleteMemberView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;

public class DeleteMemberPresenter
{
    private Context mContext;
    private IDeleteMemberView mView;
    private DeleteMemberModel model;
    
    public DeleteMemberPresenter(Context pContext, IDeleteMemberView pView)
    {
        mContext = pContext;
        mView = pView;
        model = new DeleteMemberModel();
    }
    
    /**
     * Sends the whole member list in a single model call and reports one success or failure for
     * the batch.
     */
    public void deleteMember(String cloudId, List<CommonAccountInfo> memberList)
    {
        // When refused, no spinner is shown and the view gets no callback, so the caller must not
        // wait for one.
        if (!SystemUtil.isCanRequest(mContext))
        {
            return;
        }
        
        // The spinner is shown before the request so that both callbacks can close it; each exit
        // path dismisses it exactly once.
        ProgressUtil.getInstance().showProgress();
        model.deleteMember(cloudId, memberList, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // The exception is only logged; the view receives the same failure callback as for
                // a bad reply.
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
                mView.deleteFailed();
            }
            
            @Override
            public void onResponse(Call call, Response response)
            {
                ProgressUtil.getInstance().dismissProgress();
                // Parsing reads straight from the Response; a reply that cannot be parsed yields
                // null and falls into the failure branch.
                DeleteCloudMemberRsp rsp = JsonUtil.parseObject(response, DeleteCloudMemberRsp.class);
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode()))
                {
                    mView.deleteSuccess(rsp);
                }
                else
                {
                    mView.deleteFailed();
                }
            }
        });
    }
    
    /**
     * Queries one page of members as described by pageInfo. It uses the request manager's
     * listener, so the reply arrives already parsed and onFailed covers transport errors.
     */
    public void queryMembers(String cloudId, PageInfo pageInfo)
    {
        if (!SystemUtil.isCanRequest(mContext))
        {
            return;
        }
        
        ProgressUtil.getInstance().showProgress();
        model.queryMembers(cloudId, pageInfo, new CloudFamilyRequestManager.OnQueryMemberListener()
        {
            @Override
            public void onSuccess(QueryCloudMemberRsp rsp)
            {
                ProgressUtil.getInstance().dismissProgress();
                // A parsed reply can still carry a non-zero code or no result at all; both cases
                // count as a failed query.
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode()))
                {
                    mView.queryMembersSuccess(rsp);
                    
                }
                else
                {
                    mView.queryMembersFailed();
                }
            }
            
            @Override
            public void onFailed()
            {
                // On failure the progress is closed and the view is told the query failed.
                ProgressUtil.getInstance().dismissProgress();
                mView.queryMembersFailed();
            }
        });
    }
}
