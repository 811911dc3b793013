/*
 * Breadcrumb bar for moving through a PDS folder tree, with a fixed root entry followed by a
 * horizontal RecyclerView of the folders entered so far. The adapter's list holds the path state:
 * its last entry is the current folder. The root is kept apart in rootCatalogInfo and this class
 * never puts it in the list, so an empty list means the view is at the root. Each method that
 * changes the path updates the list, recolours the root entry through refreshAllText and then
 * calls OnPathChangeListener, and the getters build ids and text from the same list. A tap only
 * reports the chosen entry; moving the path after a tap is left to calls such as
 * jumpSpecifiedLevel.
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
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 路径显示条<br>
 * 显示的效果是以 “/”作为分隔符
 */
public class CloudSdkPDSFilePathLayout extends LinearLayout {

    private RecyclerView mFilePathRV;
    private CloudSdkFilePathAdapter mFilePathAdapter;
    private TextView mTvAll;
    private ImageView mIvArrowAll;
    private LinearLayout mAllLayout; //全部

    /**
     * Gates only the OnItemClickListener calls from path items and the root entry. Calls that
     * change the path in code, and the path-change callback on a root tap, still run when this is
     * false.
     */
    private boolean mLevelEnable = true;

    /**
     * 根目录信息（用户自行赋值id field）
     */
    public McsPDSFileInfo rootCatalogInfo;


    public CloudSdkPDSFilePathLayout(Context context) {
        super(context);
        init();
    }

    public CloudSdkPDSFilePathLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloudSdkPDSFilePathLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    void init() {

        inflate(getContext(), R.layout.widget_cloud_sdk_file_path, this);

        // Default root has fileId "/", which jumpSpecifiedLevel and the duplicate guard in
        // addLevel compare against. setRootCatalogId and setRootCatalogName change it later.
        rootCatalogInfo= new McsPDSFileInfo();
        rootCatalogInfo.name = "全部";
        rootCatalogInfo.fileId = "/";

        mFilePathRV = (RecyclerView) findViewById(R.id.recyclerview_path);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mIvArrowAll = (ImageView) findViewById(R.id.iv_arrow_all);
        mAllLayout = (LinearLayout) findViewById(R.id.ll_all); //全部

        mFilePathAdapter = new CloudSdkFilePathAdapter(getContext());

        mFilePathRV.setLayoutManager(
                new LinearLayoutManager(getContext(),
                        RecyclerView.HORIZONTAL, false));
        mFilePathRV.setAdapter(mFilePathAdapter);

        /**
         * pathLayout子条目点击事件
         */
        mFilePathAdapter
                .setOnItemClickListener(new NoDoubleItemClickListener() {
                    @Override
                    public void onNoDoubleItemClick(View view, int position) {
                        if (onItemClickListener != null && mLevelEnable) {
                            // Reports the tapped entry without changing the list; the caller
                            // decides where to move.
                            McsPDSFileInfo mcsPDSFileInfo = mFilePathAdapter.getItem(position);
                            onItemClickListener
                                    .onItemClick(mcsPDSFileInfo);
                        }
                    }
                });

        /**
         * 点击返回全部
         */
        mAllLayout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                //代表全部的路径
                if (onItemClickListener != null && mLevelEnable) {
                    // Reports the root but does not clear the list. The path-change callback below
                    // still fires even when mLevelEnable is false and the path did not change.
                    onItemClickListener.onItemClick(rootCatalogInfo);
                }
                if (CloudSdkPDSFilePathLayout.this.onPathChangeListener != null) {
                    onPathChangeListener.onPathChange(CloudSdkPDSFilePathLayout.this);
                }
            }

        });
    }

    /**
     * When hidden, the path list takes the freed space: it fills the parent with weight 1, is
     * centered and keeps a 16dp left margin.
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
            // Only restores visibility. Size, margin and weight set by an earlier hide call stay
            // on the RecyclerView.
            mAllLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否在根目录
     */
    public boolean isTopLevel() {
        // True when the path list is empty, because the root is never stored in it.
        return !isExistPreviousLevel();
    }

    /**
     * 是否存在上一级
     */
    public boolean isExistPreviousLevel() {
        List<McsPDSFileInfo> mcsPDSFileInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || mcsPDSFileInfos == null
                || mcsPDSFileInfos.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 返回到上一次
     */
    public McsPDSFileInfo backToPreviousLevel() {
        // Example: with path [A, B], previousLevel is A, B is removed, and the method returns A.
        // With path [A], it returns rootCatalogInfo and the list becomes empty.
        McsPDSFileInfo previousLevel = getPreviousLevel();
        if (previousLevel == null) {
            /**（已在顶层）没有上一级*/
            return null;
        }
        // Removes first so that the scroll aims at the new last entry, then refreshes so the root
        // entry is greyed once the list is empty.
        mFilePathAdapter.removeItem(mFilePathAdapter.getData().size() - 1);
        mFilePathRV.scrollToPosition(mFilePathAdapter.getData().size() - 1);
        refreshAllText();
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }
        return previousLevel;
    }

    /**
     * 默认是将该层文件变成当前目录
     */
    public void addLevel(McsPDSFileInfo mcsPDSFileInfo) {

        // At the root this is rootCatalogInfo, so adding an entry whose fileId equals the root id
        // is ignored.
        McsPDSFileInfo currentLevel = getCurrentLevel();
        if (mcsPDSFileInfo != null && mcsPDSFileInfo.fileId != null
                && currentLevel != null && currentLevel.fileId != null) {
            // Only the current last level is compared. The same fileId found deeper in the path is
            // still appended.
            if (mcsPDSFileInfo.fileId.equals(currentLevel.fileId)) {
                //禁止重复的层级添加
                return;
            }
        }

        mFilePathAdapter.addData(mcsPDSFileInfo);
        mFilePathAdapter.notifyDataSetChanged();
        // Scrolls so the newly added level is visible at the end.
        mFilePathRV.scrollToPosition(mFilePathAdapter.getData().size() - 1);
        refreshAllText();
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }
    }

    /**
     * Appends every entry in list order with no duplicate check. A null list returns without
     * notifying.
     */
    public void addLevelData(List<McsPDSFileInfo> mcsCatalogInfo) {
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

    public McsPDSFileInfo getPreviousLevel() {
        List<McsPDSFileInfo> mcsPDSFileInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || mcsPDSFileInfos == null
                || mcsPDSFileInfos.size() <= 0) {
            return null;
        }
        // Depth one means the parent is the root. Otherwise it is the second-to-last entry, e.g.
        // index 1 for [A, B, C].
        if (mcsPDSFileInfos.size() == 1) {
            return rootCatalogInfo;
        }
        return mcsPDSFileInfos.get(mcsPDSFileInfos.size() - 2);
    }

    public McsPDSFileInfo getCurrentLevel() {
        List<McsPDSFileInfo> mcsPDSFileInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || mcsPDSFileInfos == null
                || mcsPDSFileInfos.size() <= 0) {
            // An empty path falls back to the root, so getCurrentCategoryId then returns the root
            // fileId.
            return rootCatalogInfo;
        }
        return mcsPDSFileInfos.get(mcsPDSFileInfos.size() - 1);
    }

    public String getCurrentCategoryId() {
        return getCurrentLevel().fileId;
    }

    /*** 拼接  路径id*/
    public String getPathIdParam() {
        StringBuilder stringBuilder = new StringBuilder();
        List<McsPDSFileInfo> mcsPDSFileInfos = mFilePathAdapter.getData();
        if (mcsPDSFileInfos == null) {
            return stringBuilder.toString();
        }
        // Each stored fileId gets a leading "/", e.g. [a, b] gives "/a/b" and an empty list gives
        // "". The root id is not included.
        for (McsPDSFileInfo mcsPDSFileInfo : mcsPDSFileInfos) {
            stringBuilder.append("/");
            stringBuilder.append(mcsPDSFileInfo.fileId);
        }
        return stringBuilder.toString();
    }

    public String getPDSFilePathIdParam() {
        // Config root constant followed by the "/id" segments of the current path.
        return CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT + getPathIdParam();
    }

    /**
     * 获取filePara字段 拼接  路径id 00019700101000000001 这段为根路径
     */
    public String getFilePathIdParam() {
        // A fixed prefix followed by the path ids, so at the root only the prefix is returned.
        return "00019700101000000001"
                + getPathIdParam();
    }

    /**
     * 获取分组单独构造的路径
     */
    public String getShareGroupReqPathIdParam(String shareId) {
        // Two fixed ids and shareId, joined by "/", then the path ids, e.g. shareId s with path
        // [a] ends in "/s/a".
        return "00019700101000000001" + "/" + "00019700101000000216" + "/" + shareId
                + getPathIdParam();
    }

    /**
     * 拼接路径名称，以“/”分隔
     */
    public String getPathText() {
        // Returns null rather than "" at the root.
        List<McsPDSFileInfo> mcsPDSFileInfos = mFilePathAdapter.getData();
        if (mFilePathAdapter == null || mcsPDSFileInfos == null
                || mcsPDSFileInfos.size() <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Names are joined with "/" and have no leading slash, e.g. [A, B] gives "A/B".
        for (int i = 0; i < mcsPDSFileInfos.size(); i++) {
            stringBuilder.append(mcsPDSFileInfos.get(i).name);
            if (i < (mcsPDSFileInfos.size() - 1)) {
                stringBuilder.append("/");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取上一级目录id
     */
    public String getPreviousCatalogId() {

        // Root id when one level deep, null when already at the root.
        McsPDSFileInfo item = getPreviousLevel();
        if (item == null) {
            return null;
        }
        return item.fileId;
    }

    /**
     * Gives whatever the adapter's getData returns.
     */
    public List<McsPDSFileInfo> getPathData() {
        return mFilePathAdapter.getData();
    }

    /**
     * With an empty path the root entry turns grey with no arrow. Otherwise it turns blue and
     * shows its arrow, marking it as a place to return to.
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

    private OnPathChangeListener onPathChangeListener;

    /**
     * 可根据需求调用
     */
    public interface OnPathChangeListener {

        /**
         * Called after addLevel, addLevelData, backToPreviousLevel, jumpSpecifiedLevel and a root
         * tap.
         */
        void onPathChange(CloudSdkPDSFilePathLayout cloudSdkPDSFilePathLayout);
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {

        void onItemClick(McsPDSFileInfo cloudSdkFabricInfo);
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

    /*** 当前目录下的文件夹跳转 （对应行跳转）*/
    public void jumpSpecifiedLevel(McsPDSFileInfo mcsPDSFileInfo) {
        // Delegates by fileId only; other fields of the entry are not compared.
        jumpSpecifiedLevel(mcsPDSFileInfo.fileId);
    }

    /**
     * 跳转到对应目录
     */
    public void jumpSpecifiedLevel(String categoryId) {
        List<McsPDSFileInfo> mcsPDSFileInfos = mFilePathAdapter.getData();
        if (categoryId == null || mFilePathAdapter == null
                || mcsPDSFileInfos == null) {
            return;
        }

        // The root is checked first, so the root id is never searched for in the list; the list is
        // replaced by a new empty one.
        if (categoryId.equals(rootCatalogInfo.fileId)) {
            //跳转到根目录
            mFilePathAdapter.setData(new ArrayList<>());
            mFilePathAdapter.notifyDataSetChanged();
            refreshAllText();
            if (onPathChangeListener != null) {
                onPathChangeListener.onPathChange(this);
            }
            return;
        } else {
            // Takes the first entry with a matching non-null fileId and passes removeItemToEnd the
            // index just after it.
            for (int i = 0; i < mcsPDSFileInfos.size(); i++) {
                if (mcsPDSFileInfos.get(i).fileId != null && mcsPDSFileInfos.get(i).fileId.equals(categoryId)) {
                    mFilePathAdapter.removeItemToEnd(i + 1);
                    refreshAllText();
                    break;
                }
            }
        }
        // Also fires when no entry matched and the list was left as it was.
        if (onPathChangeListener != null) {
            onPathChangeListener.onPathChange(this);
        }
    }

    public void setRootCatalogName(String rootCatalogName) {
        rootCatalogInfo.name = rootCatalogName;
    }

    /**
     * Changes what counts as the root in jumpSpecifiedLevel, in the addLevel guard and in
     * getCurrentLevel.
     */
    public void setRootCatalogId(String rootCatalogId){
        rootCatalogInfo.fileId = rootCatalogId;
    }


    /**
     * Renders the path entries; it does not include the root, which is shown by the separate root
     * layout.
     */
    class CloudSdkFilePathAdapter extends RecyclerBaseAdapter<McsPDSFileInfo, MyViewHolder> {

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

            // Spaces are stripped from the name before display.
            holder.tvName.setText(CloudSdkStringUtil
                    .removeAllSpaces(getItem(position).name));

            // With two or more entries, every entry but the last is blue. The last entry, or a
            // single one, is grey.
            if (getData().size() > 1 && position != getData().size() - 1) {
                holder.tvName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_color_file_path_blue));
            } else {
                holder.tvName.setTextColor(ContextCompat.getColor(context,
                        R.color.text_color_file_path_gray));
            }

            if (position == getData().size() - 1) {
                // The last entry hides its arrow but stays INVISIBLE, not GONE, so its width is
                // kept.
                holder.ivPathArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.ivPathArrow.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Holds the name view and the arrow for one path entry.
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
