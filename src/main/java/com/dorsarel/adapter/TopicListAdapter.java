/*
 * Builds the rows of a topic feed: author avatar and name, post time, topic title, text, up to six
 * pictures in a nested grid, like count and comment count. Tapping the row or any picture opens
 * the topic detail screen. Tapping the like area, when online and logged in, sends a like request
 * whose ZanCallback raises that row's count and calls notifyDataSetChanged. zanPosition links the
 * two halves, because the row it names plays the like animation whenever it is bound.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.activity.TopicDetailActivity;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.base.BaseResponse;
import com.dorsarel.bean.BookFriendTopicBean;
import com.dorsarel.manager.ApiRequests;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseListAdapter<BookFriendTopicBean.ListBean> {
    private int gridWidth;
    private int gridHeight;
    private ViewGroup.MarginLayoutParams gridMargin;
    private ViewGroup.MarginLayoutParams itemMargin;
    private boolean showAnimation = true;
    private int zanPosition = -1;

    public TopicListAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final TopicViewHolder viewHolder;

        if (view == null) {
            viewHolder = new TopicViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_one_topic, null);

            viewHolder.gridView = (GridView) view.findViewById(R.id.gv);
            viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.head = (ImageView) view.findViewById(R.id.iv_head);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.desc = (TextView) view.findViewById(R.id.tv_desc);
            viewHolder.zanIcon = (ImageView) view.findViewById(R.id.iv_zan);
            viewHolder.zanCount = (TextView) view.findViewById(R.id.tv_zan);
            viewHolder.messageCount = (TextView) view.findViewById(R.id.tv_message);
            viewHolder.zanLayout = (LinearLayout) view.findViewById(R.id.ll_zan);
            viewHolder.root = (LinearLayout) view.findViewById(R.id.ll_root);

            view.setTag(viewHolder);
        } else {
            viewHolder = (TopicViewHolder) view.getTag();
        }

        // Every field is set on each bind, since a recycled view still shows the previous row's
        // values.
        viewHolder.title.setText("#" + items.get(position).getTopicName());
        ImageLoader.loadCustomTransformSized300(context, items.get(position).getPhoto(), R.mipmap.head_default, DensityUtils.dpToPx(context, 5), CornerType.ALL, viewHolder.head);
        viewHolder.name.setText(items.get(position).getActualName());
        viewHolder.time.setText("发表于" + items.get(position).getTimeFixStr());
        viewHolder.desc.setText(items.get(position).getBookInfo());

        if (!TextUtils.isEmpty(items.get(position).getBookPic())) {
            viewHolder.gridView.setVisibility(View.VISIBLE);

            // Show at most six pictures
            final String[] pics = items.get(position).getBookPic().split(",");
            List<String> list = new ArrayList<>();
            if (pics.length <= 6) {
                for (int i = 0; i < pics.length; i++) {
                    list.add(pics[i]);
                }
            } else {
                for (int i = 0; i < 6; i++) {
                    list.add(pics[i]);
                }
            }

            // A new ImageGridAdapter is created on each bind, so a recycled grid never shows the
            // previous row's pictures.
            BaseListAdapter<String> adapter = new ImageGridAdapter(context);
            adapter.updateData(list);
            viewHolder.gridView.setAdapter(adapter);
            viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A picture tap opens the same detail screen as a tap on the row, whichever
                    // picture index i was chosen.
                    TopicDetailActivity.start(context, items.get(position).getBookId(), R.drawable.qian_blue_30dp, context.getResources().getColor(R.color.rgb_219FD3));
                }
            });

        } else {
            // Rows without pictures hide the grid, which may still hold a previous row's adapter.
            viewHolder.gridView.setVisibility(View.GONE);
        }

        viewHolder.zanCount.setText(items.get(position).getBookZantNums());

        // The animation starts on every bind of the row at zanPosition, including the rebind that
        // notifyDataSetChanged triggers after a successful like.
        if(zanPosition == position){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.zan_anim);
            viewHolder.zanIcon.startAnimation(animation);
        }

        viewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is recorded before the network and login checks. ZanCallback keeps its own
                // row so a later tap on another row does not redirect the update.
                zanPosition = position;

                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (UserManager.getInstance(context).isLogined()) {
                        ApiRequests.setBookRemind(context, items.get(position).getBookId(), new ZanCallback(position));
                    } else {
                        // The Activity cast requires an Activity context; with any other Context
                        // it throws ClassCastException.
                        LoginManager.getInstance((Activity) context).goToLogin();
                    }
                } else {
                    ToastUtils.showToast(context, R.string.network_unavailable);
                }
            }
        });

        viewHolder.messageCount.setText(items.get(position).getBookCollectNums());
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicDetailActivity.start(context, items.get(position).getBookId(), R.drawable.qian_blue_30dp, context.getResources().getColor(R.color.rgb_219FD3));
            }
        });

        return view;
    }

    /**
     * Handles the like response for the row whose like was sent.
     */
    class ZanCallback implements ApiCallback<BaseResponse> {
        private final int position;

        ZanCallback(int position) {
            this.position = position;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            // Setting zanPosition again makes the row whose request succeeded the one that
            // animates, even if another row was tapped in the meantime.
            zanPosition = position;
            // The count is kept as a string, so it is parsed, raised and stored back: "12" becomes
            // "13". A null or non-numeric count throws NumberFormatException here.
            items.get(position).setBookZantNums(String.valueOf((Integer.valueOf(items.get(position).getBookZantNums()) + 1)));
            // Rebinding the visible rows shows the new count and, with zanPosition set, plays the
            // animation.
            notifyDataSetChanged();
        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(BaseResponse response) {

        }
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class TopicViewHolder {
        GridView gridView;
        TextView name;
        TextView time;
        ImageView head;
        TextView title;
        TextView desc;

        ImageView zanIcon;
        TextView zanCount;
        TextView messageCount;
        LinearLayout zanLayout;
        LinearLayout root;
    }

    /**
     * Both sizes are truncated to int by the casts, so 120.9 becomes 120.
     */
    public void setGridSize(double width, double height) {
        gridWidth = (int) width;
        gridHeight = (int) height;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }
}
