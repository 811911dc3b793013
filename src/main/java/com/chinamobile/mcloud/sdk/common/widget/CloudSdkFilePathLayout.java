/*
 * Shows the current folder path as a horizontal breadcrumb: a fixed "all" entry stands for the
 * root, and the inner adapter holds one list item per level below it. The root itself is never
 * stored in that list. An empty list means the view is at the root, and the getters return
 * rootCatalogInfo there. Callers push levels with addLevel or addLevelData, pop them with
 * backToPreviousLevel or jumpSpecifiedLevel, and read IDs or names to build request paths. Path
 * changes restyle the "all" entry and notify the path-change listener. Taps on list items only
 * report the tapped level to the item-click listener.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleItemClickListener;
import com.chinamobile.mcloud.sdk.base.base.RecyclerBaseAdapter;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;

import java.util.ArrayList;
import java.util.List;
/**
 * 个人云(旧平台)文件路径栏：与CloudSdkPDSFilePathLayout相同，层级为McsCatalogInfo，根目录为个人云根目录
 */
public class CloudSdkFilePathLayout extends LinearLayout {

    private RecyclerView mFilePathRV;
    private CloudSdkFilePathAdapter mFilePathAdapter;
    private TextView mTvAll;
    private ImageView mIvArrowAll;
    private LinearLayout mAllLayout; //全部

    /**
     * When false, taps on path items and on the "all" entry stop reaching the item-click listener;
     * the "all" entry still fires the path-change listener.
     */
    private boolean mLevelEnable = true;
    /**
     * Stands for the root level and is never stored in the adapter list. Its ID is compared in
     * addLevel at the root and in jumpSpecifiedLevel, so setRootCatalogId changes both checks.
     */
    public McsCatalogInfo rootCatalogInfo;


    public CloudSdkFilePathLayout(Context context) {
        super(context);
        init();
    }

    public CloudSdkFilePathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudSdkFilePathLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Shared by all three constructors. The layout must be inflated before the findViewById calls,
     * or they find nothing. The root level gets the display name "全部" and the configured root
     * catalog ID.
     */
    void init() {

        inflate(getContext(), R.layout.widget_cloud_sdk_file_path, this);
        rootCatalogInfo= new McsCatalogInfo();
        rootCatalogInfo.catalogName = "全部";
        rootCatalogInfo.catalogID = CloudSdkBaseUrlConfig.MCS_FILE_CATALOG_ROOT;

        mFilePathRV = (RecyclerView) findViewById(R.id.recyclerview_path);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mIvArrowAll = (ImageView) findViewById(R.id.iv_arrow_all);
        mAllLayout = (LinearLayout) findViewById(R.id.ll_all); //全部

        mFilePathAdapter = new CloudSdkFilePathAdapter(getContext());

        // The horizontal manager lines levels up left to right and scrolls sideways once the path
        // is wider than the view.
        mFilePathRV.setLayoutManager(
                new LinearLayoutManager(getContext(),
                        RecyclerView.HORIZONTAL, false));
        mFilePathRV.setAdapter(mFilePathAdapter);
        mFilePathAdapter
                .setOnItemClickListener(new NoDoubleItemClickListener() {
                    @Override
                    public void onNoDoubleItemClick(View view, int position) {
                        // Reports the tapped level only; nothing here trims the path list.
                        if (onItemClickListener != null && mLevelEnable) {
                            McsCatalogInfo catalogInfo = mFilePathAdapter.getItem(position);
                            onItemClickListener
                                    .onItemClick(catalogInfo);
                        }
                    }
                });
        mAllLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                //代表全部的路径
                if (onItemClickListener != null && mLevelEnable) {
                    onItemClickListener.onItemClick(rootCatalogInfo);
                }
                // Fires although the path data is not changed here, and even when mLevelEnable is
                // false.
                if (CloudSdkFilePathLayout.this.onPathChangeListener != null) {
                    onPathChangeListener.onPathChange(CloudSdkFilePathLayout.this);
                }
            }

        });
    }
    /**
     * When hiding, the list gets new params: full width and height, weight 1, centred, and a 16 dp
     * left margin converted to pixels, so it fills the space the "all" entry leaves. Showing again
     * only makes the entry visible; the list keeps whatever params it last had.
     */
    public void isHideAll(boolean isHide) {
        if (isHide) {
            mAllLayout.setVisibility(GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    mFilePathRV.getLayoutParams());
            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.setMargins(SystemUtil.dip2px(getContext(), 16.0F), 0, 0, 0);
            params.gravity = Gravity.CENTER;
            params.weight = 1;
            mFilePathRV.setLayoutParams(params);
        } else {
            mAllLayout.setVisibility(VISIBLE);
        }
    }
    public boolean isTopLevel() {
        return !isExistPreviousLevel();
    }
    /**
     * True when at least one level below the root is stored.
     */
    public boolean isExistPreviousLevel() {
        List<McsCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || catalogInfos == null
                || catalogInfos.size() <= 0) {
            return false;
        }
        return true;
    }
    /**
     * Example: path [A, B] returns A and leaves [A]. Path [A] returns rootCatalogInfo and leaves
     * an empty list. At the root it returns null, changes nothing and calls no listener.
     */
    public McsCatalogInfo backToPreviousLevel() {
        McsCatalogInfo previousLevel = getPreviousLevel();
        if (previousLevel == null) {
            return null;
        }
        mFilePathAdapter.removeItem(mFilePathAdapter.getData().size() - 1);
        // Keeps the new last level in view after the removal.
        mFilePathRV.scrollToPosition(mFilePathAdapter.getData().size() - 1);
        refreshAllText();
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }
        return previousLevel;
    }
    /**
     * Duplicates are checked only against the current level, so the same ID can still appear
     * higher up the path. At the root the current level is rootCatalogInfo, so an item carrying
     * the root's ID is ignored.
     */
    public void addLevel(McsCatalogInfo catalogInfo) {
        McsCatalogInfo currentLevel = getCurrentLevel();
        if (catalogInfo != null && catalogInfo.catalogID != null
                && currentLevel != null && currentLevel.catalogID != null) {
            if (catalogInfo.catalogID.equals(currentLevel.catalogID)) {
                //禁止重复的层级添加
                return;
            }
        }

        mFilePathAdapter.addData(catalogInfo);
        // A full refresh is needed because each row's colour and arrow depend on whether it is
        // last, so the row that used to be last must be re-bound too.
        mFilePathAdapter.notifyDataSetChanged();
        mFilePathRV.scrollToPosition(mFilePathAdapter.getData().size() - 1);
        refreshAllText();
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }
    }
    /**
     * Appends several levels at once with no duplicate check; a null list leaves the path
     * unchanged and calls no listener.
     */
    public void addLevelData(List<McsCatalogInfo> mcsCatalogInfo) {
        getCurrentLevel();

        if (mcsCatalogInfo == null) {
            return;
        }
        mFilePathAdapter.addData(mcsCatalogInfo);
        mFilePathAdapter.notifyDataSetChanged();
        mFilePathRV.scrollToPosition(mFilePathAdapter.getData().size() - 1);
        refreshAllText();
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }

    }
    /**
     * Null at the root, rootCatalogInfo when one level is stored, otherwise the second-to-last
     * entry.
     */
    public McsCatalogInfo getPreviousLevel() {
        List<McsCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || catalogInfos == null
                || catalogInfos.size() <= 0) {
            return null;
        }
        if (catalogInfos.size() == 1) {
            return rootCatalogInfo;
        }
        return catalogInfos.get(catalogInfos.size() - 2);
    }
    /**
     * Never null for an empty path: it falls back to rootCatalogInfo, so getCurrentCategoryId
     * yields the root ID there.
     */
    public McsCatalogInfo getCurrentLevel() {
        List<McsCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || catalogInfos == null
                || catalogInfos.size() <= 0) {
            return rootCatalogInfo;
        }
        return catalogInfos.get(catalogInfos.size() - 1);
    }

    public String getCurrentCategoryId() {
        return getCurrentLevel().catalogID;
    }
    /**
     * The root is left out and each ID is preceded by a slash: IDs a and b give "/a/b", and an
     * empty path gives an empty string.
     */
    public String getPathIdParam() {
        StringBuilder stringBuilder = new StringBuilder();
        List<McsCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (catalogInfos == null) {
            return stringBuilder.toString();
        }
        for (McsCatalogInfo catalogInfo : catalogInfos) {
            stringBuilder.append("/");
            stringBuilder.append(catalogInfo.catalogID);
        }
        return stringBuilder.toString();
    }

    /**
     * Puts a fixed leading segment before the path ID string; at the root only that segment is
     * returned.
     */
    public String getFilePathIdParam() {
        return "00019700101000000001"
                + getPathIdParam();
    }
    /**
     * Like getFilePathIdParam, with a second fixed segment and shareId inserted before the path
     * IDs.
     */
    public String getShareGroupReqPathIdParam(String shareId) {
        return "00019700101000000001" + "/" + "00019700101000000216" + "/" + shareId
                + getPathIdParam();
    }
    /**
     * Names are joined by slashes, with no leading slash and no root name: Docs then Photos give
     * "Docs/Photos". An empty path gives null rather than an empty string.
     */
    public String getPathText() {
        List<McsCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || catalogInfos == null
                || catalogInfos.size() <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < catalogInfos.size(); i++) {
            stringBuilder.append(catalogInfos.get(i).catalogName);
            if (i < (catalogInfos.size() - 1)) {
                stringBuilder.append("/");
            }
        }
        return stringBuilder.toString();
    }
    public String getPreviousCatalogId() {
        McsCatalogInfo item = getPreviousLevel();
        if (item == null) {
            return null;
        }
        return item.catalogID;
    }

    public List<McsCatalogInfo> getPathData() {
        return mFilePathAdapter.getData();
    }
    /**
     * At the root the "all" entry is the current level, so it is grey and its arrow is hidden.
     * Below the root it turns blue and shows the arrow, like the other parent levels.
     */
    public void refreshAllText() {
        if (mFilePathAdapter == null || mFilePathAdapter.getData() == null
                || mFilePathAdapter.getData().size() == 0) {
            mTvAll.setTextColor(ContextCompat.getColor(getContext(),
                    R.color.text_color_file_path_gray));
            mIvArrowAll.setVisibility(View.GONE);
        } else {
            mTvAll.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_file_path_blue));
            mIvArrowAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called after each path operation that runs to the end, and after a tap on the "all" entry,
     * with this view as the argument.
     */
    private OnPathChangeListener onPathChangeListener;
    public interface OnPathChangeListener {

        void onPathChange(CloudSdkFilePathLayout cloudSdkPDSFilePathLayout);
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {

        void onItemClick(McsCatalogInfo cloudSdkFabricInfo);
    }

    public void setOnPathChangeListener(OnPathChangeListener onItemClickListener) {
        this.onPathChangeListener = onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void setLevelEnable(boolean enable) {
        mLevelEnable = enable;
    }
    /**
     * catalogInfo must not be null; only its ID is used.
     */
    public void jumpSpecifiedLevel(McsCatalogInfo catalogInfo) {
        jumpSpecifiedLevel(catalogInfo.catalogID);
    }
    /**
     * Jumping to the root ID clears the list. Otherwise the first stored level with a matching ID
     * is found, and removeItemToEnd is given the position just after it. If nothing matches, the
     * path stays as it is but the listener is still called.
     */
    public void jumpSpecifiedLevel(String categoryId) {
        List<McsCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (categoryId == null || mFilePathAdapter == null
                || catalogInfos == null) {
            return;
        }
        if (categoryId.equals(rootCatalogInfo.catalogID)) {
            //跳转到根目录
            mFilePathAdapter.setData(new ArrayList<>());
            mFilePathAdapter.notifyDataSetChanged();
            refreshAllText();
            if (onPathChangeListener != null) {
                onPathChangeListener.onPathChange(this);
            }
            return;
        } else {
            for (int i = 0; i < catalogInfos.size(); i++) {
                if (catalogInfos.get(i).catalogID != null && catalogInfos.get(i).catalogID.equals(categoryId)) {
                    mFilePathAdapter.removeItemToEnd(i + 1);
                    refreshAllText();
                    break;
                }
            }
        }
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }
    }

    /**
     * Only the rootCatalogInfo name changes; the "all" label view is not touched here.
     */
    public void setRootCatalogName(String rootCatalogName) {
        rootCatalogInfo.catalogName = rootCatalogName;
    }

    public void setRootCatalogId(String rootCatalogId){
        rootCatalogInfo.catalogID = rootCatalogId;
    }


    /**
     * Adapter over the stored levels below the root.
     */
    class CloudSdkFilePathAdapter extends RecyclerBaseAdapter<McsCatalogInfo, MyViewHolder> {

        private Context context;

        public CloudSdkFilePathAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder viewHolder = new MyViewHolder(LayoutInflater.from(
                    context).inflate(R.layout.item_file_path,
                    parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Spaces are stripped from the name before it is shown.
            holder.tvName.setText(CloudSdkStringUtil
                    .removeAllSpaces(getItem(position).catalogName));
            // Parent levels are blue and the last level is grey; a single level is the last one,
            // so it is grey. With three levels, positions 0 and 1 are blue and 2 is grey.
            if (getData().size() > 1 && position != getData().size() - 1) {
                holder.tvName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_color_file_path_blue));
            } else {
                holder.tvName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_color_file_path_gray));
            }

            // INVISIBLE rather than GONE keeps the arrow's space on the last row.
            if (position == getData().size() - 1) {
                holder.ivPathArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.ivPathArrow.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The name view shows at most two lines and cuts long names in the middle.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        CloudSdkMiddleMultilineTextView tvName;
        ImageView ivPathArrow;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = (CloudSdkMiddleMultilineTextView) itemView.findViewById(R.id.tv_path_name);
            ivPathArrow = (ImageView) itemView.findViewById(R.id.iv_path_arrow);
        }

    }
}
