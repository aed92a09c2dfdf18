/*
 * Binds comment rows in a list and lets the user like each comment once. getView fills each
 * recycled row from items and attaches a click listener. A click on an unliked row sends a like
 * request through ApiRequests with a ZanCallback that carries that row's item. On success the
 * callback updates the item's count and flag, stores its index in zanPosition and calls
 * notifyDataSetChanged. The next getView pass for that index then draws the liked icon and starts
 * the animation.
 */
package com.dorsarel.adapter;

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
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.BookListCommentBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.util.ImageLoader;

/**
 * Comment rows with a like button. zanPosition holds the row last liked; it plays the like
 * animation once. Each ZanCallback keeps the item it updates.
 */
public class BookListCommentAdapter extends BaseListAdapter<BookListCommentBean.DataBean> {

    private String keyword;
    private int zanPosition = -1;
    private int limit;
    private int position;
    private ViewGroup.MarginLayoutParams marginParams;


    public BookListCommentAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String kw) {
        this.keyword = kw;
    }

    /**
     * Truncates toward zero, so 9.8 is stored as 9.
     */
    public void setLimit(double limit) {
        this.limit = (int) limit;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // New rows are inflated and their child views looked up once. The holder is then stored as
        // the view tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new CommentViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_book_list_comment, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.headImage = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.ll_zan);
            holder.zanCountText = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.zanImage = (ImageView) convertView.findViewById(R.id.iv_zan);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Both branches set the avatar because a recycled row still shows the previous item's
        // image. The default head resource serves as placeholder and error image for the circular
        // load.
        if (!TextUtils.isEmpty(items.get(index).getPhoto())) {
            ImageLoader.loadThumbnailWithCircle(context, items.get(index).getPhoto(), R.mipmap.head_default, R.mipmap.head_default, holder.headImage);
        } else {
            holder.headImage.setImageResource(R.mipmap.head_default);
        }
        holder.nameText.setText(items.get(index).getActualName());
        holder.timeText.setText(items.get(index).getTimeFixStr());
        holder.contentText.setText(items.get(index).getCommitInfo());
        if (items.get(index).isZanStatus()) {
            holder.zanImage.setImageResource(R.mipmap.zan2);
            // Setting zanPosition back to -1 after starting the animation keeps later rebinds of
            // this row, such as after scrolling, from playing it again.
            if (zanPosition == index) {
                Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.zan_anim);
                holder.zanImage.startAnimation(shakeAnim);
                zanPosition = -1;
            }
        } else {
            holder.zanImage.setImageResource(R.mipmap.zan);
        }
        holder.zanCountText.setText(items.get(index).getZanCount());

        // Each bind replaces the previous listener. The new one captures this bind's index and
        // reads items.get(index) when the click happens.
        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!items.get(index).isZanStatus()) {
                    // The callback holds the item itself rather than an index, so onSuccess
                    // updates the right bean even if the row is rebound before the response
                    // arrives.
                    ZanCallback callback = new ZanCallback();
                    callback.item = items.get(index);
                    ApiRequests.likeBookListComment(context, callback.item.getCommitId(), callback);
                } else {
                    ToastUtils.show(context, "您已经赞过了~");
                }
            }
        });

        return convertView;
    }

    class ZanCallback implements ApiCallback<BaseResponse> {
        BookListCommentBean.DataBean item;

        /**
         * Kick-out and failure leave the item untouched, so the row stays unliked and can be
         * tapped again.
         */
        @Override
        public void onKickOut() {
        }

        @Override
        public void onFailure(BaseResponse baseResp) {
        }

        @Override
        public void onSuccess(BaseResponse baseResp) {
            // The count is stored as a decimal string: "12" parses to 12 and is written back as
            // "13". The guard stops a second increment if the item is already marked liked.
            if (!item.isZanStatus()) {
                item.setZanCount("" + (Integer.valueOf(item.getZanCount()) + 1));
            }
            item.setZanStatus(!item.isZanStatus());
            // indexOf yields -1 when the item is no longer in items; then no row matches
            // zanPosition and no animation plays.
            zanPosition = items.indexOf(item);
            notifyDataSetChanged();
        }
    }

    private class CommentViewHolder {

        TextView nameText;
        ImageView headImage;
        TextView timeText;
        TextView contentText;
        TextView zanCountText;
        ImageView zanImage;
        LinearLayout zanLayout;
    }
}
