/*
 * Shows a store's shop screen. It has an advert banner, a short featured-product list and a paged
 * hot-sale list on top, with a category browser and paged product list below. loadData sends the
 * advert, event and first-page hot-sale requests in parallel. Each of their callbacks marks itself
 * loaded and calls checkLoadComplete, and only when all three are done is the category list
 * requested. TypeListCallback rebuilds typeList, adding an entry with id "-100" that stands for
 * the top sections when any of them has content. It then selects the first entry, which either
 * shows those sections or requests products through selectLeftType. Pull-to-refresh and a
 * broadcast with this fragment's action both restart the whole sequence.
 */
package com.dorsarel.cart;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.teldarex.retrofit.ApiCallback;
import com.teldarex.utils.DensityUtils;
import com.teldarex.utils.JsonUtils;
import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorsarel.R;
import com.dorsarel.activity.EventMainActivity;
import com.dorsarel.activity.HotSaleActivity;
import com.dorsarel.activity.ScanActivity;
import com.dorsarel.activity.SearchActivity;
import com.dorsarel.activity.WebViewActivity;
import com.dorsarel.base.BaseFragment;
import com.dorsarel.bean.DynamicTemplatesItem;
import com.dorsarel.bean.HomeAdvertBean;
import com.dorsarel.bean.HomeEventBean;
import com.dorsarel.bean.HotSaleBean;
import com.dorsarel.bean.ProductBean;
import com.dorsarel.bean.ShopDetailProductListBean;
import com.dorsarel.bean.TypeLeftBean;
import com.dorsarel.manager.ApiRequests2;
import com.dorsarel.manager.BannerManager;
import com.dorsarel.view.LoadingDialog;
import com.dorsarel.manager.SpHelper;
import com.dorsarel.reccyclerview.CenterLayoutManager;
import com.dorsarel.reccyclerview.ShopDetailProductAdapter;
import com.dorsarel.reccyclerview.TypeDetailAdapter;
import com.dorsarel.reccyclerview.TypeLeftAdapter;
import com.dorsarel.util.ListUtils;
import com.dorsarel.util.AppUtils;
import com.dorsarel.view.ConfirmDialog;
import com.dorsarel.view.IosStylePopup;
import com.dorsarel.view.RightSidePopup;
import com.dorsarel.view.ShopTypePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型:    Fragment
 * 功能:    商城主Fragment
 */

public class ShopFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Index into leftTypeAdapter's items. When entry 0 has id "-100", index 0 means the top
	 * sections and not a real category. It is static, so every instance shares it.
	 */
	public static int leftIndex;//selected left type
	/**
	 * Index into childTypeAdapter's children. It is reset to 0 whenever a new left category is
	 * selected or the category list is rebuilt.
	 */
	public static int childIndex;//selected child type
	/**
	 * Rebuilt in the same order as the child adapter's children each time they change, so an index
	 * picked in typeSelectPopup selects the same child in the horizontal bar.
	 */
	private List<String> childNames = new ArrayList<>();
	private IosStylePopup selectDialog;
	private RightSidePopup hotSaleDialog;
	private ShopTypePopup typeSelectPopup;
	private String categoryId;
	private String subCategoryId;
	/**
	 * Read from config in onCreateView and again on every loadData. It falls back to "1" when the
	 * stored value is empty.
	 */
	private String storeId;


	private RefreshLayout rootRefresh;
	private boolean initialized = true;

	private TypeLeftAdapter leftTypeAdapter;
	private RecyclerView leftTypeList;
	private TypeDetailAdapter childTypeAdapter;
	private RecyclerView typeChildList;
	private ShopDetailProductAdapter rightProductAdapter;
	private RecyclerView rightProductList;
	/**
	 * One-based product page. It is reset to 1 on each category or child change, raised before a
	 * load-more request, and lowered again if that request fails.
	 */
	private int productPage = 1;//products page
	private int currentPosition = 0;
	private ShopDetailProductAdapter selectedProductAdapter;//推荐列表
	private RecyclerView selectedProductList;//推荐productlist
	private ShopDetailProductAdapter hotSaleAdapter;
	private RecyclerView hotSaleList;
	/**
	 * One-based hot-sale page. Only a page-1 response counts toward checkLoadComplete.
	 */
	private int hotSalePage = 1;//hot sales page

	private TextView noDataTitle;
	private TextView noDataSubtitle;
	private ImageView noDataImage;
	private TextView retryButton;
	private FrameLayout noDataLayout;
	/**
	 * Chooses which message updateEmptyState puts in the shared empty layout: the failure message
	 * or the no-products message.
	 */
	private boolean networkError = false;


	private RelativeLayout bannerLayout;
	private BannerManager bannerManager;
	private HomeAdvertBean advertBean;
	private List<ProductBean> activityProducts;

	private ImageView scanButton;
	private LinearLayout hotLayout, recommendLayout,productLayout;
	private WindowManager windowManager;
	private int screenWidth;
	private ViewGroup.MarginLayoutParams marginParams;
	private LinearLayout rootLayout;
	private LinearLayout searchLayout, typeSelectLayout;
	private NestedScrollView scrollView;
	private CenterLayoutManager typeLayoutManager;
	/**
	 * Child position selected last. Re-selecting the same child skips the smooth scroll.
	 */
	private int lastTypeIndex;
	private TextView emptyProductText;
	private RelativeLayout guideOverlay;
	private TextView dismissView;
	private ShopReceiver shopReceiver;
	private RefreshLayout productRefresh;
	private RefreshLayout hotRefreshLayout;
	private LoadingDialog loadingDialog;
	private ConfirmDialog cameraPermissionDialog;
	/**
	 * Set only on API 23 and above. It is read later by the confirm listener to build the
	 * permission request.
	 */
	private List<String> deniedPermissions;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		windowManager = getActivity().getWindowManager();
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		// Any broadcast with this action calls loadData. The receiver is registered on the
		// activity here and unregistered in onDestroy.
		shopReceiver = new ShopReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorsarel.fragment.ShopFragment");
		getActivity().registerReceiver(shopReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next:
				// Retry clears the error flag and hides the empty layout before reloading. The
				// next category result decides again whether the layout is shown.
				networkError = false;
				noDataLayout.setVisibility(View.GONE);
				loadData();
				break;
			case R.id.ll_search:
				SearchActivity.start(activity);
				break;
			case R.id.iv_scan:
				// Below API 23 the list is never filled, so the next condition tests the SDK level
				// again before calling size() and never reads it there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					deniedPermissions = PermissionUtil.filterDeniedPermissions(activity, Manifest.permission.CAMERA);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && deniedPermissions.size() > 0) {
					// The dialog is built once and reused. Its content and listeners are set again
					// on every tap.
					if (cameraPermissionDialog == null) {
						cameraPermissionDialog = new ConfirmDialog(activity);
					}
					if (cameraPermissionDialog != null) {
						cameraPermissionDialog.setContent(getString(R.string.camera));
						cameraPermissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								// Request code 12 is the value onRequestPermissionsResult matches
								// before it starts the scanner.
								requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), 12);
							}
						});
						cameraPermissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
							@Override
							public void onCancel() {
								ToastUtils.show(activity, getString(R.string.deny_camera));
							}
						});
						cameraPermissionDialog.show();
					}
				} else {
					ScanActivity.start(activity, "0");
				}
				break;
			case R.id.ll_select:
				// Toggles the full child-type popup, anchored to the horizontal child bar.
				if (typeSelectPopup.isShowing()) {
					typeSelectPopup.dismiss();
				} else {
					typeSelectPopup.showAt(typeChildList);
				}
				break;
			case R.id.ll_recommend:
				EventMainActivity.start(activity, "2", storeId);
				break;
			case R.id.ll_hot:
				HotSaleActivity.start(activity, "2");
				break;
			case R.id.tv_dismiss:
				guideOverlay.setVisibility(View.GONE);
				// Stores a non-empty value under this key. createView shows the guide overlay only
				// while the key is empty, unless the stored versionCode differs from the app's.
				SpHelper.setConfigString(activity, "is_show_meng_ceng", "show");
				break;
			default:
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// storeId must be set before loadData, and createView must come first because every
		// request callback writes to views it creates.
		if(!TextUtils.isEmpty(SpHelper.getConfigString(activity, "storeId"))){
			storeId = SpHelper.getConfigString(activity, "storeId");
		}else {
			storeId = "1";
		}
		createView(inflater);
		loadData();
		return view;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(shopReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 12) {
			// Starts the scanner only when results exist and none are denied. An empty
			// grantResults array, as from an interrupted request, shows the denial toast.
			if (grantResults.length > 0 && PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults).size() == 0) {
				ScanActivity.start(activity, "0");
			} else {
				ToastUtils.show(activity, "权限被拒绝,无法使用该功能");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Runs after each of the advert, event and first-page hot-sale callbacks, success or error.
	 * The category request goes out only once all three Loaded flags are true, so every one of
	 * those callbacks must set its flag on every path or the category list is never fetched.
	 */
	private void checkLoadComplete() {
		// Runs on every callback, so the pull-to-refresh indicator stops at the first of the three
		// responses and not the last.
		rootRefresh.finishRefresh();

		Logger.debug("===============", "==" +advertLoaded +"=="+ eventLoaded +"=="+ hotSaleLoaded);

		if (advertLoaded && eventLoaded && hotSaleLoaded) {

			// The three responses can arrive in any order. Only the callback that finds all flags
			// true sends this request.
			ApiRequests2.getTypeLeftByStore(activity, storeId, new TypeListCallback());
		}
	}

	/**
	 * Turns the shared empty layout into a load-failure message. The retry button routes back to
	 * onClick, which reloads everything.
	 */
	private void showNetworkError() {
		noDataImage.setImageResource(R.mipmap.no_wifi);
		noDataTitle.setText("数据加载失败");
		noDataSubtitle.setVisibility(View.GONE);
		retryButton.setText("重试");
		retryButton.setOnClickListener(this);
	}

	/**
	 * Rebuilds the left category list from the server response. It chooses what the first
	 * selection shows and caches the result for the next createView.
	 */
	class TypeListCallback implements ApiCallback<TypeLeftBean> {

		@Override
		public void onSuccess(TypeLeftBean entity) {
			// The list is rebuilt from scratch on every response, so old entries and any earlier
			// "-100" entry are dropped.
			typeList.clear();
			if(entity.getData().getList() != null && entity.getData().getList().size() > 0) {
				productLayout.setVisibility(View.VISIBLE);
				// With the banner, featured and hot-sale sections all empty there is nothing for a
				// "-100" entry to show, so none is added and the scroll view is hidden. Otherwise
				// the entry is placed first.
				if(advertEmpty && eventEmpty && hotSaleEmpty) {
					scrollView.setVisibility(View.GONE);
				} else {
					TypeLeftBean.ListBean createBean = new TypeLeftBean.ListBean();
					createBean.setName("热门");
					createBean.setId("-100");
					typeList.add(createBean);

					scrollView.setVisibility(View.VISIBLE);
					typeChildList.setVisibility(View.GONE);
				}
				typeList.addAll(entity.getData().getList());
				leftTypeAdapter.setItems(typeList);
				// With the "-100" entry at position 0, the first real category sits at index 1.
				// For example, a response [A, B] with a non-empty banner gives [-100, A, B], and
				// the child bar and popup are loaded with A's children.
				if("-100".equals(typeList.get(0).getId())) {
					if(typeList.get(1).getChildren() != null && typeList.get(1).getChildren().size() > 0) {
						childTypeAdapter.setChildren(typeList.get(1).getChildren());
						childNames.clear();
						for (int i = 0; i < typeList.get(1).getChildren().size(); i++) {
							childNames.add(typeList.get(1).getChildren().get(i).getName());
						}
						typeSelectPopup.setTypes(childNames);
						categoryId = leftTypeAdapter.getItems().get(1).getId();
						subCategoryId = leftTypeAdapter.getItems().get(1).getChildren().get(0).getId();
					} else {
						// With no children there is no product request to cancel the loading
						// dialog, so it is cancelled here.
						loadingDialog.cancel();
					}
				} else {
					if(typeList.get(0).getChildren() != null && typeList.get(0).getChildren().size() > 0) {
						childTypeAdapter.setChildren(typeList.get(0).getChildren());
						childNames.clear();
						for (int i = 0; i < typeList.get(0).getChildren().size(); i++) {
							childNames.add(typeList.get(0).getChildren().get(i).getName());
						}
						typeSelectPopup.setTypes(childNames);
						categoryId = leftTypeAdapter.getItems().get(0).getId();
						subCategoryId = leftTypeAdapter.getItems().get(0).getChildren().get(0).getId();
					} else {
						loadingDialog.cancel();
					}
				}
			}else {
				// An empty category list leaves at most the "-100" entry. If the top sections are
				// empty as well, both the sections and the product area are hidden.
				if(advertEmpty && eventEmpty && hotSaleEmpty) {
					scrollView.setVisibility(View.GONE);
					productLayout.setVisibility(View.GONE);
				} else {
					TypeLeftBean.ListBean createBean = new TypeLeftBean.ListBean();
					createBean.setName("热门");
					createBean.setId("-100");
					typeList.add(createBean);
					leftTypeAdapter.setItems(typeList);

					scrollView.setVisibility(View.VISIBLE);
					typeChildList.setVisibility(View.GONE);
					productLayout.setVisibility(View.VISIBLE);
				}
				loadingDialog.cancel();
			}

			// Writes the rebuilt list, "-100" entry included, back into the response so the cached
			// JSON matches what the adapter shows.
			if(entity.getData() != null) entity.getData().setList(typeList);
			if(typeList.size() > 0 && entity.getData() != null) {
				// Every rebuild resets the selection to the first entry and the first child, on
				// page 1.
				productPage = 1;//default first page product
				leftIndex = 0;
				leftTypeAdapter.setSelectedPosition(0);//default first left type
				childTypeAdapter.setSelectedPosition(0);//default first
				childIndex = 0;//default first
				/**默认选择第一项加载推荐数据或加载指定分类下数据**/
				if("-100".equals(leftTypeAdapter.getItems().get(0).getId())) {
					// A first entry of "-100" shows the top sections without a product request.
					// Otherwise selectLeftType(0) requests the first child's products.
					scrollView.setVisibility(View.VISIBLE);
					typeChildList.setVisibility(View.GONE);
					emptyProductText.setVisibility(View.GONE);
					typeSelectLayout.setVisibility(View.GONE);
				} else {
					selectLeftType(0);
				}
			}

			// createView reads this cached copy back to fill the left list before the network
			// answers.
			SpHelper.setConfigString(activity, "type_left_lit", JsonUtils.toJson(entity));
			Logger.debug("=======TYPE_LEFT_LIST=======", SpHelper.getConfigString(activity, "type_left_lit"));
			networkError = false;

			// An empty left adapter shows the full-screen empty layout. With networkError false it
			// carries the no-products message.
			updateEmptyState(leftTypeAdapter);

		}

		@Override
		public void onFailure(TypeLeftBean bean) {
			// Builds the same fallback list as an empty response, but with networkError set, so an
			// empty adapter shows the failure message.
			typeList.clear();
			if(advertEmpty && eventEmpty && hotSaleEmpty) {
				scrollView.setVisibility(View.GONE);
				productLayout.setVisibility(View.GONE);
			}else {
				TypeLeftBean.ListBean createBean = new TypeLeftBean.ListBean();
				createBean.setName("热门");
				createBean.setId("-100");
				typeList.add(createBean);
				leftTypeAdapter.setItems(typeList);

				scrollView.setVisibility(View.VISIBLE);
				typeChildList.setVisibility(View.GONE);
				productLayout.setVisibility(View.VISIBLE);
			}
			networkError = true;
			updateEmptyState(leftTypeAdapter);
			loadingDialog.cancel();
		}

		@Override
		public void onKickOut() {
			loadingDialog.cancel();
		}
	}

	/**
	 * Shows the full-screen empty layout only when the left adapter has no items. The layout's
	 * content then depends on networkError. Both branches attach this fragment as the retry
	 * listener.
	 */
	private void updateEmptyState(TypeLeftAdapter adapter) {

		if (adapter.getItemCount() > 0) {
			noDataLayout.setVisibility(View.GONE);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}

		if (networkError) {
			showNetworkError();
		} else {
			noDataImage.setImageResource(R.mipmap.no_product);
			noDataTitle.setText("商家暂未上架相关商品");
			noDataSubtitle.setVisibility(View.GONE);
			retryButton.setText("重试");
			retryButton.setOnClickListener(this);
		}

	}

	class ProductListCallback implements ApiCallback<ShopDetailProductListBean> {

		@Override
		public void onSuccess(ShopDetailProductListBean shopDetailProductListBean) {
			// Ends the load-more indicator first, whatever the response holds.
			productRefresh.finishLoadMore();
			if(shopDetailProductListBean.getData().getList() != null && shopDetailProductListBean.getData().getList().size() > 0) {
				// Page 1 replaces the adapter's products and later pages append. For example, page
				// 2 with 10 items after 10 on page 1 leaves 20.
				if (productPage == 1) {
					rightProductAdapter.setProducts(shopDetailProductListBean.getData().getList(), true);
				} else {
					rightProductAdapter.setProducts(shopDetailProductListBean.getData().getList(), false);
				}
			}else {
				// An empty later page keeps the products already shown and only shows a toast. An
				// empty page 1 clears the list.
				if (productPage != 1) {
					ToastUtils.showShort(activity,"没有了哦");
				}else {
					if(rightProductAdapter.getItemCount() > 0) rightProductAdapter.clearProducts();
				}
			}

			// When the "-100" entry is selected the top sections are on screen, so a late product
			// response must not switch the product list or the empty text back into view.
			if(!(leftIndex == 0 && "-100".equals(leftTypeAdapter.getItems().get(0).getId()))) {
				if(rightProductAdapter.getItemCount() == 0) {
					emptyProductText.setVisibility(View.VISIBLE);
					rightProductList.setVisibility(View.GONE);
				} else {
					emptyProductText.setVisibility(View.GONE);
					rightProductList.setVisibility(View.VISIBLE);
				}
			}
			loadingDialog.cancel();
		}

		@Override
		public void onFailure(ShopDetailProductListBean shopDetailProductListBean) {
			productRefresh.finishLoadMore();
			// Undoes the increment made by load-more. If page 3 fails, productPage returns to 2,
			// and the next load-more asks for page 3 again.
			if (productPage > 1) productPage--;
			loadingDialog.cancel();
		}

		@Override
		public void onKickOut() {
		}
	}

	class HotSaleCallback implements ApiCallback<HotSaleBean> {

		@Override
		public void onSuccess(HotSaleBean entity) {
			// Ends the hot-sale load-more indicator before looking at the data.
			hotRefreshLayout.finishLoadMore();
			if (entity != null && entity.getData() != null && entity.getData().getList() != null
					&& entity.getData().getList().size() > 0) {
				// Page 1 replaces the hot-sale items and later pages append.
				if (hotSalePage == 1) {
					hotSaleAdapter.setProducts(entity.getData().getList(), true);//刷新时清空数据
				} else {
					hotSaleAdapter.setProducts(entity.getData().getList(), false);//加载更多时追加数据
				}

				hotSaleEmpty = false;
				hotLayout.setVisibility(View.VISIBLE);
				hotSaleList.setVisibility(View.VISIBLE);
			} else if (hotSalePage != 1) {
				hotSaleEmpty = false;
				ToastUtils.showShort(activity,"没有了哦");
				hotLayout.setVisibility(View.VISIBLE);
				hotSaleList.setVisibility(View.VISIBLE);
			} else {
				// Only an empty first page hides the section. hotSaleEmpty then helps
				// TypeListCallback decide whether to add the "-100" entry.
				hotSaleEmpty = true;
				hotLayout.setVisibility(View.GONE);
				hotSaleList.setVisibility(View.GONE);
			}
			// Load-more pages do not count as completing a load round, so they never send the
			// category request again.
			if (hotSalePage == 1) {
				hotSaleLoaded = true;
				checkLoadComplete();
			}
			loadingDialog.cancel();
		}

		/**
		 * An error on the first page still marks hot sale as loaded so the category request is not
		 * blocked. The empty flag keeps its earlier value.
		 */
		@Override
		public void onFailure(HotSaleBean entity) {
			hotRefreshLayout.finishLoadMore();
			if (hotSalePage > 1) {
				hotSalePage--;
			} else {
				hotSaleLoaded = true;
				checkLoadComplete();
			}
			loadingDialog.cancel();
		}

		@Override
		public void onKickOut() {

		}
	}

	class EventCallback implements ApiCallback<HomeEventBean> {

		@Override
		public void onSuccess(HomeEventBean entity) {
			// Replaces the featured list with the new response's activity products.
			activityProducts = entity.getData().getActivityProducts();

			if (activityProducts != null) {
				if (activityProducts.size() > 0) {
					// At most the first three activity products are shown. With 5, subList(0, 3)
					// keeps items 0 to 2; with 2, both are shown.
					if (activityProducts.size() >= 3) {
						selectedProductAdapter.setProducts(activityProducts.subList(0, 3), true);
					} else {
						selectedProductAdapter.setProducts(activityProducts, true);
					}

					eventEmpty = false;
					recommendLayout.setVisibility(View.VISIBLE);
					selectedProductList.setVisibility(View.VISIBLE);
				} else {
					eventEmpty = true;
					recommendLayout.setVisibility(View.GONE);
					selectedProductList.setVisibility(View.GONE);
				}
			} else {
				eventEmpty = true;
				recommendLayout.setVisibility(View.GONE);
				selectedProductList.setVisibility(View.GONE);
			}
			// Set on every success path, whatever the product count, so the category request is
			// never held up by an empty event.
			eventLoaded = true;
			checkLoadComplete();
		}

		@Override
		public void onFailure(HomeEventBean entity) {
			// A failure still completes this step. eventEmpty keeps its value from the last
			// successful response.
			eventLoaded = true;
			checkLoadComplete();
		}

		@Override
		public void onKickOut() {

		}
	}

	/**
	 * The Empty flags decide whether typeList gets the "-100" entry and whether the scroll view is
	 * shown. loadData does not reset them; each successful callback overwrites its own flag.
	 */
	private boolean advertEmpty = false;
	private boolean eventEmpty = false;
	private boolean hotSaleEmpty = false;
	/**
	 * Reset to false by loadData and set by the matching callback. checkLoadComplete waits until
	 * all three are true.
	 */
	private boolean advertLoaded = false;
	private boolean eventLoaded = false;
	private boolean hotSaleLoaded = false;
	/**
	 * 轮播图
	 */
	class AdvertCallback implements ApiCallback<HomeAdvertBean> {

		@Override
		public void onSuccess(HomeAdvertBean entity) {
			// The banner counts as empty when data or list is null or when STORE_BANNER is null or
			// empty. In every such case the banner layout is hidden.
			if (entity.getData() != null && entity.getData().getList() != null) {
				advertEmpty = false;
				if(entity.getData().getList().getSTORE_BANNER()!=null &&
						entity.getData().getList().getSTORE_BANNER().size()>0){
					// Converts the banner entries into the item type BannerManager shows and whose
					// clicks it reports.
					bannerManager.setItems(ListUtils.toItemList(entity.getData().getList().getSTORE_BANNER()));
					bannerLayout.setVisibility(View.VISIBLE);
				}else {
					bannerLayout.setVisibility(View.GONE);
					advertEmpty = true;
				}
			} else {
				bannerLayout.setVisibility(View.GONE);
				advertEmpty = true;
			}

			advertLoaded = true;
			checkLoadComplete();
			loadingDialog.cancel();
		}

		@Override
		public void onFailure(HomeAdvertBean entity) {
			// A failure marks the advert step loaded so the category request can still go out.
			// advertEmpty keeps its earlier value.
			advertLoaded = true;
			checkLoadComplete();
			loadingDialog.cancel();
		}

		@Override
		public void onKickOut() {
		}
	}


	/**
	 * Each broadcast with the registered action reloads the whole screen, just like
	 * pull-to-refresh.
	 */
	class ShopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("======== ====", "");
			loadData();
		}
	}

	private void loadData() {
		// Re-read on every load, so a store change saved in config takes effect on the next
		// refresh or broadcast.
		if(!TextUtils.isEmpty(SpHelper.getConfigString(activity, "storeId"))){
			storeId = SpHelper.getConfigString(activity, "storeId");
		}else {
			storeId = "1";
		}
		// Cleared before any request goes out, so checkLoadComplete waits for this round's three
		// responses and not for flags left from the last round.
		advertLoaded = false;
		hotSaleLoaded = false;
		eventLoaded = false;

		ApiRequests2.getHomeAdvertsRemote(activity, new AdvertCallback());
		ApiRequests2.getHomeEventsRemote(activity, storeId, new EventCallback());
		// Set to 1 before the request goes out because HotSaleCallback reads the field when the
		// response arrives to tell a first page from a load-more.
		hotSalePage = 1;
		ApiRequests2.getHotSales(activity, "changxiao", hotSalePage, new HotSaleCallback());
	}

	/**
	 * One list shared by the cache restore in createView and the rebuild in TypeListCallback. Both
	 * pass it to leftTypeAdapter.
	 */
	private List<TypeLeftBean.ListBean> typeList = new ArrayList<>();

	@Override
	public View createView(LayoutInflater inflater) {
		// Builds every view and adapter that the request callbacks write to, so it must run before
		// loadData.
		view = inflater.inflate(R.layout.fragment_shop, null);
		/**萌蔵**/
        guideOverlay = view.findViewById(R.id.rl_mengceng);
        dismissView = view.findViewById(R.id.tv_dismiss);
		// The guide overlay shows when the dismiss key was never set, or when a stored versionCode
		// exists and differs from the app's current one. With the key set and versions equal it
		// stays hidden.
		String firstVersionCode = SpHelper.readString(activity, "version_info", "versionCode");
		if(TextUtils.isEmpty(SpHelper.getConfigString(activity, "is_show_meng_ceng")) || !TextUtils.isEmpty(firstVersionCode) && !firstVersionCode.equals(AppUtils.getVersionCode(activity))) {
			dismissView.setOnClickListener(this);
			guideOverlay.setVisibility(View.VISIBLE);
		} else {
			guideOverlay.setVisibility(View.GONE);
		}

		rootRefresh = view.findViewById(R.id.refreshLayout_root);
		// The outer layout only supports pull-to-refresh. Paging is handled by the inner product
		// and hot-sale layouts.
		rootRefresh.setEnableLoadMore(false);
		rootRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				loadData();
			}
		});

		/**搜索**/
		searchLayout = view.findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(this);
		scanButton = view.findViewById(R.id.iv_scan);
		scanButton.setOnClickListener(this);
		typeSelectLayout = view.findViewById(R.id.ll_select);
		typeSelectLayout.setOnClickListener(this);
		productLayout = view.findViewById(R.id.ll_product);
		noDataLayout = view.findViewById(R.id.no_data);
		noDataImage = view.findViewById(R.id.iv_no_data);
		noDataTitle = view.findViewById(R.id.tv_no_data1);
		noDataSubtitle = view.findViewById(R.id.tv_no_data2);
		emptyProductText = view.findViewById(R.id.tv_no_data3);
		retryButton = view.findViewById(R.id.tv_next);

		/**分类栏目的左侧栏**/
		leftTypeList = view.findViewById(R.id.lv_left);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		leftTypeList.setLayoutManager(layoutManager);
		leftTypeAdapter = new TypeLeftAdapter(activity);
		leftTypeList.setAdapter(leftTypeAdapter);
		// Fills the left list from the last cached category response. That copy may already start
		// with the "-100" entry, because TypeListCallback saves after adding it.
		if(!TextUtils.isEmpty(SpHelper.getConfigString(activity, "type_left_lit"))) {
			TypeLeftBean entity = JsonUtils.fromJson(SpHelper.getConfigString(activity, "type_left_lit"), TypeLeftBean.class);
			typeList.addAll(entity.getData().getList());
			leftTypeAdapter.setItems(typeList);
		}
		rightProductList = view.findViewById(R.id.lv_right);
		StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		rightProductList.setLayoutManager(layoutManager2);
		rightProductAdapter = new ShopDetailProductAdapter(activity);
		rightProductList.setAdapter(rightProductAdapter);

		productRefresh = view.findViewById(R.id.refreshLayout);
		// The product list only pages downward. Its first page comes from a category or child
		// selection.
		productRefresh.setEnableRefresh(false);
		productRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				productPage++;
				// The request goes out only while leftIndex and childIndex still fall inside the
				// current lists. It then asks for the already-raised productPage.
				if(leftTypeAdapter.getItems().size() > leftIndex && childTypeAdapter.getChildren().size() > childIndex) {
					categoryId = leftTypeAdapter.getItems().get(leftIndex).getId();
					subCategoryId = childTypeAdapter.getChildren().get(childIndex).getId();
					ApiRequests2.getShopProducts(activity, storeId, leftTypeAdapter.getItems().get(leftIndex).getId(), childTypeAdapter.getChildren().get(childIndex).getId(), productPage, new ProductListCallback());
				}
			}
		});

		/**分类栏目的右侧二级类型栏**/
		typeChildList = view.findViewById(R.id.rv_type);
		typeLayoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		typeChildList.setLayoutManager(typeLayoutManager);
		childTypeAdapter = new TypeDetailAdapter(activity);
		typeChildList.setAdapter(childTypeAdapter);
		childTypeAdapter.setOnItemClickListener(new TypeDetailAdapter.TypeDetailItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// A child change restarts at page 1, so ProductListCallback replaces the list
				// instead of appending.
				productPage = 1;
				childIndex = position;
				childTypeAdapter.setSelectedPosition(position);
				typeSelectPopup.selectType(position);
				// Scrolls the bar only when the selection moves, which avoids a scroll when the
				// current child is tapped again.
				if (position != lastTypeIndex) {
					typeLayoutManager.smoothScrollToPosition(typeChildList, new RecyclerView.State(), position);
				}
				lastTypeIndex = position;

				// The "-100" entry has no products of its own, so no request is sent while it is
				// selected.
				if (!("-100".equals(leftTypeAdapter.getItems().get(leftIndex).getId()))) {

					if (leftTypeAdapter.getItems().size() > leftIndex && childTypeAdapter.getChildren().size() > childIndex) {
						categoryId = leftTypeAdapter.getItems().get(leftIndex).getId();
						subCategoryId = childTypeAdapter.getChildren().get(position).getId();
						ApiRequests2.getShopProducts(activity, storeId, leftTypeAdapter.getItems().get(leftIndex).getId(), childTypeAdapter.getChildren().get(position).getId(), productPage, new ProductListCallback());
					}
				}
			}
		});
		leftTypeAdapter.setOnItemClickListener(new TypeLeftAdapter.TypeLeftItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Position 0 with id "-100" swaps the product area for the top sections without a
				// request. Any real category goes through selectLeftType.
				if(position == 0) {
					if ("-100".equals(leftTypeAdapter.getItems().get(0).getId())) {
						leftIndex = position;
						leftTypeAdapter.setSelectedPosition(position);
						scrollView.setVisibility(View.VISIBLE);
						typeChildList.setVisibility(View.GONE);
						emptyProductText.setVisibility(View.GONE);
						typeSelectLayout.setVisibility(View.GONE);
						rightProductList.setVisibility(View.GONE);
					} else {
						selectLeftType(position);
					}
				} else {
					selectLeftType(position);
				}
			}
		});

		rootLayout = view.findViewById(R.id.root);
		// The popup selection repeats the child-bar click logic, so the bar, the popup and the
		// product list stay in step, and then closes the popup.
		typeSelectPopup = new ShopTypePopup(activity, new ShopTypePopup.ShopTypeSelectListener() {
			@Override
			public void onSelect(int index) {
				productPage = 1;
				childIndex = index;
				childTypeAdapter.setSelectedPosition(index);
				typeSelectPopup.selectType(index);
				if (index != lastTypeIndex) {
					typeLayoutManager.smoothScrollToPosition(typeChildList, new RecyclerView.State(), index);
				}
				lastTypeIndex = index;
				if (!("-100".equals(leftTypeAdapter.getItems().get(leftIndex).getId()))) {
					if (leftTypeAdapter.getItems().size() > leftIndex && childTypeAdapter.getChildren().size() > childIndex) {
						categoryId = leftTypeAdapter.getItems().get(leftIndex).getId();
						subCategoryId = childTypeAdapter.getChildren().get(index).getId();
						ApiRequests2.getShopProducts(activity, storeId, leftTypeAdapter.getItems().get(leftIndex).getId(), childTypeAdapter.getChildren().get(index).getId(), productPage, new ProductListCallback());
					}
				}
				typeSelectPopup.dismiss();
			}
		});



		// The scroll view holds the banner, featured and hot-sale sections. It is swapped with the
		// child bar when switching between the "-100" entry and a real category.
		scrollView = view.findViewById(R.id.sv);
		/**商家轮播广告**/
		bannerLayout = view.findViewById(R.id.view_pager_layout);
		bannerManager = new BannerManager(getActivity(), 4);
		bannerLayout.addView(bannerManager.getRootView());
		// Puts the dots 20dp above the banner's bottom edge. For a 400px-high banner at density 3,
		// the top margin is 400 minus 60, which is 340px.
		bannerManager.setDotMargins(0, (int) bannerManager.getBannerHeight() - DensityUtils.dp2px(activity, 20.0F), 0, 0);
		bannerManager.setItemClickListener(new BannerManager.OnItemClickListener() {
			@Override
			public void onItemClick(DynamicTemplatesItem item) {
				if (NetworkUtils.isNetworkAvailable(activity)) {
					if (item.getRouteVo() != null && !TextUtils.isEmpty(item.getRouteVo().getUrl())) {
						// A URL containing "http" opens in the web view. Any other URL is treated
						// as an Activity class name, loaded with Class.forName and started with
						// the route's params copied into the intent.
						if (item.getRouteVo().getUrl().contains("http")) {
							WebViewActivity.launch(activity, item.getName(), item.getRouteVo().getUrl());
						} else {
							try {
								Intent intent = new Intent(activity, Class.forName(item.getRouteVo().getUrl()));
								if (item.getRouteVo().getParams() != null && item.getRouteVo().getParams().size() != 0) {
									AppUtils.putParams(intent, item.getRouteVo().getParams());
								}
								// A class that cannot be found or started is ignored, and the
								// click still goes on to recordAdvertClick below.
								activity.startActivity(intent);
							} catch (Exception e) {

							}
						}
					}
					// The click is recorded whether or not a route was present or opened, but only
					// while the network is available.
					ApiRequests2.recordAdvertClick(activity, item.getId());
				} else {
					ToastUtils.showShort(activity, R.string.network_unavailable);
				}
			}
		});

		/**活动商品的热卖跟精选**/
		hotLayout = view.findViewById(R.id.ll_hot);
		recommendLayout = view.findViewById(R.id.ll_recommend);
		recommendLayout.setOnClickListener(this);
		hotLayout.setOnClickListener(this);
		selectedProductList = view.findViewById(R.id.rv_jinxuan);
		StaggeredGridLayoutManager layoutManager3 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		selectedProductList.setLayoutManager(layoutManager3);
		selectedProductAdapter = new ShopDetailProductAdapter(activity);
		selectedProductList.setAdapter(selectedProductAdapter);

		hotRefreshLayout = view.findViewById(R.id.refreshLayout2);
		// The hot-sale list only pages downward. Page 1 always comes from loadData.
		hotRefreshLayout.setEnableRefresh(false);
		hotSaleList = view.findViewById(R.id.lv_right2);
		StaggeredGridLayoutManager layoutManager4 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		hotSaleList.setLayoutManager(layoutManager4);
		hotSaleAdapter = new ShopDetailProductAdapter(activity);
		hotSaleList.setAdapter(hotSaleAdapter);

		hotRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				// Pages after the first never set hotSaleLoaded, so loading more does not send the
				// category request again.
				hotSalePage++;
				ApiRequests2.getHotSales(activity, "changxiao", hotSalePage, new HotSaleCallback());
			}
		});

		// Created hidden. The request callbacks call cancel on it, and nothing shown here calls
		// show.
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.dismiss();
		return view;
	}



	//选择左边一级类型
	private void selectLeftType(int position) {
		// A real category hides the top sections and shows the child bar in their place.
		scrollView.setVisibility(View.GONE);
		typeChildList.setVisibility(View.VISIBLE);
		productPage = 1;
		leftIndex = position;
		leftTypeAdapter.setSelectedPosition(position);
		// A category whose children list is null or empty only toggles visibility and selection,
		// without a product request.
		if(leftTypeAdapter.getItems().get(position).getChildren() != null && leftTypeAdapter.getItems().get(position).getChildren().size() > 0) {
			// The popup toggle appears only when there are more children than the bar shows
			// comfortably. 5 children show it; 4 or fewer hide it.
			if(leftTypeAdapter.getItems().get(position).getChildren().size() > 4) {
				typeSelectLayout.setVisibility(View.VISIBLE);
			} else {
				typeSelectLayout.setVisibility(View.GONE);
			}
			childTypeAdapter.setChildren(leftTypeAdapter.getItems().get(position).getChildren());
			childNames.clear();
			for (int i = 0; i < leftTypeAdapter.getItems().get(position).getChildren().size(); i++) {
				childNames.add(leftTypeAdapter.getItems().get(position).getChildren().get(i).getName());
			}
			typeSelectPopup.setTypes(childNames);
			// Passes the category id and name on to the product adapter along with the new list.
			rightProductAdapter.setParams(leftTypeAdapter.getItems().get(position).getId(), leftTypeAdapter.getItems().get(position).getName());
			categoryId = leftTypeAdapter.getItems().get(position).getId();
			subCategoryId = childTypeAdapter.getChildren().get(0).getId();

			childTypeAdapter.setSelectedPosition(0);//默认选第一个
			// Resets the bar to the first child and records that position, so the next tap
			// compares against 0.
			typeLayoutManager.smoothScrollToPosition(typeChildList, new RecyclerView.State(), 0);
			lastTypeIndex = 0;
			typeSelectPopup.selectType(0);//默认第一个
			childIndex = 0;
			//请求该分类下第一个子分类的商品
			ApiRequests2.getShopProducts(activity, storeId, leftTypeAdapter.getItems().get(position).getId(), childTypeAdapter.getChildren().get(0).getId(), productPage, new ProductListCallback());
		}
	}

}
