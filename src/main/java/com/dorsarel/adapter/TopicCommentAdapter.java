/*
 * Binds the comment rows of a book-list topic: avatar, name, time, text and like count. Tapping
 * the like area checks the network, then the login, and then posts a like for that comment. On
 * success, ZanCallback raises the stored count by one, records the comment's index in zanPosition
 * and redraws the list. The next bind of that row plays the like animation once and clears the
 * index. The shared zanPosition field carries the state from the callback back to getView.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.TopicDetailCommentBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

/**
 * 书单详情评论列表adapter
 */
public class TopicCommentAdapter extends BaseListAdapter<TopicDetailCommentBean.ListBean> {

    private String topicId;
    private int zanCount;
    /**
     * -1 means no animation is pending. ZanCallback sets it, and getView resets it after playing
     * the animation.
     */
    private int zanPosition = -1;//点赞的position
    private ViewGroup.MarginLayoutParams marginParams;
    private int unusedIndex;

    public TopicCommentAdapter(Context context) {
        super(context);
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * The cast drops the fractional part; for example, 3.9 becomes 3.
     */
    public void setCount(double count) {
        this.zanCount = (int) count;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CommentViewHolder holder;
        if (view == null) {
            holder = new CommentViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_book_list_comment, null);
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.headImage = view.findViewById(R.id.iv_head);
            holder.timeView = view.findViewById(R.id.tv_time);
            holder.contentView = view.findViewById(R.id.tv_content);
            holder.zanLayout = view.findViewById(R.id.ll_zan);
            holder.zanView = view.findViewById(R.id.tv_zan);
            holder.zanIcon = view.findViewById(R.id.iv_zan);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }

        // An empty photo skips loading, so a recycled row keeps whatever avatar its view last
        // showed.
        if (!TextUtils.isEmpty(items.get(position).getPhoto())) {
            ImageLoader.loadThumbnailWithCircle(context, items.get(position).getPhoto(), R.mipmap.head_default,
                    R.mipmap.head_default, holder.headImage);
        }
        holder.nameView.setText(items.get(position).getActualName());//用户名
        holder.timeView.setText(items.get(position).getTimeFixStr());//评论时间
        holder.contentView.setText(items.get(position).getCommitInfo());//评论内容

        // The row last liked plays the animation once.
        if (zanPosition == position) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zan_anim);
            holder.zanIcon.startAnimation(animation);
            // Resetting here stops later redraws and recycled views from playing the animation
            // again.
            zanPosition = -1;
        }
        // The count is held as a string and shown unchanged.
        holder.zanView.setText(items.get(position).getZanCount());//点赞数

        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked first and the login second. A logged-out user is sent to
                // the login screen, which casts context to Activity.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (UserManager.getInstance(context).isLogined()) {
                        // Each tap gets its own callback holding the comment object rather than
                        // its position, so the new count lands on the right comment even if the
                        // list changes before the response arrives.
                        ZanCallback callback = new ZanCallback();
                        callback.item = items.get(position);
                        ApiRequests.postTopicCommitId(context, callback.item.getCommitId(), callback);
                    } else {
                        LoginManager.getInstance((Activity) context).goToLogin();
                    }
                } else {
                    ToastUtils.show(context, R.string.network_unavailable);
                }
            }
        });
        return view;
    }

    /**
     * 提交书单详情评论点赞成功回调
     */
    class ZanCallback implements ApiCallback<BaseResponse> {
        TopicDetailCommentBean.ListBean item;

        @Override
        public void onSuccess(BaseResponse response) {
            // The stored count is parsed, incremented and stored back as text; for example, "12"
            // becomes "13". It must be an integer string.
            item.setZanCount("" + (Integer.valueOf(item.getZanCount()) + 1));
            // indexOf finds the comment's current position. If the comment is no longer in the
            // list the result is -1, which matches no row, so nothing animates.
            zanPosition = items.indexOf(item);
            notifyDataSetChanged();
        }

        @Override
        public void onFailure(BaseResponse response) {

        }

        @Override
        public void onKickOut() {

        }
    }

    /**
     * Caches the row's child views so recycled rows rebind without looking them up again.
     */
    private class CommentViewHolder {
        TextView nameView;
        TextView timeView;
        TextView contentView;
        TextView zanView;
        ImageView headImage;
        ImageView zanIcon;
        LinearLayout zanLayout;
    }

}
