/*
 * Turns a list of strings into address rows for a list view, putting each string into the row's
 * name text. getView inflates the row layout only when no recycled view is passed in, and caches
 * the looked-up child views in a holder stored as the view's tag so later binds skip findViewById.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;

public class AddressListAdapter extends BaseListAdapter<String> {

	public AddressListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position,View view,  ViewGroup parent) {
		AddressViewHolder addressViewHolder;

		// A recycled view already carries its holder as the tag, so inflating only when view is
		// null keeps the layout and its holder paired.
		if(view == null){
			addressViewHolder = new AddressViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_address_list,null);

			addressViewHolder.name = (TextView)view.findViewById(R.id.tv_name);
			addressViewHolder.phone = (TextView)view.findViewById(R.id.tv_phone);
			addressViewHolder.label = (TextView)view.findViewById(R.id.tv_label);
			addressViewHolder.address = (TextView)view.findViewById(R.id.tv_address);
			addressViewHolder.edit = (ImageView)view.findViewById(R.id.iv_edit);

			view.setTag(addressViewHolder);
		}else {
			addressViewHolder = (AddressViewHolder)view.getTag();
		}

		addressViewHolder.name.setText(items.get(position));


		return view;
	}

	private class AddressViewHolder{
		TextView name;
		TextView phone;
		TextView label;
		TextView address;
		ImageView edit;
	}
}
