/*
 * Runs an icon search screen: a keyword typed and confirmed, or picked from past searches, is sent
 * with a page number and the layout's WebView to IconFontSearcher, and the returned Svg items fill
 * a six-column grid that loads further pages as the user scrolls. The keyword and page fields are
 * shared by the first search and every later page, so searchIcons must have run before
 * loadNextPage can ask for anything sensible. refreshHistory and onSearchFinished switch between
 * the tip, history, no-result and result panels. A tapped icon opens IconSetDialog, and a
 * successful UCrop result is handed back as this activity's own result before it closes.
 */
package com.welrovel.todolist.activities.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.welrovel.todolist.R;
import com.welrovel.todolist.activities.base.BaseNotFullActivity;
import com.welrovel.todolist.adapter.search.IconSearchAdapter;
import com.welrovel.todolist.adapter.search.SearchHistoryAdapter;
import com.welrovel.todolist.database.action.SearchHistoryAction;
import com.welrovel.todolist.database.entity.SearchHistory;
import com.welrovel.todolist.dialog.IconSetDialog;
import com.welrovel.todolist.dialog.LoadingDialog;
import com.welrovel.todolist.entity.Svg;
import com.welrovel.todolist.utils.IconFontSearcher;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

public class IconSearchActivity extends BaseNotFullActivity implements TextWatcher {

    @BindView(R.id.btn_clear)
    ImageView clearBtn;
    @BindView(R.id.search_input)
    EditText searchInput;
    @BindView(R.id.search_tip_layout)
    RelativeLayout searchTipLayout;
    @BindView(R.id.search_no_tip_layout)
    RelativeLayout searchNoTipLayout;
    @BindView(R.id.search_history)
    LinearLayout searchHistory;
    @BindView(R.id.search_history_list)
    RecyclerView searchHistoryList;
    @BindView(R.id.search_result_layout)
    LinearLayout searchResultLayout;
    @BindView(R.id.search_result_list)
    RecyclerView searchResultList;
    @BindView(R.id.web_view)
    WebView webView;

    /**
     * Shown only by searchIcons and dismissed only in onSearchFinished, so loading later pages
     * never shows it.
     */
    private LoadingDialog loadingDialog;
    private SearchHistoryAdapter historyAdapter;
    private IconSearchAdapter resultAdapter;
    /**
     * Set on the Done action or a history tap just before searchIcons, then reused by
     * loadNextPage, so later pages follow this query even if the input text has changed since.
     */
    private String keyword;
    /**
     * One-based page counter: reset to 1 by each new search and raised by one per load-more, so
     * after a search and two load-more events it is 3.
     */
    private int page = 1;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_icon_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this).init().setMessage(getString(R.string.is_search_icon_loading));
        initViews();
        // Must follow initViews, because refreshHistory calls historyAdapter, which is null until
        // initViews creates it.
        initSearchState();
    }

    @OnClick(R.id.btn_back)
    void back() {
        finish();
    }

    private void initSearchState() {
        KeyboardUtils.showSoftInput(searchInput);
        refreshHistory();
    }

    /**
     * Returns the screen to its idle state: the tip panel when the icon-type history is null or
     * empty, the history chips otherwise, with the no-result and result panels hidden in both
     * cases.
     */
    private void refreshHistory() {
        List<SearchHistory> histories = SearchHistoryAction.getSearchHistories(SearchHistory.TYPE_ICON);
        if (histories == null || histories.size() == 0) {
            searchTipLayout.setVisibility(View.VISIBLE);
            searchHistory.setVisibility(View.GONE);
        }else {
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.VISIBLE);
            historyAdapter.setNewInstance(SearchHistoryAction.getSearchHistories(SearchHistory.TYPE_ICON));
        }
        searchNoTipLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        searchInput.addTextChangedListener(this);
        // Row direction with wrapping lets history chips flow onto new lines instead of scrolling
        // sideways.
        searchHistoryList.setLayoutManager(new FlexboxLayoutManager(this, FlexDirection.ROW, FlexWrap.WRAP));
        historyAdapter = new SearchHistoryAdapter(new ArrayList<>());
        searchHistoryList.setAdapter(historyAdapter);
        resultAdapter = new IconSearchAdapter(new ArrayList<>());
        // Fired by the adapter when the user reaches the end of the grid; onIconsLoaded decides
        // whether another page may follow.
        resultAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadNextPage);
        searchResultList.setLayoutManager(new GridLayoutManager(this, 6));
        searchResultList.setAdapter(resultAdapter);
        searchInput.setOnEditorActionListener(this::onEditorAction);
        bindListeners();
    }

    private void bindListeners() {
        historyAdapter.setOnItemClickListener(this::onHistoryItemClick);
        resultAdapter.setOnItemClickListener(this::onIconItemClick);
    }

    /**
     * Fills the box with the chosen key and moves the cursor to its end; the non-empty text makes
     * onTextChanged show the clear button. Unlike the Done action, the key is not saved to history
     * again.
     */
    private void onHistoryItemClick(BaseQuickAdapter adapter, View v, int position) {
        searchInput.setText(historyAdapter.getItem(position).getSearchKey());
        searchInput.setSelection(searchInput.getText().length());
        KeyboardUtils.hideSoftInput(searchInput);
        keyword = historyAdapter.getItem(position).getSearchKey();
        searchIcons(this::onSearchFinished);
    }

    private void onIconItemClick(BaseQuickAdapter adapter, View v, int position) {
        // Passes the tapped Svg to the dialog, shown under the tag "icon_set".
        IconSetDialog.newInstance(resultAdapter.getItem(position)).show(getSupportFragmentManager(), "icon_set");
    }

    /**
     * On Done, empty text only hides the keyboard; other text is saved as icon history and
     * searched. Returning false leaves the editor's default Done handling in place.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (TextUtils.isEmpty(v.getText())) {
                KeyboardUtils.hideSoftInput(searchInput);
            }else {
                keyword = v.getText().toString();
                SearchHistoryAction.saveSearchHistory(new SearchHistory(keyword, SearchHistory.TYPE_ICON));
                searchIcons(this::onSearchFinished);
            }
        }
        return false;
    }

    /**
     * Appends a page. A page of fewer than 54 items is treated as the last and stops load-more; 54
     * or more lets the adapter ask for the next page. For example, 54 icons keeps paging on, while
     * 20 ends it.
     */
    private void onIconsLoaded(List<Svg> svgList) {
        if (svgList.size() < 54) {
            resultAdapter.addData(svgList);
            resultAdapter.getLoadMoreModule().loadMoreEnd();
            return;
        }
        resultAdapter.addData(svgList);
        resultAdapter.getLoadMoreModule().loadMoreComplete();
    }

    private void loadNextPage() {
        // Raised before the request, so the first load-more after a search asks for page 2.
        page++;
        IconFontSearcher.searchIcons(webView, keyword, page, this::onIconsLoaded);
    }

    private void searchIcons(IconFontSearcher.IconResultCallback callback) {
        // Resetting here keeps load-more numbering correct for the new keyword.
        page = 1;
        loadingDialog.show();
        KeyboardUtils.hideSoftInput(searchInput);
        IconFontSearcher.searchIcons(webView, keyword, page, callback);
    }

    /**
     * Replaces the grid rather than appending, so results from an earlier keyword never mix with
     * this one.
     */
    private void onSearchFinished(List<Svg> fonts) {
        loadingDialog.dismissDelayed();
        LogUtils.d("searchEnd", fonts.size());
        if (fonts.size() == 0) {
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.VISIBLE);
            searchResultLayout.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            // Emptying the adapter keeps old icons from reappearing if the result panel is shown
            // again.
            resultAdapter.setNewInstance(new ArrayList<>());
        } else {
            searchTipLayout.setVisibility(View.GONE);
            searchHistory.setVisibility(View.GONE);
            searchNoTipLayout.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.VISIBLE);
            resultAdapter.setNewInstance(fonts);
        }
    }

    @OnClick(R.id.clear_history_btn)
    void clearHistory() {
        // Removes only icon-type history; task search history is kept.
        SearchHistoryAction.deleteSearchHistory(SearchHistory.TYPE_ICON);
        refreshHistory();
    }

    @OnClick(R.id.btn_clear)
    void clearInput() {
        // Emptying the text also fires onTextChanged, which hides the clear button.
        searchInput.setText("");
        refreshHistory();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text hides the clear button and returns to the idle panels; the result adapter
        // keeps its items, only hidden.
        if (TextUtils.isEmpty(s.toString())) {
            clearBtn.setVisibility(View.GONE);
            refreshHistory();
        } else {
            clearBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful crop passes its data Intent on to the caller and closes this screen.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            setResult(RESULT_OK, data);
            finish();
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Throwable cropError = UCrop.getError(data);
            // The crop error's message is appended to the localized failure text.
            ToastUtils.showShort(getString(R.string.crop_failed) + cropError.getMessage());
        }
    }
}
