/*
 * Shows a list of image URLs as rounded-corner pictures, one per row inflated from the shop detail
 * banner layout, and reports taps through an optional listener. Callers fill it with
 * replaceImages, which swaps the whole list and redraws every row. onBindViewHolder then loads the
 * URL at each position into the holder's ImageView and attaches a click handler that passes that
 * position on.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> 
{
	/**
	 * Backing list that replaceImages clears and refills in place; getImages hands out this same
	 * list, so edits made through it appear only after a notify call.
	 */
	private List<String> images = new ArrayList<>();
	private Context context ;
	private int selectedPosition = 0;

	public BannerAdapter(Context context)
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
	 * Copies the given items instead of keeping the caller's list; a null argument makes addAll
	 * throw after the old items have already been cleared.
	 */
	public void replaceImages(List<String> images)
	{
		this.images.clear();
		this.images.addAll(images);
		notifyDataSetChanged();
	}
	@Override
	@NonNull
	public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.item_shop_detail_banner, viewGroup, false);
		return new BannerViewHolder(view);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public List<String> getImages() {
		return images;
	}

	@Override
	public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
		// Rounds all corners with the radius DensityUtils.dp2px derives from 4.0, so the rounding
		// scales with the screen density.
		ImageLoader.loadTransformed(context, images.get(position), 0, DensityUtils.dp2px(context, 4.0f), CornerType.ALL, holder.image);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before setOnItemClickListener are ignored; the reported position is the one
				// captured when this row was bound.
				if (listener != null)
				{
					listener.onItemClick(position);
				}
			}
		});
	}


	public class BannerViewHolder extends RecyclerView.ViewHolder
	{
		ImageView image;

		public BannerViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.iv_pic);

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
