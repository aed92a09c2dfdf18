/*
 * Shows StoreCardListBean.DataBean card images in item_store_value_card_my rows, each sized from
 * screenWidth. Tapping a card opens StoreValueCardBuyActivity when the user is logged in. setCards
 * replaces or appends data, and clearCards empties it. Taps while logged out go to LoginManager,
 * with the Context cast to Activity.
 */
package com.dorsarel.reccyclerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.activity.StoreValueCardBuyActivity;
import com.dorsarel.bean.StoreCardListBean;
import com.dorsarel.manager.LoginManager;
import com.dorsarel.manager.UserManager;
import com.dorsarel.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StoreCardAdapter extends RecyclerView.Adapter<StoreCardAdapter.StoreCardViewHolder> {
    private Context context;
    private List<StoreCardListBean.DataBean> cards = new ArrayList<>();
    /**
     * At 0, every card is laid out 0 by 0, so setScreenWidth must be called before rows bind. It
     * issues no notify, so only rows bound later use a new value.
     */
    private int screenWidth = 0;

    public StoreCardAdapter(Context context) {
        this.context = context;
    }

    public class StoreCardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView background;
        TextView buyText;

        public StoreCardViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rl_root);
            background = itemView.findViewById(R.id.iv_bg);
            buyText = itemView.findViewById(R.id.tv_buy);
        }
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setScreenWidth(int width) {
        this.screenWidth = width;
    }


    @NonNull
    @Override
    public StoreCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_store_value_card_my, parent, false);
        return new StoreCardViewHolder(view);
    }

    public void setCards(List<StoreCardListBean.DataBean> cards) {
        setCards(cards, true);
    }

    /**
     * With isClearOld false, the new cards are appended. Null adds nothing but still rebinds all
     * rows.
     */
    public void setCards(List<StoreCardListBean.DataBean> cards, boolean isClearOld) {
        if (isClearOld) {
            this.cards.clear();
        }
        if (cards != null) {
            this.cards.addAll(cards);
        }
        notifyDataSetChanged();
    }

    public void clearCards() {
        cards.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull StoreCardViewHolder holder, final int position) {
        // Width is 40% of screenWidth and height is that width over 1.58, truncated at each step.
        // A 1080 px screen gives width 432 and height (int)(432 / 1.58) = 273.
        ViewGroup.LayoutParams layoutParams = holder.root.getLayoutParams();
        layoutParams.width = (int) (screenWidth * 0.4);
        layoutParams.height = (int) ((int) (screenWidth * 0.4) / 1.58);
        holder.root.setLayoutParams(layoutParams);

        ImageLoader.loadTransformed(context, cards.get(position).getNewCardImg(), R.mipmap.default_book, 5, jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType.ALL, holder.background);

        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // each card's word colour must be in a form it accepts.
        holder.buyText.setTextColor(Color.parseColor(cards.get(position).getWordColor()));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time, so logging in after the list appears needs no
                // rebind. The activity gets the bind-time position, the card id, its word colour
                // and an empty string.
                if (UserManager.getInstance(context).isLogined()) {
                    StoreValueCardBuyActivity.startAtPosition(context, position, cards.get(position).getId(), cards.get(position).getWordColor(), "");

                } else {
                    // The cast requires an Activity context; with an application context, a tap
                    // while logged out throws ClassCastException.
                    LoginManager.getInstance((Activity) context);
                }

            }
        });

    }

    public interface StoreCardClickListener {
        void onCardClick(int position);
    }

    private StoreCardClickListener listener;

    public void setOnCardClickListener(StoreCardClickListener listener) {
        this.listener = listener;
    }
}
