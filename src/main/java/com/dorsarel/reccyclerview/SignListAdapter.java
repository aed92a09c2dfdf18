/*
 * Renders a list of SevenSignInPrizeListBean entries, each row showing a day label, a prize icon
 * and a prize text. Styling depends on two inputs: whether the entry is signed in, and whether its
 * day string equals currentDay. Together these give three looks: signed, unsigned today, and other
 * unsigned days. setPrizes, clearPrizes and setCurrentDay each change state and then rebind all
 * rows.
 */
package com.dorsarel.reccyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsarel.R;
import com.dorsarel.bean.SignListBean;

import java.util.ArrayList;
import java.util.List;

public class SignListAdapter extends RecyclerView.Adapter<SignListAdapter.SignViewHolder> {

    private Context context;
    private List<SignListBean.SevenSignInPrizeListBean> prizes = new ArrayList<>();
    /**
     * Compared by string equality with each entry's day, so "1" matches "1" but not "01". Day "1"
     * reads as today until setCurrentDay is called.
     */
    private String currentDay = "1";

    public SignListAdapter(Context context) {
        this.context = context;
    }


    public class SignViewHolder extends RecyclerView.ViewHolder {
        LinearLayout bodyLayout;
        TextView dayText;
        TextView typeText;
        ImageView typeIcon;

        public SignViewHolder(View itemView) {
            super(itemView);
            dayText = itemView.findViewById(R.id.tv_day);
            typeText = itemView.findViewById(R.id.tv_type);
            typeIcon = itemView.findViewById(R.id.iv_type);
            bodyLayout = itemView.findViewById(R.id.ll_body);
        }
    }

    /**
     * There is no null check here: null makes addAll throw after the list has already been
     * cleared, and no notify call happens.
     */
    public void setPrizes(List<SignListBean.SevenSignInPrizeListBean> list) {
        prizes.clear();
        prizes.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list, not a copy.
     */
    public List<SignListBean.SevenSignInPrizeListBean> getPrizes() {
        return prizes;
    }

    @Override
    public int getItemCount() {
        return prizes == null ? 0 : prizes.size();
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public SignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sign_list, parent, false);
        return new SignViewHolder(view);
    }

    /**
     * The next bind calls equals on this value, so it must not be null.
     */
    public void setCurrentDay(String day) {
        currentDay = day;
        notifyDataSetChanged();
    }

    /**
     * currentDay is kept, so prizes loaded later keep the same today label.
     */
    public void clearPrizes() {
        prizes.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SignViewHolder holder, final int position) {
        // Signed rows get the ed5439_frame_5dp background whether or not they are today. Only the
        // day text differs: it reads 今天 (today) when the day matches currentDay, and 第N天
        // otherwise, e.g. day "3" gives 第3天.
        if (prizes.get(position).isSignIned()) {
            holder.bodyLayout.setBackgroundResource(R.drawable.ed5439_frame_5dp);
            holder.dayText.setTextColor(context.getResources().getColor(R.color.rgb_51A7FF));
            holder.dayText.setBackgroundResource(R.drawable.jianbian_top_corner);
            holder.typeText.setTextColor(context.getResources().getColor(R.color.rgb_333333));
            // Types "1", "2" and "3" pick the icons ending in 1. Any other type skips
            // setImageResource, so the view keeps whatever icon the recycled holder last showed.
            switch (prizes.get(position).getType()) {
                case "1":
                    holder.typeIcon.setImageResource(R.mipmap.sign_score1);
                    break;
                case "2":
                    holder.typeIcon.setImageResource(R.mipmap.sign_jiang1);
                    break;
                case "3":
                    holder.typeIcon.setImageResource(R.mipmap.sign_xianjin1);
                    break;
                default:
                    break;
            }
            if (currentDay.equals(prizes.get(position).getDay())) {
                holder.dayText.setText("今天");
            } else {
                holder.dayText.setText("第" + prizes.get(position).getDay() + "天");
            }

        } else {
            // Unsigned rows set white day text first, then split on whether the day is today.
            holder.dayText.setTextColor(context.getResources().getColor(R.color.white));
            //是不是今天
            if (currentDay.equals(prizes.get(position).getDay())) {
                // An unsigned today row shares the frame and the icons ending in 1 with signed
                // rows, but puts jianbian_top_corner2 behind the day label.
                holder.bodyLayout.setBackgroundResource(R.drawable.ed5439_frame_5dp);
                holder.dayText.setText("今天");
                holder.dayText.setBackgroundResource(R.drawable.jianbian_top_corner2);
                holder.typeText.setTextColor(context.getResources().getColor(R.color.rgb_333333));
                switch (prizes.get(position).getType()) {
                    case "1":
                        holder.typeIcon.setImageResource(R.mipmap.sign_score1);
                        break;
                    case "2":
                        holder.typeIcon.setImageResource(R.mipmap.sign_jiang1);
                        break;
                    case "3":
                        holder.typeIcon.setImageResource(R.mipmap.sign_xianjin1);
                        break;
                    default:
                        break;
                }
            } else {
                // Other unsigned days use ffd4cf_frame_5dp, rgb_B3B3B3 prize text and the icons
                // ending in 2.
                holder.bodyLayout.setBackgroundResource(R.drawable.ffd4cf_frame_5dp);
                holder.dayText.setText("第" + prizes.get(position).getDay() + "天");
                holder.dayText.setBackgroundResource(R.drawable.ffafa4_top_corner);
                holder.typeText.setTextColor(context.getResources().getColor(R.color.rgb_B3B3B3));
                switch (prizes.get(position).getType()) {
                    case "1":
                        holder.typeIcon.setImageResource(R.mipmap.sign_score2);
                        break;
                    case "2":
                        holder.typeIcon.setImageResource(R.mipmap.sign_jiang2);
                        break;
                    case "3":
                        holder.typeIcon.setImageResource(R.mipmap.sign_xianjin2);
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs after the style branches, for every row. Type "1" puts the amount straight before
        // the name, e.g. amount "10" and name "X" give "10X"; any other type shows the name alone.
        switch (prizes.get(position).getType()) {
            case "1":
                holder.typeText.setText(prizes.get(position).getAmount() + prizes.get(position).getName());
                break;
            default:
                holder.typeText.setText(prizes.get(position).getName());
                break;
        }

    }


    public interface SignDayClickListener {
        void onDayClick(int position);
    }

    private SignDayClickListener listener;

    public void setOnDayClickListener(SignDayClickListener listener) {
        this.listener = listener;
    }
}
