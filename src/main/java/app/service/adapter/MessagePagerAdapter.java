/*
 * Backs a ViewPager in which each page lists one category of messages, taken from an outer list of
 * lists. instantiateItem inflates a page whose ListView is fed by a MessageCategoryAdapter, or
 * shows a blank layout when the category is empty. Tapping a row opens the MessageExpanded screen,
 * and long-pressing a row stores its position and shows a shared option dialog. The dialog calls
 * back through onCountChanged, which hands the stored row to the delete listener, while
 * setPrimaryItem reports the current page to the page listener. Both listeners are called without
 * null checks, so they must be set first.
 */
package app.service.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.lanmenix.easytong.MessageExpanded;
import com.lanmenix.smartandroid.R;

import app.callback.CountListener;
import app.callback.MessageListener;
import app.dialog.MessageOptionDialog;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @name MessagePagerAdapter
 * @describe 消息有关的viewpager适配器
 */
public class MessagePagerAdapter extends PagerAdapter
        implements CountListener {

    private Context mContext;
    private CountListener deleteListener;
    /**
     * Row index within whichever page was long-pressed last; it holds only the row, not which page
     * that row came from.
     */
    private int messagePosition;
    /**
     * Count of remaining getItemPosition calls that should answer POSITION_NONE; set by
     * notifyDataSetChanged.
     */
    private int mRefresh = 0;
    /**
     * Holds only the adapter of the page instantiated last; each page's ListView keeps its own.
     */
    private MessageCategoryAdapter messageAdapter;
    private ArrayList<ArrayList<HashMap<String, String>>> messages;
    private ArrayList<HashMap<String, String>> messagetype;
    private MessageOptionDialog confirmDialog;
    private MessageListener pageListener;

    public void setDeleteListener(CountListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setPageListener(MessageListener pageListener) {
        this.pageListener = pageListener;
    }

    public MessagePagerAdapter(Context context,
                               ArrayList<ArrayList<HashMap<String, String>>> Messages) {
        mContext = context;
        messages = Messages;
        confirmDialog = new MessageOptionDialog(context, this);
    }

    @Override
    public int getCount() {
        // A null outer list means the pager has no pages.
        int count = 0;
        if (messages == null) {
            return count;
        } else {
            return messages.size();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one unit of mRefresh. After notifyDataSetChanged with 3 pages, the
        // next 3 calls return POSITION_NONE, so the pager destroys and rebuilds those pages
        // instead of keeping their old views.
        if (mRefresh > 0) {
            mRefresh--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // 返回每一个子界面所代表Tab选项的标题
        if (messages.get(position).isEmpty()) {
            // An empty category has no first map to read, so its tab gets a null title instead of
            // an IndexOutOfBoundsException.
            return null;
        }
        return messages.get(position).get(0).get("");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.messages_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.messages_lv);
        LinearLayout blank = (LinearLayout) view.findViewById(R.id.message_ll_blank);
        messagetype = messages.get(position);
        // An empty category hides the list and shows the blank layout; the list adapter and
        // listeners are still set up below.
        if (messagetype.size() == 0) {
            listView.setVisibility(View.GONE);
            blank.setVisibility(View.VISIBLE);
        }
        messageAdapter = new MessageCategoryAdapter(mContext, messagetype);
        listView.setAdapter(messageAdapter);
        // One listener object handles both taps and long presses and is bound to this page's
        // entries, so the row positions index the right category.
        ItemClickListener clickListener = new ItemClickListener(messagetype);
        listView.setOnItemClickListener(clickListener);
        listView.setOnItemLongClickListener(clickListener);
        view.setTag(position);
        // The pager expects instantiateItem to add the view to the container itself; destroyItem
        // removes it again.
        container.addView(view);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Marks every current page as stale before the superclass asks getItemPosition about each
        // one.
        mRefresh = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public void onCountChanged(int count) {
        deleteListener.onCountChanged(messagePosition);
        AppLog.logDebug("删除消息分组");
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Runs each time the pager sets its primary item, which can happen more than once for the
        // same page; an empty string goes as the second argument.
        pageListener.onMessage(position, "");
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {

        private ArrayList<HashMap<String, String>> items;

        private ItemClickListener(ArrayList<HashMap<String, String>> items) {
            this.items = items;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The intent carries the row's message_type_name as Title, its message_type as appId,
            // and the value stored under messageType.
            String title = items.get(position)
                    .get("message_type_name");
            String type = items.get(position)
                    .get("message_type");
            Intent intent = new Intent(mContext, MessageExpanded.class);
            intent.putExtra("Title", title);
            intent.putExtra("messageType", items.get(position)
                    .get("messageType"));
            intent.putExtra("appId", type);
            mContext.startActivity(intent);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            messagePosition = position;
            confirmDialog.show();
            // Returning true consumes the long press, so no tap is delivered after it.
            return true;
        }
    }

}
