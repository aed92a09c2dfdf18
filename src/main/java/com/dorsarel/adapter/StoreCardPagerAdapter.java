/*
 * Supplies the pages of a ViewPager showing store cards. Each page has a rounded background image
 * and a level description, and a gift panel when the card gives a product. setCards copies cards
 * into an owned list and tells the pager to rebuild. Panel sizes depend on cardWidth, so
 * setCardWidth must be called before pages are created. Tapping the gift panel opens the product
 * detail screen for the card's gift product.
 */
package com.dorsarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.activity.ProductDetailPTActivity;
import com.dorsarel.bean.StoreCardListBean;
import com.dorsarel.util.ImageLoader;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType;

import java.util.ArrayList;
import java.util.List;

public class StoreCardPagerAdapter extends PagerAdapter {

    /**
     * Owned copy of the cards; later changes to a caller's list have no effect until setCards is
     * called again.
     */
    private List<StoreCardListBean.DataBean> cards = new ArrayList<>();
    private int cardWidth;
    private int spacing;
    private Context context;
    private double heightRatio;
    private ViewPager viewPager;

    private String selectedTag = "";
    private int selectedPosition = 0;
    private OnCardSelectListener listener;

    public StoreCardPagerAdapter(Context context) {
        this.context = context;
    }

    public interface OnCardSelectListener {
        void onCardSelect(int position);
    }

    /**
     * Pairs with instantiateItem, which adds the page view to the container and returns that same
     * view as the page key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    /**
     * POSITION_NONE makes the ViewPager treat every existing page as gone on notifyDataSetChanged,
     * so all live pages are destroyed and rebuilt from the current card list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A new view is inflated for every page; pages are not recycled, and the holder in the tag
        // only groups the looked-up views.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CardViewHolder holder = new CardViewHolder();
        // Inflated against the container without attaching, so the container's layout params
        // apply; the view is added explicitly further down.
        View view = inflater.inflate(R.layout.item_store_card_view_pager, container, false);
        holder.rootLayout = view.findViewById(R.id.ll_root);
        holder.contentLayout = view.findViewById(R.id.rl_root);
        holder.bgImage = view.findViewById(R.id.iv_bg);
        holder.giftImage = view.findViewById(R.id.iv_gift);
        holder.infoText = view.findViewById(R.id.tv_info);
        holder.giftLayout = view.findViewById(R.id.rl_gift);
        holder.giftIcon = view.findViewById(R.id.ll_gift);
        holder.giftText = view.findViewById(R.id.tv_gift);
        holder.useText = view.findViewById(R.id.tv_use);
        holder.leftMoneyLayout = view.findViewById(R.id.rl_left_money);
        holder.leftMoneyText = view.findViewById(R.id.tv_left_money);

        view.setTag(holder);

        ImageLoader.loadTransformed(context, cards.get(position).getNewCardImg(), R.mipmap.default_book, 5, CornerType.ALL, holder.bgImage);
        holder.infoText.setText(cards.get(position).getLevelDesc());
        if (cards.get(position).isIfGiveProduct()) {
            holder.giftLayout.setVisibility(View.VISIBLE);

            // The gift panel is the card width less 30dp wide and 40% of that high, e.g. cardWidth
            // 900px with 30dp as 90px gives 810px by (int) 324.0 = 324px.
            ViewGroup.LayoutParams params1 = holder.giftLayout.getLayoutParams();
            params1.width = cardWidth - DensityUtils.dpToPx(context, 30);
            params1.height = (int) ((cardWidth - DensityUtils.dpToPx(context, 30)) * 0.4);
            holder.giftLayout.setLayoutParams(params1);

            // The gift icon layout gets the same size as the panel.
            ViewGroup.LayoutParams params2 = holder.giftIcon.getLayoutParams();
            params2.width = cardWidth - DensityUtils.dpToPx(context, 30);
            params2.height = (int) ((cardWidth - DensityUtils.dpToPx(context, 30)) * 0.4);
            holder.giftIcon.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = holder.giftImage.getLayoutParams();
            // The gift image is 20dp shorter than the panel, e.g. 324px - 60px = 264px at the same
            // density.
            params3.height = (int) ((cardWidth - DensityUtils.dpToPx(context, 30)) * 0.4 - DensityUtils.dpToPx(context, 20));
            holder.giftImage.setLayoutParams(params3);

            ImageLoader.loadImage(context, cards.get(position).getGiftImg(), holder.giftImage);
            // mutate gives this page its own drawable state, so setting the stroke and fill does
            // not change the shared card_gift_bg seen by other views.
            GradientDrawable drawable1 = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.card_gift_bg).mutate();
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read,
            // so every gift card needs a valid word colour; the stroke and fill use the same
            // colour.
            drawable1.setStroke(DensityUtils.dpToPx(context, 2), Color.parseColor(cards.get(position).getWordColor()));
            drawable1.setColor(Color.parseColor(cards.get(position).getWordColor()));
            holder.giftIcon.setBackground(drawable1);

            // The position is captured when the page is built; because every data change rebuilds
            // all pages, it stays matched to the cards list.
            holder.giftIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductDetailPTActivity.start(context, cards.get(position).getCardGivecouponProductId());
                }
            });
        } else {
            holder.giftLayout.setVisibility(View.GONE);
        }

        // The page must be added to the container here, since the pager only receives the returned
        // object.
        container.addView(view);
        return view;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCardWidth(int cardWidth) {
        this.cardWidth = cardWidth;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    class CardViewHolder {
        private RelativeLayout rootLayout;
        private RelativeLayout contentLayout;
        private ImageView bgImage;
        private ImageView giftImage;
        private String cardTitle;
        private String cardNote;
        private String cardDate;
        private String cardCode;
        private TextView infoText;
        private RelativeLayout giftLayout;
        private ImageView giftIcon;
        private TextView giftText;
        private TextView useText;
        private RelativeLayout leftMoneyLayout;
        private TextView leftMoneyText;
        private Button actionButton;
    }

    /**
     * A plain identity check works because instantiateItem returns the page view itself as the
     * key.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Clears and refills the owned list, so the same list instance is kept; a null argument makes
     * addAll throw NullPointerException after the old cards are already cleared.
     */
    public void setCards(List<StoreCardListBean.DataBean> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    public void setOnCardSelectListener(OnCardSelectListener listener) {
        this.listener = listener;
    }
}
