/*
 * Shows a product list for one category: onCreate reads the parent id, category id and activity
 * name from the intent, builds the views, then requests both the sub category list for the parent
 * and the first page of products. The sub category response fills a tag row whose clicks switch
 * categoryId. The search button, the keyboard search action, tag clicks and load-more all send the
 * same search request built from the shared page, keyword and categoryId fields. Every search
 * reply lands in SearchResultCallback, which reads page when the reply arrives to choose the
 * first-page or later-page path, and steps page back on failure.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.BigDecimalUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.dorsarel.R;
import com.dorsarel.adapter.TypeDetailTagAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.bean.SearchResultBean;
import com.dorsarel.bean.TypeRightBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.reccyclerview.SearchResultAdapter2;
import com.teldarex.utils.KeyboardUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * Lists the products of a category, with a foldable tag row of its sub categories and a keyword search.
 */
public class TypeDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView titleLeftImg;
    private RelativeLayout searchLayout;
    private EditText searchInput;
    private ImageView topImage,moreImage,ivExtra,ivSpare;
    private LinearLayout classLayout;
    private TextView searchText, oneClassText, twoClassText;
    private TagFlowLayout tagLayout;
    private RecyclerView typeList;
    private TypeDetailTagAdapter tagAdapter;
    private SearchResultAdapter2 typeAdapter;
    private ViewGroup.MarginLayoutParams imgParams;
    private String parentId;
    private String categoryId;
    private LoadingDialog loading;
    /**
     * Parallel to ids: position i in the tag row maps to names.get(i) for display and ids.get(i)
     * for the search request.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> ids = new ArrayList<>();
    /**
     * True while the tag row is limited to one line; the more icon and setMaxLines are always
     * switched together with this flag.
     */
    private boolean folded = true;
    /**
     * Page number sent with each search; starts at 1 and is reset to 1 by every new search or tag
     * click.
     */
    private int page = 1;
    /**
     * Starts empty, so the first request from onResultOk is sent with no keyword.
     */
    private String keyword = "";
    private String activityName,categoryName = "";
    private RefreshLayout refreshLayout;
    private double ratio = 0;
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_img) {
            finish();
        } else if (id == R.id.tv_search) {
            // The button rejects only an empty input; the text is sent as typed, so surrounding
            // spaces stay in the keyword.
            if(TextUtils.isEmpty(searchInput.getText().toString())){
                ToastUtils.show(activity,"请输入搜索内容");
            }else{
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    keyword = searchInput.getText().toString();
                    // A new keyword starts again from page 1, so the reply takes the page == 1
                    // path in SearchResultCallback.
                    page = 1;;
                    ApiRequests2.searchByCategory(activity, parentId, categoryId, page, keyword,activityName, new SearchResultCallback());
                    KeyboardUtils.hideKeyboard(searchInput);
                } else {
                    ToastUtils.show(activity, R.string.network_unavailable);
                }
            }
        } else if (id == R.id.iv_more) {
            // Expanding sets a limit of 100 lines, enough to show every tag row; folding returns
            // to a single line.
            if (folded) {
                folded=false;
                tagLayout.setMaxLines(100);
                moreImage.setImageResource(R.mipmap.more_fold);
            }else{
                folded=true;
                tagLayout.setMaxLines(1);
                moreImage.setImageResource(R.mipmap.more);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extras are read before the views and requests are set up because the search
        // calls below send parentId, categoryId and activityName.
        setContentView(R.layout.activity_type_detail);
        parentId= getIntent().getStringExtra("pId");
        categoryId= getIntent().getStringExtra("cId");
        activityName= getIntent().getStringExtra("activity");
        initTitle();
        initViews();
        // Runs after initViews because both callbacks write to views and the refresh layout
        // created there.
        onResultOk();
    }
    private void initTitle() {
        titleLeftImg = (ImageView) findViewById(R.id.title_left_img);
        titleLeftImg.setOnClickListener(this);
    }
    private void initViews() {
        searchLayout=(RelativeLayout)findViewById(R.id.rl_search);
        searchText=(TextView)findViewById(R.id.tv_search);
        searchText.setOnClickListener(this);
        searchInput = (EditText)findViewById(R.id.et_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Fires on the keyboard search action or on an Enter key event; keyEvent is
                // checked for null because IME actions can arrive without one.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Text that is blank after trimming is rejected, but the untrimmed text is
                    // what gets stored as keyword.
                    if(textView.getText().toString().trim().equals("")){
                        ToastUtils.show(activity,"请输入搜索内容");
                    }else{
                        keyword=textView.getText().toString();
                        page=1;
                        ApiRequests2.searchByCategory(activity, parentId, categoryId,page, keyword,activityName, new SearchResultCallback());
                        KeyboardUtils.hideKeyboard(searchInput);
                    }
                    // Returning true consumes the search or Enter action; other actions return
                    // false and keep their default handling.
                    return true;
                }
                return false;
            }
        });
        topImage=(ImageView)findViewById(R.id.iv_top);
        classLayout=(LinearLayout)findViewById(R.id.ll_class);
        // scale the top image to the screen width, keeping its aspect ratio
        com.bumptech.glide.Glide.with(activity).load(getIntent().getStringExtra("img")).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // ratio is the quotient of the bitmap height by its width, used to keep the
                // image's proportions at full display width.
                ratio= BigDecimalUtils.divide3(String.valueOf(bitmap.getHeight()),String.valueOf(bitmap.getWidth()));
                imgParams =(ViewGroup.MarginLayoutParams)topImage.getLayoutParams();
                imgParams.width=TypeDetailActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                Logger.debug("=========ratio=====",ratio+"");
                // With ratio 0.4 and a 1080-pixel display width, the height becomes (int)(1080 *
                // 0.4) = 432; when ratio is not positive the height from the layout is kept.
                if (ratio>0){
                    imgParams.height=(int)((TypeDetailActivity.this.getWindowManager().getDefaultDisplay().getWidth())*ratio);
                }
                topImage.setLayoutParams(imgParams);
                topImage.setImageBitmap(bitmap);
            }
        });
        oneClassText=(TextView)findViewById(R.id.tv_one_class);
        twoClassText=(TextView)findViewById(R.id.tv_two_class);
        moreImage=(ImageView)findViewById(R.id.iv_more);
        moreImage.setOnClickListener(this);
        tagLayout=(TagFlowLayout)findViewById(R.id.flowlayout);
        tagLayout.setMaxLines(1);
        moreImage.setImageResource(R.mipmap.more);
        typeList = (RecyclerView) findViewById(R.id.lv_type);
        // A one-column vertical staggered grid, so products show as a single list.
        typeList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        typeAdapter = new SearchResultAdapter2(activity);
        typeList.setAdapter(typeAdapter);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Only load-more is enabled; pull-to-refresh is turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is raised before the request; if the request fails,
                // SearchResultCallback.onFailure lowers it again so the same page is asked for
                // next time.
                page++;
                ApiRequests2.searchByCategory(activity, parentId, categoryId,page, keyword,activityName, new SearchResultCallback());
            }
        });
        typeAdapter.setItemActionListener(new SearchResultAdapter2.ItemActionListener() {
            @Override
            public void onItemAction(int position) {
                // Looks up the product by the clicked position in the adapter's current items and
                // opens its detail screen with that id.
                ProductDetailPTActivity.start(activity, typeAdapter.getItems().get(position).getId());
            }
        });
        loading = new LoadingDialog(this);
        loading.dismiss();
    }
    @Override
    protected void onResultOk() {
        // The sub category list is requested for the parent id with the fixed argument "0", while
        // the product search below runs in parallel with page 1 and an empty keyword.
        ApiRequests2.getRightProducts(activity, getIntent().getStringExtra("pId"),"0",activityName, new TypeRightCallback());
        ApiRequests2.searchByCategory(activity, parentId, categoryId,page, keyword,activityName, new SearchResultCallback());

    }
    /**
     * Packs the banner image URL, ids and names into the intent extras that onCreate and initViews
     * read back.
     */
    public static void start(Context context,String topImg,String parentId, String categoryId,String categoryName,String activityName) {
        Intent intent = new Intent(context, TypeDetailActivity.class);
        intent.putExtra("img",topImg);
        intent.putExtra("pId",parentId);
        intent.putExtra("cId",categoryId);
        intent.putExtra("cName",categoryName);
        intent.putExtra("activity",activityName);
        context.startActivity(intent);
    }
    class TypeRightCallback implements ApiCallback<TypeRightBean> {
        @Override
        public void onSuccess(TypeRightBean response) {
            // The tag row is built only when the reply holds at least one sub category; an empty
            // or null list leaves the row without an adapter.
            if (response.getData().getList()!=null&&response.getData().getList().size()>0&&response.getData().getList()!=null) {
                int selectedIndex=0;
                for(int i=0;i<response.getData().getList().size();i++){
                    names.add(response.getData().getList().get(i).getName());
                    ids.add(response.getData().getList().get(i).getId());
                    // selectedIndex ends as the index of the last sub category whose id equals categoryId;
                    // if none matches it stays 0 and the first tag is shown as selected.
                    if(response.getData().getList().get(i).getId().equals(categoryId)){
                        categoryId=response.getData().getList().get(i).getId();
                        selectedIndex = i;
                    }
                }
                // The adapter shows names, and setSelectedValue marks the tag at selectedIndex as
                // chosen.
                tagAdapter=new TypeDetailTagAdapter(activity,names);
                tagLayout.setAdapter(tagAdapter);
                tagAdapter.setSelectedValue(names.get(selectedIndex));
                twoClassText.setText(names.get(selectedIndex));
                tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        KeyboardUtils.hideKeyboard(searchInput);
                        twoClassText.setText(names.get(position));
                        tagAdapter.setSelectedValue(names.get(position));
                        page=1;
                        categoryId=ids.get(position);
                        folded=true;
                        tagLayout.setMaxLines(1);
                        moreImage.setImageResource(R.mipmap.more);
                        keyword=searchInput.getText().toString();
                        ApiRequests2.searchByCategory(activity, parentId, categoryId,page, keyword,activityName, new SearchResultCallback());
                        // Returns false, so the click is not reported as consumed.
                        return false;
                    }
                });
            }
        }
        @Override
        public void onFailure(TypeRightBean result) {
        }
        @Override
        public void onKickOut() {
        }
    }
    class SearchResultCallback implements ApiCallback<SearchResultBean> {
        @Override
        public void onSuccess(SearchResultBean response) {
            // Stops the load-more footer first, so it ends for empty and non-empty replies alike.
            refreshLayout.finishLoadMore();
            if (response.getData().getList()!=null&&response.getData().getList().size()>0) {
                // The category heading is taken from the first product of the reply.
                oneClassText.setText(response.getData().getList().get(0).getCategoryName1());
                // updateData gets true for page 1 and false for later pages; page is read when the
                // reply arrives, not when the request was sent.
                if(page==1){
                    typeAdapter.updateData(response.getData().getList(), true);
                }else{
                    typeAdapter.updateData(response.getData().getList(), false);
                }
            } else {
                // An empty first page clears the list; an empty later page leaves the list as it
                // is and shows a toast.
                if(page==1) {
                    typeAdapter.clearItems();
                }else{
                    ToastUtils.show(activity, "没有了哦");
                }
            }
            loading.cancel();
            // The category bar is shown after the first successful reply, even if that reply was
            // empty.
            classLayout.setVisibility(View.VISIBLE);
        }
        @Override
        public void onFailure(SearchResultBean error) {
            refreshLayout.finishLoadMore();
            // Steps back only past page 1, e.g. a failed load of page 3 resets page to 2, so the
            // next load-more asks for page 3 again; page never drops below 1.
            if(page>1){
                page--;
            }
            loading.cancel();
        }
        @Override
        public void onKickOut() {
        }
    }
}
