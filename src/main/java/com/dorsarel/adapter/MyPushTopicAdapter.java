/*
 * Shows pushed topics as rows with a title, description, time, first cover image and two counters,
 * and lets each row be opened or deleted. Tapping the root opens TopicDetailActivity for the
 * item's book id. Tapping delete calls ApiRequests.deleteTopic with a DeleteTopicCallback bound to
 * that row's item. On success the callback removes the item from items and calls
 * notifyDataSetChanged, so the list redraws without that row; kick-out and failure leave the list
 * unchanged.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.dorsarel.R;
import com.dorsarel.activity.TopicDetailActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.BookFriendTopicBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.BannerManager;
import com.dorsarel.util.ImageLoader;

/**
 * 我的推送列表
 */
public class MyPushTopicAdapter extends BaseListAdapter<BookFriendTopicBean.ListBean> {

    private BannerManager manager;
    private ViewGroup.MarginLayoutParams layoutParams,layoutParams2;
    private int offsetY, offsetX;
    private boolean enabled = true;
    private int clickedPosition = 0;
    public MyPushTopicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MyPushTopicHolder holder;
        // A fresh row is inflated and its children are cached in a holder kept in the tag, so
        // recycled rows skip the lookups.
        if (view == null) {
            holder = new MyPushTopicHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_my_push_topic, null);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.desc = (TextView) view.findViewById(R.id.tv_desc);
            holder.cover = (ImageView) view.findViewById(R.id.iv_book);
            holder.viewPagerLayout = (RelativeLayout) view.findViewById(R.id.view_pager_layout);
            holder.zanIcon = (ImageView) view.findViewById(R.id.iv_zan);
            holder.zanNum = (TextView) view.findViewById(R.id.tv_zan);
            holder.messageNum = (TextView) view.findViewById(R.id.tv_message);
            holder.deleteBtn = (TextView) view.findViewById(R.id.tv_delete);
            holder.llZan = (LinearLayout) view.findViewById(R.id.ll_zan);
            holder.llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
            view.setTag(holder);
        } else {
            holder = (MyPushTopicHolder) view.getTag();
        }
        // The topic name is shown with a leading "#".
        holder.title.setText("#" + items.get(position).getTopicName());
        holder.desc.setText(items.get(position).getBookInfo());
        holder.time.setText(items.get(position).getTimeFixStr());
        // bookPic may hold several comma-separated URLs, and only the first is loaded, so
        // "a.jpg,b.jpg" shows a.jpg. When bookPic is empty, both the cover and its container are
        // hidden.
        if(!TextUtils.isEmpty(items.get(position).getBookPic())){
            holder.cover.setVisibility(View.VISIBLE);
            holder.viewPagerLayout.setVisibility(View.VISIBLE);
            String[] covers = items.get(position).getBookPic().split(",");
            ImageLoader.loadSquare500(context,covers[0],R.mipmap.default_book,holder.cover);
        }else {
            holder.viewPagerLayout.setVisibility(View.GONE);
            holder.cover.setVisibility(View.GONE);
        }

        // zanNum comes from bookZantNums and messageNum from bookCollectNums. Both are set on
        // every bind so recycled rows never keep old counts.
        holder.zanNum.setText(items.get(position).getBookZantNums());
        holder.messageNum.setText(items.get(position).getBookCollectNums());
        holder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the book id with a drawable resource and a color resolved from resources.
                TopicDetailActivity.start(context,items.get(position).getBookId(),R.drawable.qian_blue_30dp,context.getResources().getColor(R.color.rgb_219FD3));
            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each DeleteTopicCallback keeps its own clicked row and removes that row when the
                // reply arrives.
                clickedPosition = position;
                DeleteTopicCallback callback = new DeleteTopicCallback();
                callback.item = items.get(position);
                ApiRequests.deleteTopic(context,items.get(position).getBookId(),callback);
            }
        });
        return view;
    }

    /**
     * Both values are truncated toward zero, so 10.9 becomes 10.
     */
    public void setOffsets(double offsetX, double offsetY) {
        this.offsetX = (int) offsetX;
        this.offsetY = (int) offsetY;
    }

    /**
     * Only stores the flag; getView does not read it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    private class MyPushTopicHolder {
        TextView title;
        TextView desc;
        ImageView cover;
        ImageView zanIcon;
        TextView zanNum;
        TextView time;
        TextView messageNum;
        TextView deleteBtn;
        LinearLayout llZan;
        LinearLayout llRoot;
        RelativeLayout viewPagerLayout;
    }

    /**
     * 删除成功后移除该条并刷新
     */
    class DeleteTopicCallback implements ApiCallback<BaseResponse>{
        /**
         * Holds the item captured at click time. onSuccess removes this element rather than an
         * index, so rows that shifted between the click and the reply cannot make a different row
         * disappear.
         */
        BookFriendTopicBean.ListBean item;

        @Override
        public void onSuccess(BaseResponse response) {
            items.remove(item);
            notifyDataSetChanged();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse response) {

        }
    }
}
