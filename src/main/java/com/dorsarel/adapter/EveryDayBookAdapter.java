/*
 * Binds each daily book entry into a list row with the poster's avatar and name, a title, a cover,
 * a like count and a comment count, and likes the entry when the row's like area is tapped.
 * getView fills rows from items by position and reuses recycled views through a tagged ViewHolder.
 * A tap builds a LikeCallback holding the row's item. On success it adds one to the item's like
 * count, stores the item's position in clickedPosition and calls notifyDataSetChanged. The next
 * bind of that position plays the like animation once and resets the marker.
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
import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.EveryDayListBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.util.ImageLoader;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class EveryDayBookAdapter extends BaseListAdapter<EveryDayListBean.BookBean> {
    private String keyword;

    private int index;

    private int spacing;
    private ViewGroup.MarginLayoutParams margins;

    /**
     * -1 means no row is waiting to animate; it holds one position at a time.
     */
    private int clickedPosition=-1;
    /**
     * Holds the holder of the row being bound; getView assigns it at the start of every call
     * before reading it.
     */
    ViewHolder holder=null;

    public EveryDayBookAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
           if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_everyday_book_list, null);
            holder.titleText=(TextView)view.findViewById(R.id.tv_name)  ;
            holder.coverImage=(ImageView)view.findViewById(R.id.iv_book) ;
            holder.userNameText= view.findViewById(R.id.tv_title) ;
            holder.headImage= view.findViewById(R.id.iv_title) ;
            holder.zanIcon= view.findViewById(R.id.iv_zan) ;
            holder.zanCount=view.findViewById(R.id.tv_zan) ;
            holder.commentCount=view.findViewById(R.id.tv_message) ;
            holder.zanLayout=(LinearLayout)view.findViewById(R.id.ll_zan) ;
            view.setTag(holder);
        } else {
             holder = (ViewHolder) view.getTag();
        }

       // An empty avatar URL sets the placeholder directly, which also replaces an image left by
       // the row this view showed before.
       if(!TextUtils.isEmpty(items.get(position).getHeadImg())){
           ImageLoader.loadThumbnailWithCircle(context,items.get(position).getHeadImg(),R.mipmap.default_book, R.mipmap.default_book, holder.headImage);
       } else {
           holder.headImage.setImageResource(R.mipmap.default_book);
       }
        holder.userNameText.setText(items.get(position).getUserName());
        holder.titleText.setText(items.get(position).getTitle());
           if(!TextUtils.isEmpty(items.get(position).getThumbnail())){
               // The corner radius is 1 dp passed through DensityUtils.dpToPx, and CornerType.ALL
               // rounds every corner; an empty thumbnail gets the placeholder instead.
               ImageLoader.loadCustomTransformSized300(context,items.get(position).getThumbnail(),R.mipmap.default_book,DensityUtils.dpToPx(context, 1), CornerType.ALL,holder.coverImage);
           } else {
               holder.coverImage.setImageResource(R.mipmap.default_book);
           }


        // Both counts are strings from the item and are shown exactly as given.
        holder.zanCount.setText(items.get(position).getZnum());
        holder.commentCount.setText(items.get(position).getCnum());

        // The check runs after the counts are set, so the animation starts on a row that already
        // shows the raised count.
        if(clickedPosition==position){
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.zan_anim);
            holder.zanIcon.startAnimation(anim);
            clickedPosition=-1;
        }


        holder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's item is stored in its own callback, so each reply updates the row
                // that was liked.
                LikeCallback callback=new LikeCallback();
                callback.item=items.get(position);
                ApiRequests.likeEveryDayBook(context,callback.item.getEobId(),callback);

            }
        });
        return view;
    }


    private class ViewHolder {
        ImageView headImage;
        TextView titleText;
        ImageView coverImage;
        TextView userNameText;
        ImageView zanIcon;
        TextView zanCount;
        LinearLayout zanLayout;
        TextView commentCount;
    }

    /**
     * The value is truncated toward zero, so -1.5 is stored as -1.
     */
    public void setIndex(double index) {
        this.index = (int)index;
    }

    class LikeCallback implements ApiCallback<BaseResponse> {
        private EveryDayListBean.BookBean item;

        @Override
        public void onSuccess(BaseResponse baseResponse) {
            // The like count is text, so it is parsed, raised by one and stored back; "12" becomes
            // "13".
            item.setZnum((Integer.valueOf(item.getZnum() ).intValue()+1)+"");
            // indexOf looks the item up again, so the right row animates if rows moved during the
            // request; an item that was removed gives -1 and nothing animates.
            clickedPosition=items.indexOf(item);
            notifyDataSetChanged();
        }

        /**
         * Kicked-out and failed replies change nothing on screen.
         */
        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse baseResponse) {

        }
    }
}
