/*
 * Lists top topics as rows that show each entry's content text. getView inflates a row only when
 * no recycled view arrives, and otherwise takes the cached holder from the view's tag.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.BookFriendTopTopic;

public class TopTopicAdapter extends BaseListAdapter<BookFriendTopTopic.DataBean> {
	private String keyword;

	public TopTopicAdapter(Context context) {
		super(context);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public View getView(final int position,View view,  ViewGroup parent) {
		TopTopicViewHolder topTopicViewHolder;

		if(view == null){
			topTopicViewHolder = new TopTopicViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_top_topic,null);

			topTopicViewHolder.name = (TextView)view.findViewById(R.id.tv_name);

			view.setTag(topTopicViewHolder);
		}else {
			topTopicViewHolder = (TopTopicViewHolder)view.getTag();
		}

		// Only the content string is bound, so this single setText is all that each rebind has to
		// overwrite.
		topTopicViewHolder.name.setText(items.get(position).getContent());


		return view;
	}

	private class TopTopicViewHolder{
		TextView name;
	}
}
