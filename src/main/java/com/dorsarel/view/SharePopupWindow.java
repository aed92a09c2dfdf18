/*
 * Builds a full-screen share sheet. It holds a grid of share targets picked by ShareType, plus an
 * optional preview card with the current user, a book image, prices, a code image and a horizontal
 * strip of selectable templates. The constructor inflates the layout, picks parallel label and
 * icon arrays, and wires the grid adapter. After that, bindData fills and sizes the card,
 * setTemplates fills the template strip, and setupSearch binds the keyword box. A grid choice is
 * reported through OnItemSelectListener as a one-based index, and a grid tap or a root tap
 * dismisses the window.
 */
package com.dorsarel.view;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldarex.utils.DensityUtils;
import com.dorsarel.R;
import com.dorsarel.base.SafePopupWindow;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.manager.UserManager;
import com.dorsarel.reccyclerview.ProductShareAdapter;
import com.dorsarel.util.ImageLoader;
import com.dorsarel.util.StringUtils;

import java.util.List;

public class SharePopupWindow extends SafePopupWindow implements
        View.OnClickListener {
    /**
     * Each constant selects one label array and its matching icon array in the constructor. ALL,
     * and any value without its own case, falls back to the six-entry full set.
     */
    public enum ShareType {ALL, NoQQ, NoCopy, NoWeiboNoCopy, WeiChat, WeiChatCopy, WeiChatCopyHaibao, WeiChatSave}

    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Notified from onClick only when the root layout is tapped, not when a grid item is chosen.
     */
    private OnDismissListener dismissListener;

    private OnItemSelectListener itemListener;

    public void setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setThumbnailListener(OnThumbnailChangeListener thumbnailListener) {
        this.thumbnailListener = thumbnailListener;
    }

    private LinearLayout shareLayout;
    private LinearLayout contentLayout;
    private ImageView headView; // 头像
    private TextView userNameView; // 使用者用户名
    private TextView nameView; // 书名
    private TextView authorView; // 作者
    private TextView priceView; // 价格
    private TextView oldPriceView; // 原价
    private ImageView bookView; // 书图片
    private ImageView couponView;//价格背景
    private ImageView codeView;
    private LinearLayout changeInfoLayout;
    private LinearLayout imageLayout;//底图切换
    private RecyclerView imageList;
    private ProductShareAdapter imageAdapter;//底图切换adapter
    private EditText inputView;
    private ImageView clearView;
    private String title;
    private String thumbnailUrl;
    private String couponUrl;
    private String price;
    private String author;
    private String oldPrice;
    /**
     * Stored copy of the screen width passed to bindData, from which the card sizes are derived.
     */
    private int width;

    public SharePopupWindow(Activity context, OnItemSelectListener itemListener) {
        this(context, ShareType.ALL, itemListener);
    }

    @Override
    public void onClick(View v) {
        // Only the root layout registers this listener in the constructor. Whatever view is
        // clicked, the window is dismissed after the optional root notification.
        switch (v.getId()) {
            case R.id.popupwindow_share_root:
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                break;
        }
        dismiss();
    }

    private GridView gridView;
    /**
     * getView reads labels and icons by the same position and getCount uses labels.length, so the
     * active pair must line up entry for entry.
     */
    private String[] labels;
    private int[] icons;
    private String[] allLabels = new String[]{"微信", "朋友圈", "微博", "QQ好友", "QQ空间", "复制链接"};
    private String[] noQqLabels = new String[]{"微信", "朋友圈", "微博", "复制链接"};
    private String[] noCopyLabels = new String[]{"微信", "朋友圈", "微博", "QQ好友", "QQ空间"};
    /**
     * Six entries, whose matching icon array repeats the share_wx and share_friend pair for the
     * first four positions.
     */
    private String[] noWeiboLabels = new String[]{"微信快照", "朋友圈快照", "微信", "朋友圈", "QQ好友", "QQ空间"};
    private String[] weChatLabels = new String[]{"微信快照", "朋友圈快照"};
    private String[] weChatCopyLabels = new String[]{"微信好友", "朋友圈"};
    private String[] weChatCopyHaibaoLabels = new String[]{"微信好友", "朋友圈", "海报", "保存本地"};
    private String[] weChatSaveLabels = new String[]{"微信", "朋友圈", "保存本地"};
    /**
     * Each icon array lines up by index with the label array of the same prefix. Here zero-based
     * positions 3 and 4 both reuse share_qq.
     */
    private int[] allIcons = new int[]{R.mipmap.share_wx,
            R.mipmap.share_friend, R.mipmap.sina_icon,
            R.mipmap.share_qq, R.mipmap.share_qq, R.mipmap.share_copy};
    private int[] noQqIcons = new int[]{R.mipmap.share_wx,
            R.mipmap.share_friend, R.mipmap.sina_icon,
            R.mipmap.share_copy};

    private int[] noCopyIcons = new int[]{R.mipmap.share_wx,
            R.mipmap.share_friend, R.mipmap.sina_icon,
            R.mipmap.share_qq, R.mipmap.share_qq};

    private int[] noWeiboIcons = new int[]{R.mipmap.share_wx,
            R.mipmap.share_friend, R.mipmap.share_wx,
            R.mipmap.share_friend, R.mipmap.share_qq, R.mipmap.share_qq};

    private int[] weChatIcons = new int[]{R.mipmap.share_wx,
            R.mipmap.share_friend};

    private int[] weChatCopyIcons = new int[]{R.mipmap.share_wx,
            R.mipmap.share_friend};

    private int[] weChatCopyHaibaoIcons = new int[]{R.mipmap.share_wx,
            R.mipmap.share_friend, R.mipmap.share_haibao, R.mipmap.share_save};

    private int[] weChatSaveIcons = new int[]{R.mipmap.share_wx,
            R.mipmap.share_friend, R.mipmap.share_save};

    private LayoutInflater inflater;
    private BaseAdapter adapter;

    public SharePopupWindow(Activity context, ShareType type, OnItemSelectListener itemListener) {
        super(context);
        this.itemListener = itemListener;
        View menuView = LayoutInflater.from(context).inflate(R.layout.pop_share,
                null);
        shareLayout = (LinearLayout) menuView.findViewById(R.id.ll_share);
        contentLayout = (LinearLayout) menuView.findViewById(R.id.ll_share_content);
        headView = (ImageView) menuView.findViewById(R.id.iv_head);
        userNameView = (TextView) menuView.findViewById(R.id.tv_user_name);
        nameView = (TextView) menuView.findViewById(R.id.tv_name_share);
        authorView = (TextView) menuView.findViewById(R.id.tv_author_share);
        priceView = (TextView) menuView.findViewById(R.id.tv_price_share);
        oldPriceView = (TextView) menuView.findViewById(R.id.tv_price_share_old);
        bookView = (ImageView) menuView.findViewById(R.id.iv_book_share);
        couponView = (ImageView) menuView.findViewById(R.id.iv_coupon_share);
        codeView = (ImageView) menuView.findViewById(R.id.code_share);
        changeInfoLayout = (LinearLayout) menuView.findViewById(R.id.ll_change_info);
        imageLayout = (LinearLayout) menuView.findViewById(R.id.ll_img);
        imageList = (RecyclerView) menuView.findViewById(R.id.rv_img);
        // Templates are laid out in one horizontally scrolling row.
        imageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new ProductShareAdapter(this.context);
        imageList.setAdapter(imageAdapter);
        inputView = (EditText) menuView.findViewById(R.id.et_input);
        clearView = (ImageView) menuView.findViewById(R.id.iv_clear);
        // Once setupSearch has attached its watcher, clearing the text fires it. The watcher then
        // hides this icon and reverts the author line and listener to the original keyword.
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.getText().clear();
            }
        });
        rootView = (RelativeLayout) menuView.findViewById(R.id.popupwindow_share_root);
        rootView.setOnClickListener(this);
        gridView = (GridView) menuView.findViewById(R.id.popupwindow_share_gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (SharePopupWindow.this.itemListener != null) {
                    // Positions are reported one-based: the first cell sends 1 and the third sends
                    // 3. What each number means depends on the label order of the chosen
                    // ShareType.
                    SharePopupWindow.this.itemListener.onItemSelected(position + 1);
                }
                dismiss();
            }

        });
        switch (type) {
            case WeiChatCopy:
                labels = weChatCopyLabels;
                icons = weChatCopyIcons;
                break;
            case WeiChatCopyHaibao:
                labels = weChatCopyHaibaoLabels;
                icons = weChatCopyHaibaoIcons;
                break;
            case NoQQ:
                labels = noQqLabels;
                icons = noQqIcons;
                break;
            case NoCopy:
                labels = noCopyLabels;
                icons = noCopyIcons;
                break;
            case NoWeiboNoCopy:
                labels = noWeiboLabels;
                icons = noWeiboIcons;
                break;
            case WeiChat:
                labels = weChatLabels;
                icons = weChatIcons;
                // Only the two-entry set changes the column count here; every other type keeps the
                // count from the layout.
                gridView.setNumColumns(2);
                break;
            case WeiChatSave:
                labels = weChatSaveLabels;
                icons = weChatSaveIcons;
                break;
            default:
                labels = allLabels;
                icons = allIcons;
                break;
        }

        inflater = LayoutInflater.from(context);
        adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Standard holder reuse: a row is inflated and tagged only when no recycled view
                // is offered. Otherwise the cached holder is taken from the tag and rebound to the
                // new position.
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = inflater.inflate(
                            R.layout.item_popupwindow_share, null);
                    viewHolder.iconView = (ImageView) convertView
                            .findViewById(R.id.item_popupwindow_share_imageview);
                    viewHolder.labelView = (TextView) convertView
                            .findViewById(R.id.item_popupwindow_share_textView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.iconView.setImageResource(icons[position]);
                viewHolder.labelView.setText(labels[position]);
                return convertView;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return labels[position];
            }

            @Override
            public int getCount() {
                // The count comes from labels, so icons must have at least as many entries or
                // getView will index past its end.
                return labels.length;
            }
        };
        gridView.setAdapter(adapter);
        // A focusable popup lets the EditText inside it take focus and receive typing.
        this.setFocusable(true);
        this.setContentView(menuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The window covers the whole screen, with the translucent colour drawable below as its
        // backdrop.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setAnimationStyle(R.style.anim_menu_bottombar);
        ColorDrawable dw = new ColorDrawable(context.getResources()
                .getColor(R.color.rgb_44666666));
        this.setBackgroundDrawable(dw);
    }

    /**
     * Stores the card data and applies each non-empty field to its view. Only a non-empty title
     * makes the card and template switcher visible and loads the current user's name and photo.
     * The coupon and struck-through lines are hidden when their values are empty. The final block
     * sizes the card from width.
     */
    public void bindData(String title, String author, String thumbnailUrl, String couponUrl, String price, String text, String oldPrice, String url, int width, int priceWidth) {
        this.title = title;
        this.author = author;
        this.thumbnailUrl = thumbnailUrl;
        this.couponUrl = couponUrl;
        this.price = price;
        this.oldPrice = oldPrice;
        this.width = width;

        if (!TextUtils.isEmpty(this.title)) {
            nameView.setText(this.title);
            shareLayout.setVisibility(View.VISIBLE);
            changeInfoLayout.setVisibility(View.VISIBLE);
            userNameView.setText(UserManager.getInstance(context).getOrLoadUser().getActualName());
            ImageLoader.loadThumbnailWithCircle(context, UserManager.getInstance(context).getOrLoadUser().getPhoto(),
                    R.mipmap.head_default, R.mipmap.head_default, headView);
            // Every titled bind resets the template highlight to the first entry.
            imageAdapter.setSelectedPosition(0);
        }

        if (!TextUtils.isEmpty(this.author)) {
            authorView.setText(this.author);
        }

        if (!TextUtils.isEmpty(this.thumbnailUrl)) {
            ImageLoader.loadResized300(context, this.thumbnailUrl, R.mipmap.default_book, R.mipmap.default_book, bookView);
        }

        if (!TextUtils.isEmpty(this.couponUrl)) {
            couponView.setVisibility(View.VISIBLE);
            ImageLoader.loadResized300(context, this.couponUrl, R.mipmap.default_book, R.mipmap.default_book, couponView);
        } else {
            couponView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.price)) {
            priceView.setText(this.price);
            // The price is shown first, and then StringUtils.setPriceText reformats the view from
            // the text just set.
            StringUtils.setPriceText(context, priceView, priceView.getText().toString(), "3");
        }

        if (!TextUtils.isEmpty(text)) {
            oldPriceView.setVisibility(View.VISIBLE);
            oldPriceView.setText(text);

            // ORing keeps the paint's existing flags and only adds strikethrough.
            oldPriceView.getPaint().setFlags(oldPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        } else {
            oldPriceView.setVisibility(View.GONE);
        }

        // Loaded on every bind, with 0 passed for both placeholder resources.
        ImageLoader.loadSignedResized300(context, url, 0, 0, codeView);

        ViewGroup.LayoutParams shareParams = shareLayout.getLayoutParams();
        // The card takes 60% of the width: for 1080 px that is 648 px, and the cast truncates any
        // fraction.
        shareParams.width = (int) (width * 0.6);
        shareLayout.setLayoutParams(shareParams);

        ViewGroup.LayoutParams bookParams = bookView.getLayoutParams();
        // The book image is a square 30dp narrower than the card. At 1080 px and density 3 (30dp =
        // 90 px) that is 648 − 90 = 558 px per side.
        bookParams.width = (int) (width * 0.6 - DensityUtils.dp2px(context, 30.0F));
        bookParams.height = (int) (width * 0.6 - DensityUtils.dp2px(context, 30.0F));
        bookView.setLayoutParams(bookParams);

        ViewGroup.LayoutParams couponParams = couponView.getLayoutParams();
        couponParams.width = (int) (width * 0.6 - DensityUtils.dp2px(context, 30.0F));
        // The coupon strip matches the book width and is 31% as tall. For example, 558 × 0.31 =
        // 172.98 is truncated to 172 px.
        couponParams.height = (int) ((width * 0.6 - DensityUtils.dp2px(context, 30.0F)) * 0.31);
        couponView.setLayoutParams(couponParams);
    }

    /**
     * Replaces the template list and installs a click listener that captures this list. Tapping an
     * entry moves the highlight and overwrites thumbnailUrl. A non-empty thumbnail also reloads
     * the book image and is reported to thumbnailListener, which must be set before such a tap. An
     * empty thumbnail only moves the highlight.
     */
    public void setTemplates(List<DynamicTemplatesItem> templates) {
        imageAdapter.setItems(templates);

        imageAdapter.setOnItemClickListener(new ProductShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                imageAdapter.setSelectedPosition(position);

                thumbnailUrl = templates.get(position).getThumbnail();
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    ImageLoader.loadResized300(context, thumbnailUrl, R.mipmap.default_book, R.mipmap.default_book, bookView);
                    thumbnailListener.onThumbnailChanged(thumbnailUrl);
                }
            }
        });
    }

    /**
     * Pre-fills the box and the author line with the keyword and puts the cursor at the end. Each
     * call adds another watcher, so repeated calls stack watchers. The watcher mirrors typed text
     * into the author line and textListener; an emptied box reverts both to the keyword captured
     * here.
     */
    public void setupSearch(final String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            authorView.setText(keyword);
            inputView.setText(keyword); //显示关键字
            inputView.setSelection(keyword.length()); //设置光标在最后
        }

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only for non-empty text while the box has focus. Text
                // changed while unfocused keeps it hidden.
                if (TextUtils.isEmpty(s.toString())) {
                    clearView.setVisibility(View.GONE);
                } else {
                    if (inputView.hasFocus()) {
                        clearView.setVisibility(View.VISIBLE);
                    } else {
                        clearView.setVisibility(View.GONE);
                    }
                }
                // The word beside the clear icon hides and shows with it.
                ((View) clearView.getParent()).findViewById(R.id.tv_clear_label).setVisibility(clearView.getVisibility());

                // Typing "ab" reports and shows "ab", and deleting everything reports and shows
                // the original keyword again. textListener must be set before any change reaches
                // this point.
                if (!TextUtils.isEmpty(s.toString())) {
                    textListener.onTextChanged(s.toString());
                    authorView.setText(s.toString());
                } else {
                    textListener.onTextChanged(keyword);
                    authorView.setText(keyword);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Swaps the grid's arrays and redraws every cell. The arrays are read by the same index and
     * labels.length sets the count, so icons needs at least that many entries.
     */
    public void updateItems(int[] icons, String[] labels) {
        this.icons = icons;
        this.labels = labels;
        adapter.notifyDataSetChanged();
    }

    private RelativeLayout rootView;

    class ViewHolder {
        private ImageView iconView;
        private TextView labelView;
    }

    /**
     * Sizes the grid to fit every cell by measuring each one and summing one height per row. Each
     * cell is inflated fresh from the adapter rather than taken from the grid.
     */
    private void adjustGridHeight(int columnCount, GridView grid) {
        // 获取gridview的adapter
        BaseAdapter gridAdapter = (BaseAdapter) grid.getAdapter();
        if (gridAdapter == null) {

            return;
        }

        int totalHeight = 0;
        int width = 0;
        int count = gridAdapter.getCount();
        int items = 0;
        for (int i = 0; i < count; i++) {
            View listItem = gridAdapter.getView(i, null, grid);
            // A measure spec of 0 is UNSPECIFIED in both directions, so each cell reports its
            // natural size.
            listItem.measure(0, 0);
            width = listItem.getMeasuredWidth();
            items = i + 1;
            // 每满一行累加一次行高
            if (items % columnCount == 0) {
                // From JELLY_BEAN on, each full row adds its height plus vertical spacing. With 5
                // cells in 3 columns, a row is added when the third cell is measured, and the
                // fifth cell then adds the partial row below.
                totalHeight += Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        ? listItem.getMeasuredHeight() + grid.getVerticalSpacing()
                        : listItem.getMeasuredHeight();
            }
            // 最后一行未满时也加上行高
            if (items == count && items % columnCount != 0) {
                // A partial last row adds its height without spacing, so 5 cells of 100 px with 10
                // px spacing in 3 columns give 110 + 100 = 210 px.
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Below JELLY_BEAN, a fixed 20 px is added once instead of per-row spacing.
            totalHeight += 20;
        }
        // With fewer cells than columns, the column count shrinks to the cell count so no empty
        // columns remain.
        if (gridAdapter.getCount() < columnCount)
            grid.setNumColumns(gridAdapter.getCount());

        ViewGroup.LayoutParams params = grid.getLayoutParams();
        params.height = totalHeight;
        // The width is the last measured cell width times the cell count; for example, 3 cells of
        // 200 px give 600 px.
        params.width = width * gridAdapter.getCount();
        grid.setLayoutParams(params);
    }

    //搜索关键词输入框内容更改
    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    /**
     * Called from setupSearch's watcher on every text change, with either the typed text or the
     * fallback keyword.
     */
    private OnTextChangeListener textListener;

    public void setTextListener(OnTextChangeListener textListener) {
        this.textListener = textListener;
    }

    //分享模板更改
    public interface OnThumbnailChangeListener {
        void onThumbnailChanged(String url);
    }

    /**
     * Called from template clicks only when the chosen template has a non-empty thumbnail URL.
     */
    private OnThumbnailChangeListener thumbnailListener;

}
