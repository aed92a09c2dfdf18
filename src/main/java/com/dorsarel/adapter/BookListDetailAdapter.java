/*
 * Binds each book of a book-list detail into a recycled row showing the cover, a 1-based rank, the
 * name, an optional author, publisher and description, and the price, and it wires a cart button
 * on the row. getView reuses the holder kept in the view's tag, so every text and visibility is
 * set again on each bind to overwrite what the recycled row last showed. When UserManager reports
 * a login, the cart button adds one unit through ApiRequests2; otherwise it opens login. A
 * successful add only shows a toast through AddToCartCallback.
 */
package com.dorsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.base.BaseListAdapter;
import com.dorsarel.bean.AddCarBean;
import com.dorsarel.bean.BookListDetailBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

/**
 * 书单详情列表
 */
public class BookListDetailAdapter extends BaseListAdapter<BookListDetailBean.BooksInfoListBean> {

    private int selectedPos;
    private String keyword;
    private ViewGroup.MarginLayoutParams layoutParams;
    private int offset;
    public BookListDetailAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword){
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        BookListDetailHolder holder;
        // A null view means there is no row to recycle, so the layout is inflated and each child
        // is looked up once and stored in the tag; later binds skip findViewById.
        if (view == null) {
            holder = new BookListDetailHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_book_list_detail, null);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.cover = (ImageView) view.findViewById(R.id.iv_book);
            holder.sortNum = (TextView) view.findViewById(R.id.tv_sort);
            holder.author = (TextView) view.findViewById(R.id.tv_author);
            holder.publisher = (TextView) view.findViewById(R.id.tv_publish);
            holder.price = (TextView) view.findViewById(R.id.tv_price);
            holder.describe = (TextView) view.findViewById(R.id.tv_describe);
            holder.llCar = (LinearLayout) view.findViewById(R.id.ll_car);
            view.setTag(holder);
        } else {
            holder = (BookListDetailHolder) view.getTag();
        }
        // An empty or null picture URL falls straight back to the default book image. Otherwise
        // the image loads with a 1dp radius converted to pixels on all corners, using the same
        // default image.
        if (!TextUtils.isEmpty(items.get(position).getBookPic())) {
            ImageLoader.loadCustomTransformSized300(context, items.get(position).getBookPic(), R.mipmap.default_book, DensityUtils.dpToPx(context, 1.0F), CornerType.ALL, holder.cover);
        } else {
            holder.cover.setImageResource(R.mipmap.default_book);
        }
        holder.name.setText(items.get(position).getName());
        // The rank is 1-based: the first item, at position 0, shows "1".
        holder.sortNum.setText("" + (position + 1));
        // Author, publisher and description collapse with GONE when empty. The VISIBLE branch is
        // needed because a recycled row may have been hidden for an earlier item.
        if(!TextUtils.isEmpty(items.get(position).getAuthorName())){
            holder.author.setVisibility(View.VISIBLE);
            holder.author.setText(items.get(position).getAuthorName());
        }else {
            holder.author.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(items.get(position).getPublisherName())){
            holder.publisher.setVisibility(View.VISIBLE);
            holder.publisher.setText(items.get(position).getPublisherName());
        }else {
            holder.publisher.setVisibility(View.GONE);
        }
        // The price goes through multiplyPercent with "1" and is concatenated to an empty string,
        // so setText always receives text.
        holder.price.setText(""+ BigDecimalUtils.multiplyPercent(items.get(position).getPriceNow(),"1"));
        if(!TextUtils.isEmpty(items.get(position).getBookInfo())){
            holder.describe.setVisibility(View.VISIBLE);
            holder.describe.setText("书籍简介：" + items.get(position).getBookInfo());
        }else {
            holder.describe.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and reads items at click time through the
        // captured position, so it acts on the item this row currently shows.
        holder.llCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserManager.getInstance(context).isLogined()) {
                    // Sends the product id, an empty string and a count of "1", so each tap adds
                    // one unit.
                    ApiRequests2.addToCartWithCount(context,""+items.get(position).getProductId(),"","1",new AddToCartCallback());
                } else {
                    // Precondition: the adapter's context must be an Activity, or this cast throws
                    // ClassCastException.
                    LoginManager.getInstance((Activity) context).goToLogin();
                }
            }
        });
        return view;
    }

    /**
     * The cast truncates toward zero, so 12.7 becomes 12 and -3.9 becomes -3.
     */
    public void setOffset(double offset){
        this.offset = (int) offset;
    }



    private class BookListDetailHolder {
        ImageView cover;
        TextView name;
        TextView sortNum;
        TextView author;
        TextView publisher;
        TextView price;
        TextView describe;
        LinearLayout llCar;
    }


    /**
     * 添加成功回调
     */
    class AddToCartCallback implements ApiCallback<AddCarBean> {

        /**
         * Only success gives feedback. Kick-out and failure are ignored, so a failed add shows
         * nothing to the user.
         */
        @Override
        public void onSuccess(AddCarBean addCarBean) {
            ToastUtils.show(context,"添加成功");

        }

        @Override
        public void onKickOut() {

        }

        @Override
        public void onFailure(AddCarBean addCarBean) {

        }
    }

}
