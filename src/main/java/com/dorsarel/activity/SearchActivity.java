/*
 * Submitting a term, by the button or the keyboard's search or enter key, puts it at the front of
 * the history list and redraws the history tags. It then saves the whole list serialized under the
 * search_history preference key and opens SearchResultStoreActivity with the term. initViews reads
 * the stored list back, so history survives restarts; the delete icon clears both the list and the
 * stored key. Tapping a history tag or a fixed hot keyword opens the result screen for it. The
 * scan icon opens ScanActivity once the camera permission is granted.
 */
package com.dorsarel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.teldarex.utils.Logger;
import com.teldarex.utils.NetworkUtils;
import com.teldarex.utils.PermissionUtil;
import com.teldarex.utils.SerializeUtils;
import com.teldarex.utils.ToastUtils;
import com.dorsarel.R;
import com.dorsarel.adapter.SearchAdapter;
import com.dorsarel.adapter.SearchTagAdapter;
import com.dorsarel.base.BaseActivity;
import com.dorsarel.manager.SpHelper;
import com.teldarex.utils.KeyboardUtils;
import com.dorsarel.view.ConfirmDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView searchButton;
    private EditText inputEdit;
    private ImageView deleteButton;

    private TagFlowLayout historyLayout;
    private SearchTagAdapter historyAdapter;
    /**
     * Newest term first. A term searched again is added again rather than moved. This list is
     * replaced by the deserialized one when stored history loads.
     */
    private List<String> historyList = new ArrayList<>();

    private GridView hotGrid;
    private SearchAdapter hotAdapter;
    private List<String> hotKeywords = new ArrayList<>();

    private ImageView scanButton;
    /**
     * Camera permissions not yet granted. It is computed on each scan click on API 23 and later,
     * and read later by the dialog's confirm handler.
     */
    private List<String> missingPermissions;
    private ConfirmDialog permissionDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                KeyboardUtils.hideKeyboard(inputEdit);
                finish();

                break;
            case R.id.iv_delete:
                // The list is cleared in place rather than replaced. Any existing adapter is then
                // told to redraw.
                if (historyList.size() > 0) {
                    historyList.clear();
                }
                if (historyAdapter != null) {
                    historyAdapter.notifyDataChanged();
                }

                // Removes the stored copy, so the next start of this screen shows no history.
                SpHelper.removeInfoKey(activity, "search_history");
                break;
            case R.id.tv_search:
                // Only a fully empty box is rejected here; the keyboard path below also rejects
                // input made only of whitespace.
                if (TextUtils.isEmpty(inputEdit.getText().toString())) {
                    ToastUtils.showWarning(activity, "请输入搜索内容");
                    return;
                }
                // Offline, the term is neither added to history nor searched; only a warning is
                // shown.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    historyList.add(0, inputEdit.getText().toString());
                    Logger.debug("==========","" + historyList);
                    // A new adapter is built on each search so the tag layout redraws with the
                    // enlarged list.
                    historyAdapter = null;
                    historyAdapter = new SearchTagAdapter(activity, historyList);
                    historyLayout.setAdapter(historyAdapter);
                    try {
                        // If serialization throws, the stack trace is printed, nothing is saved,
                        // and the result screen still opens.
                        String objectStr = SerializeUtils.serialize(historyList);
                        Logger.debug("======obj2Str===",objectStr);
                        SpHelper.setConfigString(activity, "search_history" , objectStr);


                        Logger.debug("=======getsave====","==" + SpHelper.getConfigString(activity, "search_history"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SearchResultStoreActivity.start(activity, inputEdit.getText().toString());
                } else {
                    ToastUtils.showWarning(activity, R.string.network_unavailable);
                }

                break;
            case R.id.iv_scan:
                // Runtime permissions exist only from API 23. Below that, missingPermissions stays
                // null, but the next condition stops at the version check before calling size().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    missingPermissions = PermissionUtil.filterDeniedPermissions(activity, "android.permission.CAMERA");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && missingPermissions.size() > 0) {
                    if (permissionDialog == null) {
                        permissionDialog = new ConfirmDialog(activity);
                    }
                    if (permissionDialog != null) {
                        this.permissionDialog.setMessage(getString(R.string.camera));
                        this.permissionDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // onRequestPermissionsResult below treats every request code
                                // alike, so the code 12 is not checked there.
                                ActivityCompat.requestPermissions(
                                        SearchActivity.this,
                                        missingPermissions.toArray(new String[missingPermissions.size()]),
                                        12);
                            }
                        });
                        permissionDialog.setCancelListener(new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                ToastUtils.showToast(activity, getString(R.string.deny_camera));
                            }
                        });
                        permissionDialog.show();
                    }
                } else {
                    ScanActivity.start(activity, "0");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search);

        initTitleBar();

        initViews();

        // Must run after initViews, because hotAdapter is created there.
        onResultOk();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scanning opens only when results came back and none was denied. An empty grantResults
        // array counts as a denial.
        List<String> deniedPermissions = PermissionUtil.filterDeniedPermissionsByResult(permissions, grantResults);
        if (grantResults.length > 0 && deniedPermissions.size() == 0) {
            ScanActivity.start(this.activity, "0");
        } else {
            ToastUtils.showToast(this.activity, this.getString(R.string.deny_camera));
        }

    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    private void initTitleBar() {

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);

        scanButton = (ImageView) findViewById(R.id.iv_scan);
        scanButton.setOnClickListener(this);

        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.et_input);

        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the event, whether the input was empty or a search
                // started; other editor actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (v.getText().toString().trim().equals("")) {
                        ToastUtils.showWarning(activity, "请输入搜索内容");
                        return true;
                    }
                    // Unlike the search button, this path does not check the network before saving
                    // and searching.
                    historyList.add(0, v.getText().toString());
                    Logger.debug("==========","" + historyList);
                    historyAdapter = null;
                    historyAdapter = new SearchTagAdapter(activity, historyList);
                    historyLayout.setAdapter(historyAdapter);
                    try {
                        String objectStr = SerializeUtils.serialize(historyList);
                        Logger.debug("======obj2Str===",objectStr);
                        SpHelper.setConfigString(activity, "search_history" , objectStr);


                        Logger.debug("=======getsave====","==" + SpHelper.getConfigString(activity, "search_history"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    SearchResultStoreActivity.start(activity, v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // 上次搜索显示
        historyLayout = (TagFlowLayout) findViewById(R.id.search_history);

        historyLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tag position indexes historyList directly, which works because the adapter
                // was built from that same list.
                SearchResultStoreActivity.start(activity, historyList.get(position));
                return false;
            }
        });

        // Stored history is deserialized and cast to ArrayList<String>. On an IOException the list
        // stays empty and no adapter is set, so the history area stays blank until the first
        // search.
        if (!TextUtils.isEmpty(SpHelper.getInfoString(activity, "dorsarel_config", "search_history"))) {
            try {
                Object o =  SerializeUtils.deserialize(SpHelper.getConfigString(activity, "search_history"));
                if (o!=null){
                    historyList = (ArrayList<String>) o;
                    historyAdapter = new SearchTagAdapter(this, historyList);
                    historyLayout.setAdapter(historyAdapter);

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        hotGrid = (GridView) findViewById(R.id.gv_search);
        hotAdapter = new SearchAdapter(this);
        hotGrid.setAdapter(hotAdapter);

        hotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The items come from the hot keyword strings added in onResultOk.
                SearchResultStoreActivity.start(activity, hotAdapter.getItems().get(position));
            }
        });

    }

    @Override
    protected void onResultOk() {
        // Four fixed keywords are appended. Each call adds them again, since hotKeywords is never
        // cleared.
        hotKeywords.add("情绪管理");
        hotKeywords.add("习惯养成");
        hotKeywords.add("益智");
        hotKeywords.add("历史故事");
        hotAdapter.updateData(hotKeywords);
    }
}
