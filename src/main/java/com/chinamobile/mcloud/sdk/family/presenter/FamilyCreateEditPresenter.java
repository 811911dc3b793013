/*
 * Presenter for creating and renaming a family cloud, renaming the user's member entry, and
 * reading family disk info from either of two services. Every method follows the same order:
 * return silently if SystemUtil.isCanRequest refuses, show the ProgressUtil spinner, call
 * FamilyCreateEditModel, and dismiss the spinner first in each callback before notifying
 * IFamilyCreateEditView. The two disk queries share overloaded success and failure callbacks, and
 * their failure callback can receive null.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.createfamilycloud.CreateFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifycloudmember.ModifyCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyfamilycloud.ModifyFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetFamilyDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.ProgressUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.model.FamilyCreateEditModel;
import com.chinamobile.mcloud.sdk.family.view.IFamilyCreateEditView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class FamilyCreateEditPresenter
{
    private IFamilyCreateEditView mView;
    private Context mContext;
    private FamilyCreateEditModel mModel;
    
    public FamilyCreateEditPresenter(Context pContext, IFamilyCreateEditView pView)
    {
        mContext = pContext;
        mView = pView;
        mModel = new FamilyCreateEditModel();
    }
    
    /**
     * Creates a family with the given name. A parsed reply goes to the success or failure callback
     * depending on its result code.
     */
    public void createFamily(String cloudName)
    {
        if (!SystemUtil.isCanRequest(mContext))
        {
            return;
        }
        
        ProgressUtil.getInstance().showProgress();
        mModel.createFamily(cloudName, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // On a network error this callback only logs the exception and closes the spinner.
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
            }
            
            @Override
            public void onResponse(Call call, Response response)
            {
                ProgressUtil.getInstance().dismissProgress();
                CreateFamilyCloudRsp rsp = JsonUtil.parseObject(response, CreateFamilyCloudRsp.class);
                // Both callbacks need a parsed reply with a result. Without one, the spinner is
                // still closed.
                if (rsp != null && rsp.result != null)
                {
                    String resultCode = rsp.result.getResultCode();
                    if ("0".equals(resultCode))
                    {
                        mView.createFamilySuccess(rsp);
                    }
                    else if("1809011503".equals(resultCode)){
                        rsp.result.setResultDesc("家庭数量达到最大限制");
                        mView.createFamilyFailed(rsp);
                    }
                    else
                    {
                        mView.createFamilyFailed(rsp);
                    }
                }
            }
        });
    }
    
    /**
     * Renames the family cloud cloudId to name; the raw reply goes to the success or failure
     * callback so the view can read its details.
     */
    public void modifyFamily(String cloudId, String name)
    {
        if (!SystemUtil.isCanRequest(mContext))
        {
            return;
        }
        
        ProgressUtil.getInstance().showProgress();
        mModel.modifyFamily(cloudId, name, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
            }
            
            @Override
            public void onResponse(Call call, Response response)
            {
                ProgressUtil.getInstance().dismissProgress();
                ModifyFamilyCloudRsp rsp = JsonUtil.parseObject(response, ModifyFamilyCloudRsp.class);
                if (rsp != null && rsp.result != null)
                {
                    if ("0".equals(rsp.result.getResultCode()))
                    {
                        mView.modifyFamilySuccess(rsp);
                    }
                    else
                    {
                        mView.modifyFamilyFailed(rsp);
                    }
                }
            }
        });
    }
    
    /**
     * Changes the member entry in cloudId using name. The flow matches modifyFamily, with a
     * ModifyCloudMemberRsp reply.
     */
    public void modifyMember(String cloudId, String name)
    {
        if (!SystemUtil.isCanRequest(mContext))
        {
            return;
        }
        
        ProgressUtil.getInstance().showProgress();
        mModel.modifyMember(cloudId, name, new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
            }
            
            @Override
            public void onResponse(Call call, Response response)
            {
                ProgressUtil.getInstance().dismissProgress();
                ModifyCloudMemberRsp rsp = JsonUtil.parseObject(response, ModifyCloudMemberRsp.class);
                if (rsp != null && rsp.result != null)
                {
                    if ("0".equals(rsp.result.getResultCode()))
                    {
                        mView.modifyMemberSuccess(rsp);
                    }
                    else
                    {
                        mView.modifyMemberFailed(rsp);
                    }
                }
            }
        });
    }
    
    /**
     * Reads family disk info from the service that answers with GetUserInfoRsp; success requires
     * result code "0".
     */
    public void queryFamilyDiskInfo()
    {
        if (!SystemUtil.isCanRequest(mContext))
        {
            return;
        }
        
        ProgressUtil.getInstance().showProgress();
        mModel.queryFamilyDiskInfo(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
                // The cast picks the GetUserInfoRsp overload of queryFamilyDiskInfoFailed; a bare
                // null would match both overloads.
                mView.queryFamilyDiskInfoFailed((GetUserInfoRsp) null);
            }
            
            @Override
            public void onResponse(Call call, Response response)
            {
                ProgressUtil.getInstance().dismissProgress();
                GetUserInfoRsp rsp = JsonUtil.parseObject(response, GetUserInfoRsp.class);
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode()))
                {
                    mView.queryFamilyDiskInfoSuccess(rsp);
                }
                else
                {
                    // rsp may be null here when parsing fails, so the view's failure handler must
                    // handle both a null reply and a reply with an error code.
                    mView.queryFamilyDiskInfoFailed(rsp);
                }
            }
        });
    }

    /**
     * Disk-info query for the service that answers with PDSGetFamilyDiskInfoRsp. Its success check
     * differs from the other methods: it uses a top-level code and a data payload rather than a
     * result object.
     */
    public void queryPDSFamilyDiskInfo(){
        if (!SystemUtil.isCanRequest(mContext))
        {
            return;
        }

        ProgressUtil.getInstance().showProgress();
        mModel.queryPDSFamilyDiskInfo(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
                // The cast selects the PDSGetFamilyDiskInfoRsp overload, matching the success type
                // used in onResponse.
                mView.queryFamilyDiskInfoFailed((PDSGetFamilyDiskInfoRsp) null);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                ProgressUtil.getInstance().dismissProgress();
                PDSGetFamilyDiskInfoRsp rsp = JsonUtil.parseObject(response,
                        PDSGetFamilyDiskInfoRsp.class);
                // Success needs both the code "0000" and a non-null data payload. A reply with
                // code "0000" but no data still goes to the failure callback.
                if (rsp != null && rsp.getData() != null && "0000".equals(rsp.getCode()))
                {
                    mView.queryFamilyDiskInfoSuccess(rsp);
                }
                else
                {
                    mView.queryFamilyDiskInfoFailed(rsp);
                }
            }
        });
    }

}
