/*
 * Lists shop reviews, each row showing the reviewer's avatar, name, text, time, score with a
 * rating bar, an optional grid of attached pictures and an optional shop reply. replaceComments
 * either resets or appends to the internal list and then redraws everything. Binding reads one
 * DetailCommentBean.ListBean per row. Pictures come from a comma-separated field that is split
 * into a new CommentImageAdapter shown in a three-column staggered grid. Tapping any picture opens
 * ImageListActivity with the comment's full picture string.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorsarel.R;
import com.dorsarel.activity.ImageListActivity;
import com.dorsarel.bean.DetailCommentBean;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentAdapter extends RecyclerView.Adapter<ShopCommentAdapter.CommentViewHolder> 
{
	private List<DetailCommentBean.ListBean> comments = new ArrayList<>();
	private Context context ;
	private int selectedPosition = 0;

	public ShopCommentAdapter(Context context)
	{
		this.context = context;
	}
	@Override
	public int getItemCount()
	{
		return comments == null ? 0 : comments.size();
	}
	@Override
	public int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}
	/**
	 * With isClear false the new items are appended after the existing comments, so repeated calls
	 * grow the list; with true the list is replaced. Both paths rebind every row.
	 */
	public void replaceComments(List<DetailCommentBean.ListBean> comments,boolean isClear)
	{
		if (isClear)
		{
			this.comments.clear();
		}
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}
	@Override
	@NonNull
	public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.item_shop_detail_comment, viewGroup, false);
		return new CommentViewHolder(view);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public List<DetailCommentBean.ListBean> getComments() {
		return comments;
	}

	@Override
	public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
			// The avatar goes through the circle thumbnail loader, with head_default passed for
			// both image resource arguments.
			ImageLoader.loadThumbnailWithCircle(context, comments.get(position).getUserPhoto(), R.mipmap.head_default, R.mipmap.head_default, holder.avatar);
		// A fixed placeholder label is used when the reviewer's name is empty or null.
		if (TextUtils.isEmpty(comments.get(position).getUserActualName()))
		{
			holder.nameText.setText("未设置昵称");
		}
		else
		{
			holder.nameText.setText(comments.get(position).getUserActualName());
		}
			// Empty content collapses the text view with GONE so it takes no space. The visible
			// branch must reset visibility because holders are recycled.
			if (!TextUtils.isEmpty(comments.get(position).getContent()))
			{
				holder.contentText.setText(comments.get(position).getContent());
				holder.contentText.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.contentText.setVisibility(View.GONE);
			}
			holder.timeText.setText(comments.get(position).getEvaluateTime());
			// The score text gets a unit character appended; the same score also drives the rating
			// bar.
			holder.scoreText.setText(comments.get(position).getScore() + "分");
			holder.ratingBar.setRating(Float.valueOf(comments.get(position).getScore()));
			if (!TextUtils.isEmpty(comments.get(position).getPicUrl()))
			{
				holder.picList.setVisibility(View.VISIBLE);
				List<String> data = new ArrayList<>();
				// A new inner adapter is created on every bind, so the nested grid never keeps
				// images from the comment this holder showed before.
				CommentImageAdapter adapter = new CommentImageAdapter(context);
				// picture URLs come as a comma-separated string
				String[] urls = comments.get(position).getPicUrl().split(",");
				// String.split drops trailing empty pieces, so "a,b," yields two URLs. "a,,b"
				// yields three, and the empty middle one is cleared by CommentImageAdapter.
				for (int i = 0; i < urls.length; i++)
				{
					data.add(urls[i]);
				}
				adapter.replaceImages(data);
				holder.picList.setAdapter(adapter);
				adapter.setOnItemClickListener(new CommentImageAdapter.OnItemClickListener()
				{
					@Override
					public void onItemClick(int i)
					{
						// The tapped index i is ignored; the viewer always gets this comment's
						// whole comma-separated picture string.
						ImageListActivity.start(context,comments.get(position).getPicUrl());
					}
				});
			}
			else
			{
				holder.picList.setVisibility(View.GONE);
			}
			// The reply container and its content view are toggled together; the reply time is
			// written only when a reply exists.
			if (TextUtils.isEmpty(comments.get(position).getReplyContent()))
			{
				holder.replyLayout.setVisibility(View.GONE);
				holder.replyContentText.setVisibility(View.GONE);
			}
			else
			{
				holder.replyLayout.setVisibility(View.VISIBLE);
				holder.replyContentText.setVisibility(View.VISIBLE);
				holder.replyTimeText.setText(comments.get(position).getReplyTime());
				holder.replyContentText.setText(comments.get(position).getReplyContent());
			}
	}


	public class CommentViewHolder extends RecyclerView.ViewHolder
	{
		ImageView avatar;
		TextView nameText;
		TextView timeText;
		TextView contentText;
		TextView openText;
		TextView closeText;
		TextView replyTimeText;
		TextView replyContentText;
		LinearLayout replyLayout;
		TextView scoreText;
		RatingBar ratingBar;
		RecyclerView picList;

		public CommentViewHolder(View itemView)
		{
			super(itemView);
			avatar = (ImageView) itemView.findViewById(R.id.iv_photo);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			contentText = (TextView) itemView.findViewById(R.id.tv_comment);
			openText = (TextView) itemView.findViewById(R.id.tv_open);
			closeText = (TextView) itemView.findViewById(R.id.tv_close);
			replyTimeText = (TextView) itemView.findViewById(R.id.tv_reply_time);
			replyContentText = (TextView) itemView.findViewById(R.id.tv_reply_content);
			replyLayout = (LinearLayout) itemView.findViewById(R.id.ll_reply);
			scoreText = (TextView) itemView.findViewById(R.id.tv_score);
			ratingBar = (RatingBar) itemView.findViewById(R.id.rb_score);
			picList = (RecyclerView) itemView.findViewById(R.id.rv_comment);
			// The layout manager is set once per holder here, so each bind only swaps in a new
			// adapter.
			picList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		}
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

}
