/*
 * Renders comment picture URLs as thumbnails in the comment grid cell and forwards taps along with
 * the tapped position. Callers replace the whole list through replaceImages, which triggers a full
 * rebind. Each bind cleans the URL, then either loads it or clears the view, and sets a fresh
 * click handler. ShopCommentAdapter builds one of these for every comment row that has pictures.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ImageViewHolder>
{
	/**
	 * Own list, refilled in place by replaceImages; getImages returns this same list.
	 */
	private List<String> images = new ArrayList<>();
	private Context context ;
	private int selectedPosition = 0;

	public CommentImageAdapter(Context context)
	{
		this.context = context;
	}
	@Override
	public int getItemCount()
	{
		return images == null ? 0 : images.size();
	}
	@Override
	public int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}
	/**
	 * Copies the items into the adapter's own list and redraws all rows; a null argument throws
	 * after the old items are cleared.
	 */
	public void replaceImages(List<String> images)
	{
		this.images.clear();
		this.images.addAll(images);
		notifyDataSetChanged();
	}
	@Override
	@NonNull
	public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.item_comment_gv, viewGroup, false);
		return new ImageViewHolder(view);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public List<String> getImages() {
		return images;
	}

	@Override
	public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
			// An empty entry clears the drawable so a recycled cell does not keep the previous
			// picture; such entries come from splits like "a,,b".
			if (!TextUtils.isEmpty(images.get(position)))
			{
				// strip a literal "null" from the URL before loading
				if (images.get(position).contains("null"))
				{
					ImageLoader.loadImage(context, images.get(position).replace("null", ""), R.mipmap.default_book, R.mipmap.default_book, holder.image);
				}
				else
				{
					// The same default_book resource is passed for both image resource arguments,
					// as in the cleaned-URL branch.
					ImageLoader.loadImage(context, images.get(position), R.mipmap.default_book, R.mipmap.default_book, holder.image);
				}
			}
			else
			{
				holder.image.setImageDrawable(null);
			}
		holder.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener is optional; without one, taps do nothing.
				if (listener != null)
				{
					listener.onItemClick(position);
				}
			}
		});
	}


	public class ImageViewHolder extends RecyclerView.ViewHolder
	{
		ImageView image;

		public ImageViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.image);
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
