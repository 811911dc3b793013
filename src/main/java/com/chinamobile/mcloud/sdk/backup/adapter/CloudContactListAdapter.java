/*
 * Shows cloud contacts in an expandable list grouped by letter. mGroups gives the group order, and
 * each group key looks up its contacts in mMap. setList swaps both but does not call
 * notifyDataSetChanged, so the list redraws only when the caller triggers it. Group views show the
 * letter, and child views are padded TextViews with the contact's display name. getIndexPos lets a
 * letter index jump to a group position.
 */
package com.chinamobile.mcloud.sdk.backup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.contacts.model.SysAccountMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云端联系人列表：按拼音首字母分组
 */
public class CloudContactListAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    /**
     * Maps a group key to its contacts. A key in mGroups with no entry here counts as zero
     * children.
     */
    private Map<String, List<SysAccountMgr.ContactEntity>> mMap = new HashMap<>();
    /**
     * Holds the group keys in display order. Every group position used by the getters is an index
     * into this list.
     */
    private List<String> mGroups = new ArrayList<>();

    public CloudContactListAdapter(Context context, ExpandableListView listView) {
        mContext = context;
    }

    /**
     * Both references are stored as passed, so later changes the caller makes to them show up in
     * the adapter.
     */
    public void setList(Map<String, List<SysAccountMgr.ContactEntity>> map, List<String> groups) {
        mMap = map;
        mGroups = groups;
    }

    /** 字母所在的分组位置，没有时返回-1 */
    public int getIndexPos(String letter) {
        // indexOf returns the first matching group, or -1 when no group has that letter.
        return mGroups.indexOf(letter);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing map entry gives a count of 0 instead of failing.
        List<SysAccountMgr.ContactEntity> list = mMap.get(mGroups.get(groupPosition));
        return list == null ? 0 : list.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public SysAccountMgr.ContactEntity getChild(int groupPosition, int childPosition) {
        return mMap.get(mGroups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, so they change whenever the data changes, which is why
        // hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_cloud_contact_group_item_layout, parent, false);
        }
        String group = getGroup(groupPosition);
        TextView letter = convertView.findViewById(R.id.tv_group_letter);
        letter.setText(group);
        // A group with an empty key hides its header row, so its contacts appear with no letter
        // above them.
        convertView.setVisibility(group.isEmpty() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView; otherwise a new TextView is built.
        TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        name.setPadding(32, 24, 32, 24);
        name.setText(getChild(groupPosition, childPosition).getDisplayName());
        return name;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
