/*
 * Shows certificate images, one per URL string in items, reusing rows through a holder kept as the
 * view tag.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.util.ImageLoader;

public class CertificateAdapter extends BaseListAdapter<String> {

    public CertificateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        CertificateViewHolder holder;
        if (convertView == null) {
            holder = new CertificateViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_shop_certificate, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imge);
            convertView.setTag(holder);
        } else {
            holder = (CertificateViewHolder) convertView.getTag();
        }
        // Every bind reloads the image, so a recycled row does not keep showing the previous
        // certificate. The two zero arguments are passed to ImageLoader.loadResized300 as given.
        ImageLoader.loadResized300(context,items.get(index),0,0, holder.image);
        return convertView;
    }

    private class CertificateViewHolder {
        ImageView image;
    }

}
