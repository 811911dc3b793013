/*
 * Breadcrumb bar for family-cloud folders. A fixed "All" item stands for the root catalog, and a
 * horizontal RecyclerView lists the levels below it. The adapter's data list acts as the path
 * stack, and its last entry is the current folder. addLevel, backToPreviousLevel and
 * jumpSpecifiedLevel push, pop or trim that stack, then recolour "All" and notify the path-change
 * listener. Taps on a level or on "All" report the tapped catalog to the item-click listener when
 * levels are enabled. The ID getters build request paths from the root ID plus each level's ID.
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
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;

import java.util.ArrayList;
import java.util.List;
/**
 * 家庭云文件路径栏：层级为家庭云目录CloudCatalogInfo，根目录的ID为家庭云根目录的完整ID路径（可为空），请求路径为根路径加各层目录ID
 */
public class CloudSdkFamilyFilePathLayout extends LinearLayout {

    private RecyclerView mFilePathRV;
    private CloudSdkFamilyFilePathAdapter mFilePathAdapter;
    private TextView mTvAll;
    private ImageView mIvArrowAll;
    private LinearLayout mAllLayout; //全部

    /**
     * When false, taps on levels and on "All" do not reach the item-click listener; the
     * path-change callback from "All" still fires.
     */
    private boolean mLevelEnable = true;
    /**
     * The root catalog is never stored in the adapter list; an empty list means the root is
     * current.
     */
    public CloudCatalogInfo rootCatalogInfo;


    public CloudSdkFamilyFilePathLayout(Context context) {
        super(context);
        init();
    }

    public CloudSdkFamilyFilePathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudSdkFamilyFilePathLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    void init() {

        inflate(getContext(), R.layout.widget_cloud_sdk_file_path, this);
        // Created before any lookup, so the root-based getters work right after construction; its
        // name and ID can be changed later through the setters.
        rootCatalogInfo= new CloudCatalogInfo();
        rootCatalogInfo.catalogName = "全部";
        rootCatalogInfo.catalogID = "";

        mFilePathRV = (RecyclerView) findViewById(R.id.recyclerview_path);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mIvArrowAll = (ImageView) findViewById(R.id.iv_arrow_all);
        mAllLayout = (LinearLayout) findViewById(R.id.ll_all); //全部

        mFilePathAdapter = new CloudSdkFamilyFilePathAdapter(getContext());

        mFilePathRV.setLayoutManager(
                new LinearLayoutManager(getContext(),
                        RecyclerView.HORIZONTAL, false));
        mFilePathRV.setAdapter(mFilePathAdapter);
        mFilePathAdapter
                .setOnItemClickListener(new NoDoubleItemClickListener() {
                    @Override
                    public void onNoDoubleItemClick(View view, int position) {
                        // This only reports the tapped level. The stack stays as it is until
                        // jumpSpecifiedLevel or backToPreviousLevel changes it.
                        if (onItemClickListener != null && mLevelEnable) {
                            CloudCatalogInfo catalogInfo = mFilePathAdapter.getItem(position);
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
                // Fires even though this tap leaves the stack unchanged, and regardless of
                // mLevelEnable.
                if (CloudSdkFamilyFilePathLayout.this.onPathChangeListener != null) {
                    onPathChangeListener.onPathChange(CloudSdkFamilyFilePathLayout.this);
                }
            }

        });
    }
    public void isHideAll(boolean isHide) {
        if (isHide) {
            mAllLayout.setVisibility(GONE);
            // Copies the RecyclerView's current params, then lets it fill the row with a 16dp left
            // margin in place of the hidden "All" item.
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
        // True exactly when the stack is empty, that is, when the root is current.
        return !isExistPreviousLevel();
    }
    public boolean isExistPreviousLevel() {
        List<CloudCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || catalogInfos == null
                || catalogInfos.size() <= 0) {
            return false;
        }
        return true;
    }
    public CloudCatalogInfo backToPreviousLevel() {
        // Null only on an empty stack, so popping at the root changes nothing and returns null.
        CloudCatalogInfo previousLevel = getPreviousLevel();
        if (previousLevel == null) {
            return null;
        }
        // Pops the last level. The level below it becomes current, or the root if the stack is now
        // empty, and that level is returned.
        mFilePathAdapter.removeItem(mFilePathAdapter.getData().size() - 1);
        mFilePathRV.scrollToPosition(mFilePathAdapter.getData().size() - 1);
        refreshAllText();
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }
        return previousLevel;
    }
    public void addLevel(CloudCatalogInfo catalogInfo) {
        CloudCatalogInfo currentLevel = getCurrentLevel();
        // The duplicate guard compares only with the current top, and only when both IDs are
        // non-null, so the same ID deeper in the stack can still be pushed again.
        if (catalogInfo != null && catalogInfo.catalogID != null
                && currentLevel != null && currentLevel.catalogID != null) {
            if (catalogInfo.catalogID.equals(currentLevel.catalogID)) {
                //禁止重复的层级添加
                return;
            }
        }

        mFilePathAdapter.addData(catalogInfo);
        mFilePathAdapter.notifyDataSetChanged();
        // Scrolls so that the newly added current level is in view.
        mFilePathRV.scrollToPosition(mFilePathAdapter.getData().size() - 1);
        refreshAllText();
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }
    }
    public void addLevelData(List<CloudCatalogInfo> mcsCatalogInfo) {
        getCurrentLevel();

        if (mcsCatalogInfo == null) {
            return;
        }
        // Appends all the given levels at once with no duplicate check, then refreshes and
        // notifies once.
        mFilePathAdapter.addData(mcsCatalogInfo);
        mFilePathAdapter.notifyDataSetChanged();
        mFilePathRV.scrollToPosition(mFilePathAdapter.getData().size() - 1);
        refreshAllText();
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }

    }
    public CloudCatalogInfo getPreviousLevel() {
        List<CloudCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || catalogInfos == null
                || catalogInfos.size() <= 0) {
            return null;
        }
        // With a single level the parent is the root: stack [A] gives the root, and [A, B] gives
        // A.
        if (catalogInfos.size() == 1) {
            return rootCatalogInfo;
        }
        return catalogInfos.get(catalogInfos.size() - 2);
    }
    public CloudCatalogInfo getCurrentLevel() {
        List<CloudCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || catalogInfos == null
                || catalogInfos.size() <= 0) {
            // At the root the root catalog itself is current, so an empty stack never yields null
            // here.
            return rootCatalogInfo;
        }
        return catalogInfos.get(catalogInfos.size() - 1);
    }

    public String getCurrentCategoryId() {
        // At the root this is the root's catalogID.
        return getCurrentLevel().catalogID;
    }
    public String getPathIdParam() {
        StringBuilder stringBuilder = new StringBuilder();
        List<CloudCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (catalogInfos == null) {
            return stringBuilder.toString();
        }
        for (CloudCatalogInfo catalogInfo : catalogInfos) {
            // Each level adds "/" plus its ID: levels A, B give "/A/B", and an empty stack gives
            // "".
            stringBuilder.append("/");
            stringBuilder.append(catalogInfo.catalogID);
        }
        return stringBuilder.toString();
    }

    public String getFamilyFilePathIdParam() {
        // Prefixes the root ID: root R with levels A, B gives "R/A/B".
        return rootCatalogInfo.catalogID + getPathIdParam();
    }

    public String getRootCatalogId() {
        return rootCatalogInfo.catalogID;
    }
    public String getPathText() {
        List<CloudCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || catalogInfos == null
                || catalogInfos.size() <= 0) {
            // Returns null, not an empty string, at the root.
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < catalogInfos.size(); i++) {
            // Joins the level names only, root excluded: levels Photos, Trip give "Photos/Trip".
            stringBuilder.append(catalogInfos.get(i).catalogName);
            if (i < (catalogInfos.size() - 1)) {
                stringBuilder.append("/");
            }
        }
        return stringBuilder.toString();
    }
    public String getPreviousCatalogId() {
        CloudCatalogInfo item = getPreviousLevel();
        if (item == null) {
            return null;
        }
        return item.catalogID;
    }

    public List<CloudCatalogInfo> getPathData() {
        return mFilePathAdapter.getData();
    }
    public void refreshAllText() {
        // "All" is grey with no arrow at the root, and blue with an arrow once a deeper level
        // exists.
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

    private OnPathChangeListener onPathChangeListener;
    public interface OnPathChangeListener {

        void onPathChange(CloudSdkFamilyFilePathLayout cloudSdkPDSFilePathLayout);
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {

        void onItemClick(CloudCatalogInfo cloudSdkFabricInfo);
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
    public void jumpSpecifiedLevel(CloudCatalogInfo catalogInfo) {
        // Matches by ID only; catalogInfo must not be null.
        jumpSpecifiedLevel(catalogInfo.catalogID);
    }
    public void jumpSpecifiedLevel(String categoryId) {
        List<CloudCatalogInfo> catalogInfos = mFilePathAdapter.getData();
        if (categoryId == null || mFilePathAdapter == null
                || catalogInfos == null) {
            return;
        }
        // The root is checked first, so a level whose ID equals the root's clears the whole stack.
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
                    // Passes i + 1, the index just past the first match, to removeItemToEnd.
                    mFilePathAdapter.removeItemToEnd(i + 1);
                    refreshAllText();
                    break;
                }
            }
        }
        // Also reached when no level matched, so the listener fires with the stack unchanged.
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }
    }

    public void setRootCatalogName(String rootCatalogName) {
        rootCatalogInfo.catalogName = rootCatalogName;
    }

    public void setRootCatalogId(String rootCatalogId){
        rootCatalogInfo.catalogID = rootCatalogId;
    }


    /**
     * Its data list is the path stack that the outer methods read and change.
     */
    class CloudSdkFamilyFilePathAdapter extends RecyclerBaseAdapter<CloudCatalogInfo, FamilyPathViewHolder> {

        private Context context;

        public CloudSdkFamilyFilePathAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public FamilyPathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FamilyPathViewHolder viewHolder = new FamilyPathViewHolder(LayoutInflater.from(
                    context).inflate(R.layout.item_file_path,
                    parent, false));
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(FamilyPathViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Whitespace is stripped from the displayed name only; the stored catalogName is left
            // as it is.
            holder.tvName.setText(CloudSdkStringUtil
                    .removeAllSpaces(getItem(position).catalogName));
            // With 3 levels, positions 0 and 1 are blue and position 2 is grey; a single level is
            // grey.
            if (getData().size() > 1 && position != getData().size() - 1) {
                holder.tvName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_color_file_path_blue));
            } else {
                holder.tvName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_color_file_path_gray));
            }

            // The last level gets no trailing arrow; INVISIBLE keeps the arrow's space in the
            // layout.
            if (position == getData().size() - 1) {
                holder.ivPathArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.ivPathArrow.setVisibility(View.VISIBLE);
            }
        }

    }

    class FamilyPathViewHolder extends RecyclerView.ViewHolder {

        CloudSdkMiddleMultilineTextView tvName;
        ImageView ivPathArrow;

        public FamilyPathViewHolder(View itemView) {
            super(itemView);
            // The item layout must hold a CloudSdkMiddleMultilineTextView at tv_path_name, or this
            // cast fails.
            tvName = (CloudSdkMiddleMultilineTextView) itemView.findViewById(R.id.tv_path_name);
            ivPathArrow = (ImageView) itemView.findViewById(R.id.iv_path_arrow);
        }

    }
}
