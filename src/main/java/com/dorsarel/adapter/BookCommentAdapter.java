/*
 * Binds each comment on a daily book entry into a list row with avatar, name, time, text and like
 * count, and sends a like request when the row's like area is tapped. getView reuses recycled rows
 * through a tagged ViewHolder and reads every field from items at the given position. Each tap
 * makes a CommentLikeCallback holding that row's item. On success the callback raises the count,
 * stores the item's current position in clickedPosition and redraws the list, so the next bind of
 * that position plays the like animation once.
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
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.EveryDayBookDetailBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.util.ImageLoader;

public class BookCommentAdapter extends BaseListAdapter<EveryDayBookDetailBean.EverydayOneBookComminListBean> {
    private String keyword;

    private int index;

    private int spacing;
    private ViewGroup.MarginLayoutParams margins;

    /**
     * Position whose like icon animates on its next bind; -1 means none. Only one position is
     * held, so a second successful like before the redraw replaces the first.
     */
    private int clickedPosition=-1;

    public BookCommentAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no row to recycle; otherwise the holder stored by setTag
        // below is reused, so a recycled view must come from this adapter.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_book_list_comment, null);
            holder.userName=(TextView)view.findViewById(R.id.tv_name)  ;
            holder.headImage=(ImageView)view.findViewById(R.id.iv_head) ;
            holder.time= view.findViewById(R.id.tv_time) ;
            holder.content= view.findViewById(R.id.tv_content) ;
            holder.zanLayout=(LinearLayout)view.findViewById(R.id.ll_zan) ;
            holder.zanCount= view.findViewById(R.id.tv_zan) ;
            holder.zanIcon= view.findViewById(R.id.iv_zan) ;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

           // Without a URL the placeholder is set directly, which also clears an avatar left by
           // the row this view showed before.
           if(!TextUtils.isEmpty(items.get(position).getUserHeadImg())){
               ImageLoader.loadThumbnailWithCircle(context,items.get(position).getUserHeadImg(),R.mipmap.head_default,R.mipmap.head_default,holder.headImage );
           }else{
               holder.headImage.setImageResource(R.mipmap.head_default);
           }
           holder.userName.setText(items.get(position).getUserName());
           holder.time.setText(items.get(position).getTimeFixStr());
           holder.content.setText(items.get(position).getDescription());

        // The animation plays once when the liked row is rebound after a successful like.
        if(clickedPosition==position){
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.zan_anim);
            holder.zanIcon.startAnimation(anim);
            // Resetting to -1 keeps later rebinds of the same row from replaying the animation.
            clickedPosition=-1;
        }

        holder.zanCount.setText(items.get(position).getZnum());
        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's item is stored in its own callback, so each reply updates the row
                // that was liked.
                CommentLikeCallback callback=new CommentLikeCallback();
                callback.item=items.get(position);
                ApiRequests.likeEveryDayComment(context, callback.item.getEobcId(),callback);

            }
        });


        return view;
    }

        private class ViewHolder {
            TextView userName;
            ImageView headImage;
            TextView time;
            TextView content;
            TextView zanCount;
            LinearLayout zanLayout;
            ImageView zanIcon;
        }

    /**
     * The value is truncated toward zero, so 2.9 is stored as 2.
     */
    public void setIndex(double index) {
        this.index = (int)index;
    }

    class CommentLikeCallback implements ApiCallback<BaseResponse> {
        private EveryDayBookDetailBean.EverydayOneBookComminListBean item;

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            // The count is kept as text, so it is parsed, raised by one and written back; "7"
            // becomes "8".
            item.setZnum(""+(Integer.valueOf(item.getZnum()).intValue()+1));
            // indexOf finds the item again, so the animation follows it if rows moved while the
            // request ran; an item no longer in the list gives -1 and nothing animates.
            clickedPosition=items.indexOf(item);
            notifyDataSetChanged();
        }

        /**
         * A kicked-out or failed reply leaves the count and the row unchanged.
         */
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse baseResponse) {

        }



    }
}
