/*
 * Plugs a custom image page into the picture library's full-screen preview: image items get a
 * holder that loads the picture through the app's ImageLoader, and other media types get the
 * library's holders. For each image the holder picks the view that receives gestures by the
 * picture's shape: long images use previewImage, others the library's coverImageView. A tap on
 * that view asks the preview listener to go back, and a long press asks it to download the shown
 * item.
 */
package com.dorsarel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.adapter.PicturePreviewAdapter;
import com.luck.picture.lib.adapter.holder.BasePreviewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.photoview.OnViewTapListener;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.luck.picture.lib.utils.MediaUtils;
import com.dorsarel.R;
import com.dorsarel.util.ImageLoader;

/**
 * 大图预览 adapter
 */
public class CustomPreviewAdapter extends PicturePreviewAdapter {

  /**
   * Only image items get the custom preview layout. Every other type is created by the library's
   * default adapter.
   */
  @NonNull @Override public BasePreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == BasePreviewHolder.ADAPTER_TYPE_IMAGE) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ps_custom_preview_image, parent, false);
      return new CustomPreviewHolder(view);
    }
    return super.onCreateViewHolder(parent, viewType);
  }

  /**
   * 自定义实现图片预览
   */
  public static class CustomPreviewHolder extends BasePreviewHolder {
    ImageView previewImage;

    public CustomPreviewHolder(@NonNull View itemView) {
      super(itemView);
    }

    @Override protected void findViews(View itemView) {
      // Only big_preview_image is looked up, so ps_custom_preview_image must contain that id;
      // loadImage and both gesture handlers use this view.
      previewImage = itemView.findViewById(R.id.big_preview_image);
    }

    @Override protected void loadImage(LocalMedia media, int position,int size) {
      // Returns without loading when the library's validity check on the host context fails, so no
      // image request starts for a context it rejects.
      if (!ActivityCompatHelper.assertValidRequest(itemView.getContext())) {
        return;
      }
      ImageLoader.loadImageSized300(itemView.getContext(),media.getAvailablePath(),previewImage);
    }

    @Override protected void onClickBackPressed() {
      // Long images get a plain click listener on previewImage; other images use the tap listener
      // of the library's coverImageView. Either way a tap calls onBackPressed on the listener if
      // one is set.
      if (MediaUtils.isLongImage(media.getWidth(), media.getHeight())) {
        previewImage.setOnClickListener(new View.OnClickListener(){
          @Override
          public void onClick(View v) {
            // The listener is checked at tap time, not when attached, so it may be set after
            // binding.
            if (mPreviewEventListener != null) {
              mPreviewEventListener.onBackPressed();
            }
          }
        });
      } else {
        coverImageView.setOnViewTapListener(new OnViewTapListener() {
          @Override public void onViewTap(View view, float x, float y) {
            if (mPreviewEventListener != null) {
              mPreviewEventListener.onBackPressed();
            }
          }
        });
      }
    }

    /**
     * 长按图片下载
     */
    @Override protected void onLongPressDownload(final LocalMedia localMedia) {
      // Same split as onClickBackPressed: long images take the long press on previewImage, others
      // on coverImageView.
      if (MediaUtils.isLongImage(localMedia.getWidth(), localMedia.getHeight())) {
        previewImage.setOnLongClickListener(new View.OnLongClickListener(){
          @Override
          public boolean onLongClick(View v) {
            if (mPreviewEventListener != null) {
              mPreviewEventListener.onLongPressDownload(localMedia);
            }
            // Returning false leaves the long click unconsumed after the download request has been
            // passed on.
            return false;
          }
        });
      }else    coverImageView.setOnLongClickListener(new View.OnLongClickListener(){
        @Override
        public boolean onLongClick(View v) {
          if (mPreviewEventListener != null) {
            mPreviewEventListener.onLongPressDownload(localMedia);
          }
          return false;
        }
      });
    }

  }
}
