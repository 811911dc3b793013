/*
 * Builds the family-album movie header view and fills its horizontal list from two network
 * queries. getTemplateMoveView inflates the layout, and initView wires the list, its two adapters
 * and the click handlers before initData starts the queries. Query results reach the anonymous
 * IAlbumTabView and then MyHandler. If the family has movies, up to six are shown and cached in
 * AlbumMovieCache. If it has none, up to five movie templates are shown instead. The singleton
 * keeps the context, cloud id, empty flag and last MovieBean between calls, so changeFamilyCloud
 * and onResumeMoveData reload into the same view, and the navigation methods branch on that state.
 */
package com.chinamobile.mcloud.sdk.family;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chinamobile.mcloud.community.manager.CloudSdkFamilyManager;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist.QueryContentListRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.ToastUtil;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.widget.roundedimageview.CloudSdkRoundedImageView;
import com.chinamobile.mcloud.sdk.family.adapter.HomeMovieAlbumAdapter;
import com.chinamobile.mcloud.sdk.family.adapter.MovieAlbumBarAdapter;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumMovieCache;
import com.chinamobile.mcloud.sdk.family.movie.lib.FaMovieKit;
import com.chinamobile.mcloud.sdk.family.movie.lib.bean.MovieBean;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.MaterialCallback;
import com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate.ChooseTemplateNewActivity;
import com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.MovieAlbumActivity;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.PreviewMovieActivity;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import com.chinamobile.mcloud.sdk.family.movie.util.conver.ConvertUtil;
import com.chinamobile.mcloud.sdk.family.movie.widget.irecyclerview.IRecyclerView;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IAlbumTabView;
import com.chinamobile.mcloud.sdk.trans.util.engine.Glide3Engine;
import com.chinamobile.mcloud.sdk.trans.util.engine.ImageEngineManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Only one instance exists, reached through getInstance, so later calls such as onResumeMoveData
 * and jumpToMoreTemplate act on the view built by the last getTemplateMoveView call.
 */
public class FaMoveManager {
    /**
     * What codes that MyHandler turns into showMovieTemplateData calls; the message object must be
     * a MovieBean.
     */
    private static final int       MSG_MOVIE_TEMPLATE_DATA = 5;//义集模板
    /**
     * What codes that MyHandler turns into showMovieAlbumData calls; the message object must be a
     * List of CloudContent.
     */
    private static final int       MSG_MOVIE_ALBUM_DATA    = 6;//相册数据

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls getInstance; every show method runs on that thread.
     */
    private MyHandler                      mHandler;
    /**
     * True after a successful movie query returns no items; showMovieAlbumData resets it to false.
     * It decides whether the "more" actions open the template chooser or the movie album list.
     */
    private boolean                        mIsMovieEmpty         = false;
    private IRecyclerView                  mMovieModuleRIv;
    private CloudSdkRoundedImageView       mMovieCardRiv;
    private ImageView                      mTimeMoreIv;
    private ImageView                      mMovieCardBgIv;
    private HomeMovieAlbumAdapter          mHomeMovieAlbumAdapter;
    private MovieAlbumBarAdapter           mHomeMovieAdapter;
    private IAlbumTabView                  mIAlbumTabView;
    private String                         mCloudId;
    /**
     * Last template response. Template mode stores it whatever its status, album mode only when
     * the status is 200; the navigation intents read its templateVOs.
     */
    private MovieBean                      mMovieBean;
    /**
     * Stays null until getTemplateMoveView runs; onResumeMoveData and jumpToMoreTemplate do
     * nothing while it is null.
     */
    private Context                        mContext;
    private boolean isHasNewMoveData = false;

    public static FaMoveManager getInstance() {
        // The Holder class is loaded only on this first call, so the instance, and with it the
        // handler's Looper, is created lazily.
        return FaMoveManager.Holder.mManager;
    }

    private static class Holder {
        public static FaMoveManager mManager = new FaMoveManager();
    }

    private class MyHandler extends Handler {
        private WeakReference<FaMoveManager> mFragment;

        MyHandler(FaMoveManager fragement) {
            mFragment = new WeakReference<>(fragement);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference points at the singleton itself, so within this class it always
            // resolves to the live manager.
            FaMoveManager baseFragment = mFragment.get();

            switch (msg.what) {
                case MSG_MOVIE_TEMPLATE_DATA:
                    baseFragment.showMovieTemplateData((MovieBean) msg.obj);
                    break;
                case MSG_MOVIE_ALBUM_DATA:
                    baseFragment.showMovieAlbumData((List<CloudContent>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private FaMoveManager() {
        mCloudId = "";
        mContext = null;
        mHandler = new MyHandler(this);
    }


    /**
     * Stores the context and cloud id, then inflates the header layout. The view is returned at
     * once, and its list is filled later, when the queries started by initView answer.
     */
    public View getTemplateMoveView(Context context,String mCloudId,String isComeFromMainUI){
        mContext = context;
        this.mCloudId = mCloudId;
        MovieCommonUtil.setFamilyCloudId(mCloudId);
        View view = View.inflate(context, R.layout.layout_main_album_movie_list_head, null);
        initView(view);
        return view;
    }
    /**
     * The order matters. The views must be found before initTemplateModule sets the layout manager
     * and click listener on them, and mIAlbumTabView must exist before initData, because the query
     * callbacks report through it.
     */
    private void initView(View view) {
        ImageEngineManager.getInstance().setImageEngine(new Glide3Engine());
        mMovieModuleRIv = (IRecyclerView) view.findViewById(R.id.rv_template_module);
        mTimeMoreIv = (ImageView) view.findViewById(R.id.iv_time_more);
        mMovieCardBgIv = (ImageView) view.findViewById(R.id.time_video_iv);
        mMovieCardRiv = (CloudSdkRoundedImageView) view.findViewById(R.id.time_cover_riv);
        // Both header sections are hidden, so only the list and the more icon remain visible.
        view.findViewById(R.id.time_layout_head).setVisibility(View.GONE);
        view.findViewById(R.id.album_head).setVisibility(View.GONE);
        initTemplateModule(mContext);
        initAlbumTabView();
        initData();
    }

    /**
     * Stores the new id as getTemplateMoveView does, and queries again as initData does: the
     * family list, whose match is stored for the preview's groupID, and the movie list from page 1.
     */
    public void changeFamilyCloud(String cloudId) {
        mCloudId = cloudId;
        MovieCommonUtil.setFamilyCloudId(mCloudId);
        initData();
    }

    /**
     * Adapts query results to the view. Only the movie-list and toast callbacks do anything; the
     * other callbacks are left empty.
     */
    private void initAlbumTabView() {
        mIAlbumTabView = new IAlbumTabView() {
            @Override
            public void getAlbumFailure(String cloudId) {
            }

            @Override
            public void hasAlbumsView(final List<CloudPhoto> allAlbums) {
            }

            @Override
            public void changeFamilyCloud(String familyId) {

            }

            @Override
            public void familyEmptyView() {

            }

            @Override
            public void getMovieListFail() {
                // Posted through mHandler so the card views are changed on the handler's thread,
                // whichever thread reports the failure.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMovieCardBgIv.setVisibility(View.GONE);
                        mMovieCardRiv.setImageResource(R.mipmap.fasdk_time_card_nor);
                    }
                });
            }

            @Override
            public void getMovieListSuccess(List<CloudContent> data) {
                // queryMovieContentList turns a null list into an empty one, so a family with no
                // movies lands here and gets the template strip instead.
                if (data.isEmpty()) {
                    mIsMovieEmpty = true;
                    FaMovieKit.getMovieMaterial(new MaterialCallback() {

                        @Override
                        public void onSuccess(MovieBean bean) {
                            mHandler.obtainMessage(MSG_MOVIE_TEMPLATE_DATA, bean).sendToTarget();
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                } else {
                    mHandler.obtainMessage(MSG_MOVIE_ALBUM_DATA, data).sendToTarget();
                }
            }

            @Override
            public void showKickedOut() {
                ToastUtil.showDefaultToast(mContext, mContext.getString(R.string.kicked_out));
            }

            @Override
            public void showFamilyCloudNotExist() {
                ToastUtil.showDefaultToast(mContext, mContext.getString(R.string.family_cloud_not_exist));
            }

            @Override
            public void showFamilyCloudNotFound() {
            }

            @Override
            public void noMoreAlbumList() {

            }

            @Override
            public void showNetErrorView() {

            }
        };
    }

    /**
     * Starts two independent requests with no ordering between them: the family list, whose
     * matching entry is stored for later use, and the first page of the movie list.
     */
    private void initData() {
        final CloudSdkFamilyManager.FamilyListCallback familyListCallback = new CloudSdkFamilyManager.FamilyListCallback() {
            @Override
            public void onSuccess(QueryFamilyCloudRsp data) {

                List<FamilyCloud> list = data.familyCloudList;
                // Only the first entry whose cloudID equals mCloudId is stored. If none matches,
                // FamilyCommonUtil keeps its previous value.
                for (FamilyCloud fc : list) {
                    if (mCloudId.equals(fc.cloudID)) {
                        FamilyCommonUtil.setFamilyCloud(fc);
                        break;
                    }
                }

            }

            @Override
            public void onFailed() {
            }
        };
        CloudSdkFamilyManager.getInstance().getFamilyList(mCloudId,new PageInfo(1, 1), familyListCallback);
        queryMovieContentList(mCloudId, 1);
    }

    /**
     * 查询相册列表
     *
     * @param cloudID 家庭云id
     * @param callback 回调
     */
    private void queryContentList(final String cloudID, int pageNum, Callback callback) {
        QueryContentListReq queryAlbumListReq = new QueryContentListReq();
        queryAlbumListReq.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        queryAlbumListReq.cloudID = cloudID;
        queryAlbumListReq.cloudType = 1;
        queryAlbumListReq.catalogType = 5;
        queryAlbumListReq.catalogID = "";
        queryAlbumListReq.sortDirection = 1;
        queryAlbumListReq.pageInfo = new PageInfo(6, pageNum);

        Map<String, String> headers = FamilyCommonUtil.getPostHeaders();
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryContentList";
        String jonStr = JsonUtil.object2JsonString(queryAlbumListReq);
        Logger.d("CloudSdkFamilyManager", "jonStr = " + jonStr);

        CloudSdkBaseNetWork.getInstance().requestJson("", url, jonStr, headers, callback);
    }

    /**
     * 查询相册列表
     *
     * @param cloudId 家庭云id
     * @param pageNum 第几页
     */
    private void queryMovieContentList(final String cloudId,int pageNum) {
        queryContentList(cloudId, pageNum, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mIAlbumTabView.getMovieListFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is parsed straight into the response type.
                QueryContentListRsp queryContentListRsp = JsonUtil.parseJsonObject(response.body().string(),
                        QueryContentListRsp.class);
                if (queryContentListRsp == null || queryContentListRsp.result == null) {
                    mIAlbumTabView.getMovieListFail();
                    return;
                }
                if ("0".equals(queryContentListRsp.result.getResultCode())) {
                    //保存相册瞬时数据
                    MovieCommonUtil.setCloudMoviePath(queryContentListRsp.path);
                    List<CloudContent> data = queryContentListRsp.cloudContentList;
                    if (data != null) {
                        mIAlbumTabView.getMovieListSuccess(data);
                    } else {
                        mIAlbumTabView.getMovieListSuccess(new ArrayList<CloudContent>());
                    }
                } else {
                    mIAlbumTabView.getMovieListFail();
                }
            }
        });
    }

    /**
     * One horizontal list serves both modes, and whichever show method ran last decides which
     * adapter is attached. The two adapters and the more icon all pick their target screen from
     * mIsMovieEmpty and mMovieBean.
     */
    private void initTemplateModule(final Context context) {
        mMovieModuleRIv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mHomeMovieAlbumAdapter = new HomeMovieAlbumAdapter(context, new HomeMovieAlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CloudContent content, int position) {
                // Looks up the image list by the contentID of the item at the clicked position,
                // then hands its images and selected index to the preview.
                ImageContentList imageContentList = mHomeMovieAlbumAdapter.getImageContentList(mHomeMovieAlbumAdapter.getItem(position).contentID);
                // The preview receives its data through static ZoomActivityData fields rather than
                // intent extras, so all of them are set before startActivity. groupID and photoID
                // come from the cloud id and from the path saved by queryMovieContentList.
                McsTypeChangeInfo info = new McsTypeChangeInfo();
                info.contentItems = imageContentList.imageList;
                ZoomActivityData.position = imageContentList.selectedImageIndex;
                ZoomActivityData.info = info;
                ZoomActivityData.showBottom = true;
                ZoomActivityData.bean = null;
                ZoomActivityData.zoomType = 3;
                ZoomActivityData.groupID = MovieCommonUtil.getFamilyCloudId();
                ZoomActivityData.photoID = MovieCommonUtil.getCloudMoviePath();
                Intent intent = new Intent(mContext, PreviewMovieActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onMoreCollectClick() {
                // In template mode this click does nothing. Otherwise the movie album opens with
                // the template list; an empty MovieBean is created first if no template response
                // has arrived yet.
                if (!mIsMovieEmpty) {
                    Intent intent = new Intent(context, MovieAlbumActivity.class);
                    if (mMovieBean == null) {
                        mMovieBean = new MovieBean();
                    }
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                    mContext.startActivity(intent);
                }
            }
        });

        mHomeMovieAdapter = new MovieAlbumBarAdapter(context, new MovieAlbumBarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MovieBean.TemplateModel content, int position) {
                Intent intent = new Intent(context, ChooseTemplateNewActivity.class);
                // Prefers the full template list over the adapter's own, which
                // showMovieTemplateData cut to five. With eight templates, clicking the third
                // passes all eight with CLICK_POS 2, so the chooser opens on the same template.
                if (mMovieBean != null){
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                }else{
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mHomeMovieAdapter.getCollection());
                }
                intent.putExtra(ChooseTemplateNewActivity.CLICK_POS, position);
                context.startActivity(intent);
            }

            @Override
            public void onMakeMovieBtnClick(MovieBean.TemplateModel content) {
            }
        });

        mTimeMoreIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Same branching as jumpToMoreTemplate: the empty state opens the template chooser
                // at position 0, and the movie state opens the album list.
                if (mIsMovieEmpty) {
                    Intent intent = new Intent(context, ChooseTemplateNewActivity.class);
                    if (mMovieBean == null) {
                        mMovieBean = new MovieBean();
                    }
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                    intent.putExtra(ChooseTemplateNewActivity.CLICK_POS, 0);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MovieAlbumActivity.class);
                    if (mMovieBean == null) {
                        mMovieBean = new MovieBean();
                    }
                    intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Switches the list to album mode. It shows at most six movies, fetches templates again for
     * the bar adapter, and caches the shown movies.
     */
    private void showMovieAlbumData(List<CloudContent> data) {
        mIsMovieEmpty = false;
        if (data == null) {
            data = new ArrayList<>();
        }
        List<CloudContent> list = new ArrayList<>();
        // Keeps only the first six: ten items show items 0 to 5, while four items are all shown.
        if (data.size() >= 6) {
            for (int i = 0; i < 6; i++) {
                list.add(data.get(i));
            }
        } else {
            list.addAll(data);
        }
        mMovieModuleRIv.setAdapter(mHomeMovieAlbumAdapter);
        mHomeMovieAlbumAdapter.setCollection(list);
        // The template list is stored only on status 200 with a non-null list, and it is not cut
        // to five here. This keeps mMovieBean.templateVOs complete for the more actions.
        FaMovieKit.getMovieMaterial(new MaterialCallback() {

            @Override
            public void onSuccess(MovieBean bean) {
                if (bean.statusCode == 200 && bean.templateVOs != null) {
                    mMovieBean = bean;
                    mHomeMovieAdapter.setCollection(bean.templateVOs);
                }
            }

            @Override
            public void onFail() {

            }
        });
        //缓存数据到AlbumMovieCache
        AlbumMovieCache.getInstance().clearAlbumDetailList();
        List<ContentInfo> albumDetailList = new ArrayList<>();
        for (CloudContent conent : list) {
            albumDetailList.add(ConvertUtil.convertCloudToContent(conent));
        }
        AlbumMovieCache.getInstance().setAlbumDetailList(albumDetailList);
    }

    /**
     * Switches the list to template mode. The bean is stored even on a bad status, but the adapter
     * is replaced and filled only when the status is 200 and the list is non-null.
     */
    private void showMovieTemplateData(MovieBean bean) {
        mMovieBean = bean;
        if (bean.statusCode == 200 && bean.templateVOs != null) {
            mMovieModuleRIv.setAdapter(mHomeMovieAdapter);

            List<MovieBean.TemplateModel> list = new ArrayList<>();
            // Shows at most five templates: seven give items 0 to 4, while exactly five are all
            // shown.
            if (bean.templateVOs.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    list.add(bean.templateVOs.get(i));
                }
            } else {
                list.addAll(bean.templateVOs);
            }
            mHomeMovieAdapter.setCollection(list);
        }
    }

    public void isHasNewMoveData(boolean isHasNewMoveData){
        this.isHasNewMoveData = isHasNewMoveData;
    }

    /**
     * Reloads only after getTemplateMoveView has run, with a non-empty cloud id, and when
     * MovieCommonUtil reports a change. The change flag is cleared first, so each change triggers
     * one reload.
     */
    public void onResumeMoveData(){
        if (mContext != null && !StringUtil.isNullOrEmpty(mCloudId) && MovieCommonUtil.isHasNewMoveChange()){
            MovieCommonUtil.isHasMoveChange(false);
            initData();
        }
    }
    /**
     * Does nothing until getTemplateMoveView has set the context. It then opens the same screens
     * as the more icon, by the same rules.
     */
    public void jumpToMoreTemplate(){

        if (mContext != null) {
            if (mIsMovieEmpty) {
                Intent intent = new Intent(mContext, ChooseTemplateNewActivity.class);
                if (mMovieBean == null) {
                    mMovieBean = new MovieBean();
                }
                intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                intent.putExtra(ChooseTemplateNewActivity.CLICK_POS, 0);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent(mContext, MovieAlbumActivity.class);
                if (mMovieBean == null) {
                    mMovieBean = new MovieBean();
                }
                intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, (Serializable) mMovieBean.templateVOs);
                mContext.startActivity(intent);
            }
        }
    }
}
