/*
 * Shows the pictures picked for a new topic as tiles, with an add tile at the end. The last entry
 * is treated as the add tile when its string does not contain "http"; any other entry is loaded as
 * an image. Deleting a tile removes the entry from the adapter's list by index and hands that same
 * list to OnPicDeleteListener.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.util.ImageLoader;

import java.util.List;

/**
 * 添加话题图片适配器
 */
public class TopicPicAdapter extends BaseListAdapter<String> {
  private String placeholder;
  private int count;
  private OnPicDeleteListener listener;

  public TopicPicAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    PicHolder holder = null;

    if (convertView == null) {
      holder = new PicHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.item_topic_push_pic, null);
      holder.picLayout = (RelativeLayout)convertView.findViewById(R.id.rl_pic);
      holder.picImage = (ImageView)convertView.findViewById(R.id.iv);
      holder.deleteImage = (ImageView)convertView.findViewById(R.id.iv_delete);
      holder.addLayout= (LinearLayout) convertView.findViewById(R.id.rl_add);
      convertView.setTag(holder);
    } else {
      holder = (PicHolder) convertView.getTag();
    }

    // Only the last position can become the add tile: an entry elsewhere without "http" is still
    // loaded as a picture, and a last entry containing "http" shows as a picture with no add tile.
    if(position==items.size()-1&&!items.get(position).contains("http")){
      holder.addLayout.setVisibility(View.VISIBLE);
      holder.picLayout.setVisibility(View.GONE);
      // Tapping the add tile broadcasts action "com.dorsarel.activity.AddTopicActivity" with type
      // "upPic". The receiver of that broadcast handles picking the image.
      holder.addLayout.setOnClickListener(new View.OnClickListener(){

        @Override public void onClick(View v) {
          Intent intent = new Intent();
          intent.setAction("com.dorsarel.activity.AddTopicActivity");
          intent.putExtra("type","upPic");
          context.sendBroadcast(intent);
        }
      });
    }else{
      holder.addLayout.setVisibility(View.GONE);
      holder.picLayout.setVisibility(View.VISIBLE);
      ImageLoader.loadResized300(context,items.get(position),R.mipmap.default_book,R.mipmap.default_book,holder.picImage);
    }

    // The delete listener is attached on every row, the add tile included, using the position from
    // this bind.
    holder.deleteImage.setOnClickListener(new View.OnClickListener(){

      @Override public void onClick(View v) {
       // position is an int, so List.remove(int) removes by index rather than by matching string;
       // the list shrinks in place and later entries shift down by one.
       items.remove(position);
        if (listener!=null){
          // The listener gets the adapter's own list object after the removal, so changes it makes
          // to that list reach the adapter.
          listener.onPicsChanged(items);
        }
      }
    });

    return convertView;
  }

  public void setPlaceholder(String placeholder) {
    this.placeholder = placeholder;
  }

  /**
   * Null is accepted; the delete handler checks for it before calling.
   */
  public void setOnDeleteListener(OnPicDeleteListener l) {
    listener = l;
  }

  /**
   * Receives the whole remaining list after a delete, not a position.
   */
  public interface OnPicDeleteListener {
    void onPicsChanged(List<String> pics);
  }

  private class PicHolder {
    RelativeLayout picLayout;
    ImageView picImage;
    ImageView deleteImage;
    LinearLayout addLayout;
  }
}
