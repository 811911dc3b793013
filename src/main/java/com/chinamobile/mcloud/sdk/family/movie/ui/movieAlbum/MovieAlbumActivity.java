/*
 * Shows the family cloud's movie album as a pull-to-refresh list. Each resume triggers a full
 * reload through MovieAlbumPresenter, which answers through the IMovieAlbumView callbacks, and
 * pulling up requests further items to append. A multi-status layout switches between loading,
 * retry, empty and normal states, and that status also decides whether leaving the page posts a
 * RefreshAlbumMovieEvent. Tapping an item hands its images to PreviewMovieActivity through static
 * ZoomActivityData fields, and the title's right button opens ChooseTemplateNewActivity. Every
 * successful load also replaces the AlbumMovieCache detail list.
 */
package com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseActivity;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsTypeChangeInfo;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.data.ImageContentList;
import com.chinamobile.mcloud.sdk.common.event.RefreshAlbumMovieEvent;
import com.chinamobile.mcloud.sdk.common.itemdecoration.Divider;
import com.chinamobile.mcloud.sdk.common.itemdecoration.LinearItemDecoration;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.movie.common.cache.AlbumMovieCache;
import com.chinamobile.mcloud.sdk.family.movie.ui.adapter.MovieAlbumAdapter;
import com.chinamobile.mcloud.sdk.family.movie.ui.chooseTemplate.ChooseTemplateNewActivity;
import com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.presenter.MovieAlbumPresenter;
import com.chinamobile.mcloud.sdk.family.movie.ui.movieAlbum.view.IMovieAlbumView;
import com.chinamobile.mcloud.sdk.family.movie.ui.previewMovie.PreviewMovieActivity;
import com.chinamobile.mcloud.sdk.family.movie.util.MovieCommonUtil;
import com.chinamobile.mcloud.sdk.family.movie.util.conver.ConvertUtil;
import com.d.lib.aster.R;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Des: 影集相册
 */
public class MovieAlbumActivity extends CloudSdkBaseActivity implements CloudSdkPullRefreshLayout.onRefreshListener, IMovieAlbumView {
    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private CloudSdkCommonMultiStatusLayout mMultiStatusLayout;
    private MovieAlbumPresenter mPresenter;
    /**
     * The movie list from the launching intent's extra, forwarded unchanged to
     * ChooseTemplateNewActivity; it is null if the extra was absent.
     */
    private Serializable mMovieList ;
    private MovieAlbumAdapter mAdapter;
    /**
     * Request code for the preview launched by an item tap.
     */
    private final int REQUEST_PREVIEW_MOVIE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_album);
        mMovieList = getIntent().getSerializableExtra(ChooseTemplateNewActivity.MOVIE_LIST);
        mPresenter = new MovieAlbumPresenter(this,this);
        initView();
    }

    private void initRecyclerView() {
        CloudSdkPullRefreshLayout cloudSdkPullRefreshLayout = (CloudSdkPullRefreshLayout) findViewById(R.id.pullRefreshLayout);
        cloudSdkPullRefreshLayout.setOnRefresh(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Transparent 20dip dividers only add spacing between items.
        LinearItemDecoration linearItemDecoration = new LinearItemDecoration(new Divider.Builder()
                .sizeInPx(SystemUtil.dip2px(this, 20))
                .color(Color.parseColor("#00000000"))
                .build());
        recyclerView.addItemDecoration(linearItemDecoration);
        mAdapter = new MovieAlbumAdapter();
        mAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped item's contentID selects its image list and start index from the
                // adapter, so the preview opens on that item.
                CloudContent cloudContent = mAdapter.getItem(position);
                ImageContentList imageContentList = mAdapter.getImageContentList(cloudContent.contentID);

                McsTypeChangeInfo mcloudTypeChangeInfo = new McsTypeChangeInfo();
                mcloudTypeChangeInfo.contentItems = imageContentList.imageList;
                // No intent extras are used: the preview's images, start index, zoom type, group
                // and path all go through static ZoomActivityData fields, and bean is nulled so
                // nothing from an earlier launch remains there.
                ZoomActivityData.position = imageContentList.selectedImageIndex;
                ZoomActivityData.info = mcloudTypeChangeInfo;
                ZoomActivityData.showBottom = true;
                ZoomActivityData.bean = null;
                ZoomActivityData.zoomType = 3;
                ZoomActivityData.groupID = MovieCommonUtil.getFamilyCloudId();
                ZoomActivityData.photoID = MovieCommonUtil.getCloudMoviePath();
                Intent intent = new Intent(getContext(),PreviewMovieActivity.class);
                startActivityForResult(intent,REQUEST_PREVIEW_MOVIE);
            }
        });
        recyclerView.setAdapter(mAdapter);

    }

    private void initTitleView() {
        CloudSdkTitleBar titleBar = findViewById(R.id.titleBar);
        SystemUtil.resizeTitleBar(titleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        titleBar.setBackClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only when the list ended up EMPTY does going back post a RefreshAlbumMovieEvent
                // on the default EventBus; in any other status the page just finishes.
                if (mMultiStatusLayout.getStatus().equals(CloudSdkCommonMultiStatusLayout.Status.EMPTY)){
                    EventBus.getDefault().post(new RefreshAlbumMovieEvent());
                }
                finish();
            }
        });

        titleBar.setRightTextClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getContext(), ChooseTemplateNewActivity.class);
                // The template chooser gets the movie list from the launching intent and always
                // starts at position 0.
                intent.putExtra(ChooseTemplateNewActivity.MOVIE_LIST, mMovieList);
                intent.putExtra(ChooseTemplateNewActivity.CLICK_POS, 0);
                startActivity(intent);
            }
        });

        TextView tvRightText = titleBar.getTvRightText();
        if (tvRightText != null) {
            // The right-hand text becomes a small outlined button: 12sp text, 8dip horizontal and
            // 5dip vertical padding, wrapped height, and a leading play icon.
            int dip2PxHorizontal8 = SystemUtil.dip2px(this, 8);
            int dip2PxVertical5 = SystemUtil.dip2px(this, 5);
            int dip2Px3 = SystemUtil.dip2px(this, 2);
            tvRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvRightText.setPadding(dip2PxHorizontal8, dip2PxVertical5, dip2PxHorizontal8, dip2PxVertical5);
            tvRightText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvRightText.setBackground(ContextCompat.getDrawable(this, com.chinamobile.mcloud.sdk.common.R.drawable.shape_stroke_blue_radius_5));
            tvRightText.setCompoundDrawablePadding(SystemUtil.dip2px(this, 4));
            Drawable rightText = ContextCompat.getDrawable(this, R.mipmap.albumplay_icon);
            if (rightText != null) {
                // The icon is drawn slightly larger than its minimum size; with a 48px minimum
                // width and 6px returned for 2 dip, its bounds run from 0 to 54.
                rightText.setBounds(0, 0, rightText.getMinimumWidth() + dip2Px3, rightText.getMinimumHeight() + dip2Px3);
                tvRightText.setCompoundDrawables(rightText, null, null, null);
            }
        }
    }

    private void initView(){
        initTitleView();
        initRecyclerView();
        mPullRefreshLayout = findViewById(R.id.pullRefreshLayout);
        mMultiStatusLayout = findViewById(R.id.multi_status_layout);
        // Starts in LOADING; the first request comes from onResume, not from onCreate.
        mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        mMultiStatusLayout.setEmptyImageResource(R.mipmap.fasdk_default_page_memories);
        mMultiStatusLayout.setEmptyText("影集已被删除");
        mMultiStatusLayout.setEmptySecondText("无法加载影集信息");
        mMultiStatusLayout.setRefreshBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button shown in the REFRESH status runs the same full refresh as
                // pulling down.
                onDownRefresh();
            }
        });
        mPullRefreshLayout.setOnRefresh(this);
    }

    private void requestData(boolean refresh) {
        // Offline, no request is made: a toast appears, the REFRESH status offers retry, and the
        // pull indicator is stopped with 300 passed as its delay.
        if (!NetworkUtil.isActiveNetworkConnected(this)) {
            showToast("网络异常，请检查网络后重试");
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            mPullRefreshLayout.stopRefresh(300);
            return;
        }
        // With refresh true the results replace the list and with false they are appended, as
        // getMovieListSuccess shows; the presenter reports back through this view's callbacks.
        mPresenter.queryMovieContentList(MovieCommonUtil.getFamilyCloudId(),refresh);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public void onDownRefresh() {
        // Re-enables pull-up, which an empty load-more result turns off, before loading anew.
        mPullRefreshLayout.setPullUpEnable(true);
        requestData(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the page, the first included, reloads the list and records a page-load
        // event.
        onDownRefresh();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.fcloud2.mainpage.album.load");
    }

    @Override
    public void onUpRefresh() {
        requestData(false);
    }

    @Override
    public void showNetErrorView() {
        // Network errors reported by the presenter show the REFRESH status so the user can retry.
        mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
        mPullRefreshLayout.stopRefresh(300);
    }

    @Override
    public void getMovieListFail() {
        // On failure the status overlay is cleared to NONE, leaving whatever the list already
        // shows.
        mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
        mPullRefreshLayout.stopRefresh(300);
    }

    @Override
    public void getMovieListSuccess(List<CloudContent> results, boolean isRefresh) {
        // Adapter and layout changes go through runOnUiThread so they happen on the UI thread
        // whichever thread delivers the results; the cache update below runs on the calling
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRefresh) {
                    mAdapter.setData(results);
                } else {
                    mAdapter.addData(results);
                }
                mAdapter.notifyDataSetChanged();
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
                // An empty load-more result ends paging: with isRefresh false and 0 results,
                // pull-up stays disabled until the next pull-down.
                if (!isRefresh&&(results==null||results.size()==0)){
                    mPullRefreshLayout.setPullUpEnable(false);
                }

                // EMPTY replaces the NONE just set when nothing is left to show, for example a
                // refresh returning 0 items; this status also decides the back button's event.
                if (mAdapter.getItemCount() == 0) {
                    mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.EMPTY);
                }
                mPullRefreshLayout.stopRefresh(300);
            }
        });
        // The cache is cleared and refilled with only this call's results converted to
        // ContentInfo, so after a load-more it holds just the appended items, not the whole list.
        AlbumMovieCache.getInstance().clearAlbumDetailList();
        List<ContentInfo> albumDetailList = new ArrayList<>();
        for (CloudContent cloudContent: results){
            ContentInfo contentInfo = ConvertUtil.convertCloudToContent(cloudContent);
            albumDetailList.add(contentInfo);
        }
        AlbumMovieCache.getInstance().setAlbumDetailList(albumDetailList);
    }
}
