/*
 * Copies folders and files from the user's personal space into a family cloud or a group by
 * creating a batch operation task on the server and then polling that task until it ends.
 * copyToFamily and copyToGroup post the create request. When the response carries a task ID, they
 * schedule a delayed detail query on a main-looper Handler. Each detail response does one of three
 * things: it schedules another query, reports success, or reports failure through OnCopyListener.
 * Request tags and their pending Runnables are kept in mHandlerTaskMap, so clear() can cancel
 * in-flight requests and scheduled polls together. The family and group paths mirror each other
 * but use different servers, request types and account blocks.
 */
package com.chinamobile.mcloud.community.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BatchOprTask;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.IdRspInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createbatchoprtask.PSBOCreateBatchOprTaskReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createbatchoprtask.PSBOCreateBatchOprTaskRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querybatchoprtaskdetail.PSBOQueryBatchOprTaskDetailReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querybatchoprtaskdetail.PSBOQueryBatchOprTaskDetailRsp;
import com.chinamobile.mcloud.sdk.base.data.groupcreatebatchoprtask.ISBOCreateBatchOprTaskReq;
import com.chinamobile.mcloud.sdk.base.data.groupcreatebatchoprtask.ISBOCreateBatchOprTaskRsp;
import com.chinamobile.mcloud.sdk.base.data.groupquerybatchoprtaskdetail.ISBOIdRspInfo;
import com.chinamobile.mcloud.sdk.base.data.groupquerybatchoprtaskdetail.ISBOQueryBatchOprTaskDetailReq;
import com.chinamobile.mcloud.sdk.base.data.groupquerybatchoprtaskdetail.ISBOQueryBatchOprTaskDetailRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import okhttp3.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人空间转存管理类
 */
public class CloudSdkPersonalStoreManager {
    /**
     * Receives the final outcome of one copy. onSuccess gets an empty string on full success and
     * the decimal count of copied items on partial success. onFailed gets an empty string,
     * ERROR_DEFAULT or ERROR_STORAGE_SIZE.
     */
    public interface OnCopyListener {
        void onFailed(String error);
        void onSuccess(String count);
    }

    /**
     * Lets onTaskDetailResult hand back the two steps that differ between the family and group
     * responses: counting copied items from the typed response lists, and scheduling the next
     * poll.
     */
    public interface TaskDetailCallBack {
        void onPartSuccess();
        void query();
    }

    /**
     * 相册
     */
    public static final int FILE_TYPE_PHOTO_ALBUM = 1000;

    /**
     * 音乐
     */
    public static final int FILE_TYPE_MUSIC = 1001;

    /**
     * 文档
     */
    public static final int FILE_TYPE_DOCUMENT = 1002;
    /**
     * getRequestTag appends the current time in milliseconds to these prefixes. The resulting tag
     * names one request, serves as its key in mHandlerTaskMap and is the value later passed to
     * cancelTag.
     */
    private static final String REQUEST_TAG_FAMILY_TASK_CREATE = "family_task_create_";
    private static final String REQUEST_TAG_FAMILY_TASK_DETAIL = "family_task_detail_";
    private static final String REQUEST_TAG_GROUP_TASK_CREATE = "group_task_create_";
    private static final String REQUEST_TAG_GROUP_TASK_DETAIL = "group_task_detail_";

    /**
     * Poll delays in milliseconds. The first detail query waits 3000 after the task is created,
     * and each re-poll waits 2000.
     */
    private static final int QUERY_TIME_FIRST = 3000;
    private static final int QUERY_TIME_NORMAL = 2000;


    /**
     * Only this create-error code on the family path is turned into ERROR_STORAGE_SIZE for the
     * listener. Any other create error gives ERROR_EMPTY.
     */
    private static final String ERROR_CODE_COPY_TO_FAMILY = "1809111400";
    private static final String ERROR_EMPTY = "";
    private static final String ERROR_DEFAULT = "转存失败，请稍后再试";
    private static final String ERROR_STORAGE_SIZE = "转存失败，转存内容不能超过200";

    private static final String NET_END = "/";
    private static final String COUNT_SUCCESS_DEFAULT = "";
    private static final int COUNT_DEFAULT = 0;

    /**
     * Maps each cancellable request tag to its scheduled Runnable. Create requests are stored with
     * a null Runnable because only their network call needs cancelling.
     */
    private HashMap<String, Runnable> mHandlerTaskMap = new HashMap<>();

    private void queryFamilyTaskDetail(String tag, String taskID, OnCopyListener onCopyListener){
        queryFamilyBatchOprTaskDetail(tag, taskID, onCopyListener);
    }

    private void queryGroupTaskDetail(String tag, String taskID, OnCopyListener onCopyListener){
        queryGroupBatchOprTaskDetail(tag, taskID, onCopyListener);
    }

    /**
     * Adds a trailing slash only when it is missing: "api" becomes "api/", while "api/" is
     * returned unchanged. A null or empty base is returned as is.
     */
    private String getBaseUrl(String baseUrl){
        if (TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        return baseUrl.endsWith(NET_END) ? baseUrl : baseUrl + NET_END;
    }

    private CommonAccountInfo getCommonAccountInfo(){
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = CloudSdkAccountManager.getUserInfo().getAccount();
        commonAccountInfo.accountType = "1";
        return commonAccountInfo;
    }

    /**
     * An item counts as copied when its reason is empty. Null entries, and a null or empty list,
     * add nothing. For example, reasons [null, "x", ""] give 2.
     */
    private int getFamilySuccessCount(List<IdRspInfo> list){
        int count = COUNT_DEFAULT;
        if(list == null || list.isEmpty()){
            return count;
        }
        for (IdRspInfo info : list) {
            if (info != null && TextUtils.isEmpty(info.reason)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Same counting rule as getFamilySuccessCount, applied to the group response item type.
     */
    private int getGroupSuccessCount(List<ISBOIdRspInfo> list){
        int count = COUNT_DEFAULT;
        if(list == null || list.isEmpty()){
            return count;
        }
        for (ISBOIdRspInfo info : list) {
            if (info != null && TextUtils.isEmpty(info.reason)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the group server's account block from the same account and type as
     * getCommonAccountInfo, but in the McsAccountInfo shape.
     */
    private McsAccountInfo getMcsAccountInfo(){
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        return accountInfo;
    }

    /**
     * Two calls with the same prefix in the same millisecond return the same tag, so the later put
     * into mHandlerTaskMap replaces the earlier entry.
     */
    private String getRequestTag(String tagPrefix){
        return tagPrefix + System.currentTimeMillis();
    }

    private boolean notEmpty(List<?> list){
        return !(list == null || list.isEmpty());
    }

    /**
     * Turns one task snapshot into the next step. A null task, listener or callback returns
     * without reporting anything.
     */
    private void onTaskDetailResult(BatchOprTask batchOprTask, OnCopyListener onCopyListener, TaskDetailCallBack callBack){
        if(batchOprTask == null || onCopyListener == null || callBack == null){
            return;
        }

        // status 0/1: task still running, query again; 2: task finished, check the result code
        int taskStatus = batchOprTask.taskStatus;
        switch (taskStatus){
            case 0:
            case 1:
                callBack.query();
                break;
            case 2:
                int taskResultCode = batchOprTask.taskResultCode;
                // Result code 1 reports success with an empty count, and 2 leaves the counting to
                // the caller. For example, status 2 with result code 3 reports ERROR_DEFAULT.
                if(taskResultCode == 1){
                    onCopyListener.onSuccess(COUNT_SUCCESS_DEFAULT);
                }else if(taskResultCode == 2){
                    callBack.onPartSuccess();
                }else{
                    onCopyListener.onFailed(ERROR_DEFAULT);
                }
                break;
            // Any status other than 0, 1 or 2 ends polling as a failure.
            default:
                onCopyListener.onFailed(ERROR_DEFAULT);
                break;
        }
    }

    /**
     * Sends one detail query for the family task and routes its task snapshot through
     * onTaskDetailResult. The callbacks supply the family-typed item lists and the family re-poll.
     */
    private void queryFamilyBatchOprTaskDetail(String tag, String taskID, OnCopyListener onCopyListener) {
        if (onCopyListener == null) {
            return;
        }

        PSBOQueryBatchOprTaskDetailReq req = new PSBOQueryBatchOprTaskDetailReq();
        req.commonAccountInfo = getCommonAccountInfo();
        req.taskID = taskID;

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = getBaseUrl(CloudSdkBaseUrlConfig.BASE_URL_PSBO) + "/andAlbum/openApi/queryBatchOprTaskDetailV2";
        String postBody = JsonUtil.object2JsonString(req);

        CloudSdkBaseNetWork.getInstance().requestJson(tag, url, postBody, header, new CloudSdkCallback<PSBOQueryBatchOprTaskDetailRsp>(false) {
            @Override
            public void onError(String code, String msg, Response response) {
                // A network or server error while polling ends the copy with an empty message
                // rather than ERROR_DEFAULT.
                onCopyListener.onFailed(ERROR_EMPTY);
            }

            @Override
            public void onSuccess(PSBOQueryBatchOprTaskDetailRsp rsp, String debug, Response response) {
                if(rsp != null && rsp.batchOprTask != null){
                    BatchOprTask batchOprTask = rsp.batchOprTask;
                    onTaskDetailResult(batchOprTask, onCopyListener, new TaskDetailCallBack() {
                        @Override
                        public void onPartSuccess() {
                            // Adds copied items from both lists. For example, 2 copied catalogs
                            // and 3 copied contents report "5".
                            int successCount = getFamilySuccessCount(rsp.catalogList) + getFamilySuccessCount(rsp.contentList);
                            onCopyListener.onSuccess(successCount + "");
                        }

                        @Override
                        public void query() {
                            // Schedules the next poll 2000 ms later under a fresh tag, which
                            // clear() can still cancel.
                            startFamilyQueryTaskDetail(taskID, QUERY_TIME_NORMAL, onCopyListener);
                        }
                    });
                }
            }

            @Override
            public String getDefaultMsg() {
                return ERROR_DEFAULT;
            }
        });
    }

    /**
     * Group counterpart of queryFamilyBatchOprTaskDetail, using the group server URL and
     * McsAccountInfo. The status handling is shared through onTaskDetailResult.
     */
    private void queryGroupBatchOprTaskDetail(String tag, String taskID, OnCopyListener onCopyListener) {
        if (onCopyListener == null) {
            return;
        }

        ISBOQueryBatchOprTaskDetailReq req = new ISBOQueryBatchOprTaskDetailReq();
        req.accountInfo = getMcsAccountInfo();
        req.taskID = taskID;

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = getBaseUrl(CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER) + "/isbo/openApi/queryBatchOprTaskDetailV2";
        String postBody = JsonUtil.object2JsonString(req);

        CloudSdkBaseNetWork.getInstance().requestJson(tag, url, postBody, header, new CloudSdkCallback<ISBOQueryBatchOprTaskDetailRsp>(false) {
            @Override
            public void onError(String code, String msg, Response response) {
                onCopyListener.onFailed(ERROR_EMPTY);
            }

            @Override
            public void onSuccess(ISBOQueryBatchOprTaskDetailRsp rsp, String debug, Response response) {
                if(rsp != null && rsp.batchOprTask != null){
                    BatchOprTask batchOprTask = rsp.batchOprTask;
                    onTaskDetailResult(batchOprTask, onCopyListener, new TaskDetailCallBack() {
                        @Override
                        public void onPartSuccess() {
                            int successCount = getGroupSuccessCount(rsp.catalogList) + getGroupSuccessCount(rsp.contentList);
                            onCopyListener.onSuccess(successCount + "");
                        }

                        @Override
                        public void query() {
                            startGroupQueryTaskDetail(taskID, QUERY_TIME_NORMAL, onCopyListener);
                        }
                    });
                }
            }

            @Override
            public String getDefaultMsg() {
                return ERROR_DEFAULT;
            }
        });
    }

    /**
     * Reads the tag back from the OkHttp request and, when it is a String, removes that key so
     * clear() stops tracking a request that has already answered.
     */
    private void removeRequestTag(Response response){
        if(response != null && response.request().tag() instanceof String){
            String tag = (String) response.request().tag();
            mHandlerTaskMap.remove(tag);
        }
    }

    /**
     * The Runnable is stored under the same tag the query will send with. This lets clear() both
     * remove the pending post and cancel the request once it is sent.
     */
    private void startFamilyQueryTaskDetail(String taskID, long time, OnCopyListener onCopyListener){
        String requestTag = getRequestTag(REQUEST_TAG_FAMILY_TASK_DETAIL);
        Runnable task = () -> {
            queryFamilyTaskDetail(requestTag, taskID, onCopyListener);
        };
        mHandlerTaskMap.put(requestTag, task);
        mHandler.postDelayed(task, time);
    }

    /**
     * Group counterpart of startFamilyQueryTaskDetail, with the same tag and map handling.
     */
    private void startGroupQueryTaskDetail(String taskID, long time, OnCopyListener onCopyListener){
        String requestTag = getRequestTag(REQUEST_TAG_GROUP_TASK_DETAIL);
        Runnable task = () -> {
            queryGroupTaskDetail(requestTag, taskID, onCopyListener);
        };
        mHandlerTaskMap.put(requestTag, task);
        mHandler.postDelayed(task, time);
    }

    /**
     * Bound to the main looper, so every scheduled poll, and the detail request it sends, starts
     * on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Cancels every tracked request by tag and removes every pending poll, then empties the map.
     * After this, no scheduled poll of an ongoing copy will run.
     */
    public void clear(){
        for(String tag : mHandlerTaskMap.keySet()){
            if(!TextUtils.isEmpty(tag)){
                CloudSdkBaseNetWork.getInstance().cancelTag(tag);
            }
            // Entries for create requests hold null, so for those only the network cancel applies.
            Runnable task = mHandlerTaskMap.get(tag);
            if(task != null){
                mHandler.removeCallbacks(task);
            }
        }
        mHandlerTaskMap.clear();
    }

    /**
     * @param copyToFamilyCatalogIds  要转存到家庭创建的目录id集合
     * @param copyToFamilyContentIds 要转存到家庭创建的内容id集合
     * @param familyCloudID 家庭云id
     * @param destCatalogType 目标目录类型
     * @param destCatalogID   目标目录id
     */
    public void copyToFamily(List<String> copyToFamilyCatalogIds,
                             List<String> copyToFamilyContentIds,
                             String familyCloudID,  int destCatalogType, String destCatalogID,
                             OnCopyListener onCopyListener) {
        PSBOCreateBatchOprTaskReq req = new PSBOCreateBatchOprTaskReq();
        req.commonAccountInfo = getCommonAccountInfo();
        req.taskType = 1;
        req.sourceType = 3;

        // Catalog and content ids are sent only when their list is non-empty. Otherwise
        // catalogList or contentList is left unset.
        if (notEmpty(copyToFamilyCatalogIds)) {
            req.catalogList = copyToFamilyCatalogIds.toArray(new String[0]);
        }
        if (notEmpty(copyToFamilyContentIds)) {
            req.contentList = copyToFamilyContentIds.toArray(new String[0]);
        }

        req.destType = 1;
        req.destCloudID =  familyCloudID;
        req.destCatalogType = destCatalogType;
        // destPath is given the destination catalog ID exactly as passed in.
        req.destPath = destCatalogID;

        // Registering the tag before sending lets clear() cancel the create request while it is
        // still in flight.
        String requestTag = getRequestTag(REQUEST_TAG_FAMILY_TASK_CREATE);
        mHandlerTaskMap.put(requestTag, null);

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = getBaseUrl(CloudSdkBaseUrlConfig.BASE_URL_PSBO) + "/andAlbum/openApi/createBatchOprTaskV2";
        String postBody = JsonUtil.object2JsonString(req);

        CloudSdkBaseNetWork.getInstance().requestJson(requestTag,
                url,
                postBody,
                header,
                new CloudSdkCallback<PSBOCreateBatchOprTaskRsp>(false) {
                    @Override
                    public void onError(String code, String msg, Response response) {
                        String error = ERROR_EMPTY;
                        if(ERROR_CODE_COPY_TO_FAMILY.equals(code)){
                            error = ERROR_STORAGE_SIZE;
                        }

                        if(onCopyListener != null){
                            onCopyListener.onFailed(error);
                        }
                    }

                    @Override
                    public void onSuccess(PSBOCreateBatchOprTaskRsp rsp, String debug, Response response) {
                        // The create call has answered, so its tag is dropped. Polling then runs
                        // under its own new tag.
                        removeRequestTag(response);
                        // A success response without a task ID cannot be polled, so it is reported
                        // as ERROR_DEFAULT.
                        if(rsp != null && rsp.isSuccess() && !TextUtils.isEmpty(rsp.taskID)){
                            startFamilyQueryTaskDetail(rsp.taskID, QUERY_TIME_FIRST, onCopyListener);
                        }else{
                            if(onCopyListener != null){
                                onCopyListener.onFailed(ERROR_DEFAULT);
                            }
                        }
                    }

                    @Override
                    public String getDefaultMsg() {
                        return ERROR_DEFAULT;
                    }
                });
    }

    /**
     * @param copyToGroupContentIds  要转存到群组创建的目录/内容id集合
     * @param copyToGroupCatalogIds 要转存到群组创建的目录/内容id集合
     * @param destCatalogID   目标目录id
     */
    public void copyToGroup(String groupCloudID, List<String> copyToGroupCatalogIds, List<String> copyToGroupContentIds, String destCatalogID, OnCopyListener onCopyListener) {
        ISBOCreateBatchOprTaskReq req = new ISBOCreateBatchOprTaskReq();
        req.accountInfo = getMcsAccountInfo();
        req.taskType = 1;
        req.srcType = 3;
        // Unlike copyToFamily, both lists are set exactly as passed in, so a null or empty list is
        // included as is rather than left unset.
        req.catalogList = copyToGroupCatalogIds;
        req.contentList = copyToGroupContentIds;
        req.destType = 2;
        req.destGroupID = groupCloudID;
        req.destPath = destCatalogID;

        String requestTag = getRequestTag(REQUEST_TAG_GROUP_TASK_CREATE);
        mHandlerTaskMap.put(requestTag, null);

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = getBaseUrl(CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER) + "/isbo/openApi/createBatchOprTask";
        String postBody = JsonUtil.object2JsonString(req);

        // Same tag registration and polling start as copyToFamily. Here any create error reports
        // an empty message, with no code-specific text.
        CloudSdkBaseNetWork.getInstance().requestJson(requestTag,
                url,
                postBody,
                header,
                new CloudSdkCallback<ISBOCreateBatchOprTaskRsp>() {
                    @Override
                    public void onError(String code, String msg, Response response) {
                        if(onCopyListener != null){
                            onCopyListener.onFailed(ERROR_EMPTY);
                        }
                    }

                    @Override
                    public void onSuccess(ISBOCreateBatchOprTaskRsp rsp, String debug, Response response) {
                        removeRequestTag(response);
                        if(rsp != null && rsp.isSuccess() && !TextUtils.isEmpty(rsp.taskID)){
                            startGroupQueryTaskDetail(rsp.taskID, QUERY_TIME_FIRST, onCopyListener);
                        }else{
                            if(onCopyListener != null){
                                onCopyListener.onFailed(ERROR_DEFAULT);
                            }
                        }
                    }

                    @Override
                    public String getDefaultMsg() {
                        return ERROR_DEFAULT;
                    }
                });
    }
}
