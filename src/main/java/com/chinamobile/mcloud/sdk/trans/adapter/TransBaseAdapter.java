/*
 * The base list adapter for the transfer screen. It keeps the task items in mTasks and derives
 * mRows, in which an in-progress group and a finished group each get a title row with a count.
 * Subclasses supply each item's Progress and handle pause, resume, delete and pause-all or
 * start-all. Every change goes through setTasks, which filters and deduplicates, and then rebuild,
 * which regroups by current status, followed by notifyDataSetChanged. getView draws either a group
 * title with its all button or a task row with progress, sizes, state and buttons.
 */
package com.chinamobile.mcloud.sdk.trans.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输列表的共同部分：任务分成"进行中"、"已完成"两组显示，每项有进度、状态、暂停/继续和删除
 */
abstract class TransBaseAdapter extends BaseAdapter {
    protected final Context mContext;
    /** 只含任务项 */
    protected final List<TransListItemInfo> mTasks = new ArrayList<>();
    /** 显示的行：分组标题与任务 */
    private final List<TransListItemInfo> mRows = new ArrayList<>();

    TransBaseAdapter(Context context, List<TransListItemInfo> list) {
        mContext = context;
        // rebuild calls progressOf during construction, so the subclass must be able to answer it
        // before its own constructor body runs.
        setTasks(list);
    }

    /** 项目的进度 */
    abstract Progress progressOf(TransListItemInfo info);

    /** 暂停/继续一个任务 */
    abstract void onRestartOrPause(TransListItemInfo info);

    /** 删除一个任务 */
    abstract void onClear(TransListItemInfo info, boolean finished);

    /** 全部暂停或全部继续 */
    abstract void onPauseOrStartAll(boolean isPauseAll);

    private void setTasks(List<TransListItemInfo> list) {
        mTasks.clear();
        if (list != null) {
            for (TransListItemInfo info : list) {
                // Title items are dropped, and duplicates under equals are kept once, in the order
                // first seen.
                if (info.getType() == TransListItemInfo.TYPE_TASK && !mTasks.contains(info)) mTasks.add(info);
            }
        }
        rebuild();
    }

    private void rebuild() {
        List<TransListItemInfo> loading = new ArrayList<>();
        List<TransListItemInfo> finished = new ArrayList<>();
        // Only status FINISH counts as finished; waiting, loading, paused and failed tasks all go
        // into the in-progress group.
        for (TransListItemInfo info : mTasks) {
            (progressOf(info).status == Progress.FINISH ? finished : loading).add(info);
        }
        mRows.clear();
        // For example, three tasks with one finished give five rows: the in-progress title, two
        // tasks, the finished title and one task. An empty group gets no title row.
        if (!loading.isEmpty()) {
            mRows.add(TransListItemInfo.title(mContext.getString(R.string.trans_list_loading, loading.size())));
            mRows.addAll(loading);
        }
        if (!finished.isEmpty()) {
            mRows.add(TransListItemInfo.title(mContext.getString(R.string.trans_list_finished, finished.size())));
            mRows.addAll(finished);
        }
    }

    public List<TransListItemInfo> getData() {
        // Returns the live task list, not a copy.
        return mTasks;
    }

    /** 换成新的数据 */
    public void updateData(List<TransListItemInfo> list) {
        // The list is copied before setTasks filters it.
        setTasks(new ArrayList<>(list));
        notifyDataSetChanged();
    }

    /** 按任务的当前状态重新分组刷新 */
    public void updateData() {
        // mTasks is copied first because setTasks clears mTasks before reading its argument;
        // passing mTasks itself would leave an empty list.
        setTasks(new ArrayList<>(mTasks));
        notifyDataSetChanged();
    }

    /** 去掉已完成（finished为true）或未完成的任务 */
    protected void removeTasks(boolean finished) {
        List<TransListItemInfo> kept = new ArrayList<>();
        for (TransListItemInfo info : mTasks) {
            // Keeps the tasks whose finished state differs from the argument; for example,
            // removeTasks(true) keeps only the unfinished ones.
            if ((progressOf(info).status == Progress.FINISH) != finished) kept.add(info);
        }
        setTasks(kept);
        notifyDataSetChanged();
    }

    protected boolean hasTasks(boolean finished) {
        for (TransListItemInfo info : mTasks) {
            if ((progressOf(info).status == Progress.FINISH) == finished) return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public TransListItemInfo getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever rows regroup.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both row kinds share one layout, so a recycled view may come from either kind; each
        // branch sets the visibility of the title, the all button and the task area to reset it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.cloud_sdk_item_trans_task, parent, false);
        TransListItemInfo info = getItem(position);
        TextView title = view.findViewById(R.id.tv_trans_item_title);
        View task = view.findViewById(R.id.ly_trans_item_task);
        if (info.getType() == TransListItemInfo.TYPE_TITLE) {
            title.setVisibility(View.VISIBLE);
            task.setVisibility(View.GONE);
            title.setText(info.getTitle());
            // If any task in either group is waiting or loading, the button reads pause-all; if
            // every task is paused, failed or finished, it reads start-all.
            boolean anyLoading = false;
            for (TransListItemInfo t : mTasks) {
                int status = progressOf(t).status;
                if (status == Progress.WAITING || status == Progress.LOADING) anyLoading = true;
            }
            final boolean pauseAll = anyLoading;
            // Whenever the in-progress group exists, its title is row 0, so the button shows only
            // there. When only finished tasks exist, row 0 is the finished title and the button
            // stays hidden.
            boolean loadingGroup = position == 0 && hasTasks(false);
            TextView all = view.findViewById(R.id.tv_trans_item_all);
            all.setVisibility(loadingGroup ? View.VISIBLE : View.GONE);
            all.setText(pauseAll ? R.string.trans_pause_all : R.string.trans_start_all);
            all.setOnClickListener(v -> onPauseOrStartAll(pauseAll));
            return view;
        }
        title.setVisibility(View.GONE);
        view.findViewById(R.id.tv_trans_item_all).setVisibility(View.GONE);
        task.setVisibility(View.VISIBLE);
        Progress progress = progressOf(info);
        ((TextView) view.findViewById(R.id.tv_trans_item_name)).setText(progress.fileName);
        ProgressBar bar = view.findViewById(R.id.pb_trans_item);
        // fraction is scaled to 0–100, and negative values clamp to 0; for example, 0.456 shows as
        // 45.
        bar.setProgress((int) (Math.max(0, progress.fraction) * 100));
        // Negative sizes show as 0; the text is the current size, a slash, then the total size.
        String size = Formatter.formatFileSize(mContext, Math.max(0, progress.currentSize)) + "/"
                + Formatter.formatFileSize(mContext, Math.max(0, progress.totalSize));
        int state;
        switch (progress.status) {
            case Progress.WAITING: state = R.string.trans_state_waiting; break;
            case Progress.LOADING: state = R.string.trans_state_loading; break;
            case Progress.PAUSE: state = R.string.trans_state_pause; break;
            case Progress.ERROR: state = R.string.trans_state_error; break;
            case Progress.FINISH: state = R.string.trans_state_finish; break;
            // Any unknown status is shown as waiting.
            default: state = R.string.trans_state_waiting; break;
        }
        ((TextView) view.findViewById(R.id.tv_trans_item_state)).setText(mContext.getString(state) + "  " + size);
        TextView action = view.findViewById(R.id.tv_trans_item_action);
        boolean finished = progress.status == Progress.FINISH;
        action.setVisibility(finished ? View.GONE : View.VISIBLE);
        // Paused or failed tasks offer start, and waiting or loading tasks offer pause; finished
        // tasks hide the button (set just above).
        action.setText(progress.status == Progress.PAUSE || progress.status == Progress.ERROR ? R.string.trans_start : R.string.trans_pause);
        action.setOnClickListener(v -> onRestartOrPause(info));
        // finished is fixed at bind time and tells onClear which group the task came from.
        view.findViewById(R.id.tv_trans_item_delete).setOnClickListener(v -> onClear(info, finished));
        return view;
    }
}
