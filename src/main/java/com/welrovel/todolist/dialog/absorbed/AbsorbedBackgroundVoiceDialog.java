/*
 * Shows a three-column grid of background sounds and reports the chosen entry through
 * VoiceSelectListener. initVoiceList builds the shared voices list from two built-in entries, then
 * asks HttpManager for server entries and adds those from AbsorbedVoiceAction. A tap either
 * reports the entry and closes at once, or, when playPreview is on, plays it through SoundManager
 * or SoundManager2 and waits for confirm. The add button opens the system picker, and onFilePicked
 * copies the chosen audio into AppConfig.voiceDir, stores it and appends it to the grid. Set
 * playPreview, showNoVoice and the listener before the dialog is shown, because view creation
 * reads them.
 */
package com.welrovel.todolist.dialog.absorbed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.UriUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welrovel.todolist.R;
import com.welrovel.todolist.adapter.absorbed.AbsorbedVoiceAdapter;
import com.welrovel.todolist.database.action.AbsorbedVoiceAction;
import com.welrovel.todolist.http.HttpManager;
import com.welrovel.todolist.http.entity.AbsorbedVoice;
import com.welrovel.todolist.http.httpUtils.CommonBaseJson;
import com.welrovel.todolist.http.httpUtils.MyCallback;
import com.welrovel.todolist.manager.SoundManager;
import com.welrovel.todolist.manager.VoicePlayer;
import com.welrovel.todolist.manager.OssFileManager;
import com.welrovel.todolist.manager.VipUtils;
import com.welrovel.todolist.manager.SoundManager2;
import com.welrovel.todolist.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class AbsorbedBackgroundVoiceDialog extends DialogFragment {

    /**
     * Filled in by AbsorbedBackgroundVoiceDialog_ViewBinding when ButterKnife.bind runs in
     * onCreateView, so these stay null until the view exists.
     */
    @BindView(R.id.voice_list)
    RecyclerView voiceList;
    @BindView(R.id.btn_layout)
    LinearLayout btnLayout;

    /**
     * Receives the voices list through refreshVoiceList; onFilePicked later appends to voices and
     * calls notifyDataSetChanged on this adapter.
     */
    private AbsorbedVoiceAdapter adapter;

    /**
     * Built-in entries come first (no voice only when shown), and later entries follow them.
     */
    private List<AbsorbedVoice> voices;

    /**
     * 选择的铃声
     */
    private AbsorbedVoice selectedVoice;

    /**
     * 是否需要播放铃声
     */
    private boolean playPreview = false;

    /**
     * 是否显示“无声音”选项
     */
    private boolean showNoVoice = true;

    /**
     * 文件选择器
     */
    private ActivityResultLauncher<Intent> filePickerLauncher;

    /**
     * Must be set before an item tap reports a choice, because the no-voice path and the
     * non-preview path call it without a null check.
     */
    private VoiceSelectListener listener;

    public AbsorbedBackgroundVoiceDialog() {
    }

    /**
     * Configure the instance through the chained setters before showing it.
     */
    public static AbsorbedBackgroundVoiceDialog newInstance() {
        return new AbsorbedBackgroundVoiceDialog();
    }

    private void refreshVoiceList() {
        adapter.setNewInstance(voices);
    }

    /**
     * 初始化背景铃声列表
     */
    private void initVoiceList() {
        // The cancel and confirm row is needed only in preview mode; otherwise a tap selects the
        // entry and closes the dialog.
        if (!playPreview) {
            btnLayout.setVisibility(View.GONE);
        }

        voiceList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new AbsorbedVoiceAdapter(new ArrayList<>());
        // The lambda's adapter parameter hides the field, so onVoiceItemClick reads its data from
        // the adapter that raised the click.
        adapter.setOnItemClickListener((adapter, view, position) -> onVoiceItemClick(adapter, view, position));
        voiceList.setAdapter(adapter);
        // 本地默认铃声
        voices = new ArrayList<>();
        // onVoiceItemClick matches the "no_voice" code to close without preview, and its preview
        // branch compares getUrl against "default_voice".
        voices.add(new AbsorbedVoice("no_voice", getString(R.string.no_voice), "ic_absorbed_voice_no"));
        voices.add(new AbsorbedVoice("default_voice", getString(R.string.clock), "ic_absorbed_voice_default"));
        // Index 0 is always the no-voice entry here, so removing it leaves only the clock entry;
        // with showNoVoice false the list starts as [clock].
        if (!showNoVoice) {
            voices.remove(0);
        }
        // The request is asynchronous and the adapter shows an empty list until it returns; both
        // callbacks end in refreshVoiceList, so the built-in entries appear even on failure.
        HttpManager.getInstance().getAbsorbedVoice(new MyCallback<CommonBaseJson<List<AbsorbedVoice>>>() {
            @Override
            public void onFailure(Throwable t) {
                refreshVoiceList();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<List<AbsorbedVoice>>> response) {
                // Server entries follow the built-ins, and AbsorbedVoiceAction entries come after
                // them, only in this success branch. For example, with 2 built-ins and 5 server
                // entries, the first stored entry lands at index 7.
                if (response.body() != null && response.body().isSucceed()) {
                    voices.addAll(response.body().getData());
                    voices.addAll(AbsorbedVoiceAction.findAllVoices());
                }
                refreshVoiceList();
            }
        });
    }

    /**
     * 铃声列表点击事件
     */
    private void onVoiceItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedVoice = (AbsorbedVoice) adapter.getData().get(position);
        // The no-voice choice is reported and the dialog closes before any highlight, VIP check or
        // preview, even when playPreview is on.
        if (selectedVoice.getCode().equals("no_voice")) {
            listener.onVoiceSelected(selectedVoice);
            dismissAndStopPreview();
            return;
        }
        // The highlight is keyed by URL and set before the VIP check, so a locked entry is still
        // marked as selected when the method returns early.
        this.adapter.setSelectedVoice(selectedVoice.getUrl());
        // A VIP entry for a non-VIP user opens the upgrade dialog instead, and nothing plays or is
        // reported.
        if (selectedVoice.isVip() && !VipUtils.isVip()) {
            // 会员铃声，非会员不可用
            VipUtils.showVipDialog((AppCompatActivity) getContext(), getString(R.string.vip_absorbed_title), getString(R.string.vip_absorbed_content));
            return;
        }

        // Each preview branch first stops the other player, so only one of SoundManager and
        // SoundManager2 plays at a time.
        if (playPreview) {
            // 预览铃声
            if (selectedVoice.getUrl().equals("default_voice")) {
                SoundManager2.getInstance().stop();
                SoundManager.getInstance().playCountDown(-1, true);
            } else if (selectedVoice.getCode().equals("self_voice")) {
                // 播放自定义铃声
                SoundManager.getInstance().stop();
                // Entries picked by the user hold an absolute file path as their URL, set in
                // onFilePicked, so the path is used as is.
                String voicePath = selectedVoice.getUrl();
                if (com.blankj.utilcode.util.FileUtils.isFileExists(voicePath)) {
                    SoundManager2.getInstance().play(getContext(), voicePath, 0, false);
                } else {
                    ToastUtils.showShort(R.string.file_not_exist);
                }
            } else {
                SoundManager.getInstance().stop();
                // A server entry's URL is a name relative to AppConfig.voiceDir. A URL "rain.mp3"
                // resolves to voiceDir + "rain.mp3", which also serves as the download target, so
                // a later tap plays the local copy.
                String voicePath = AppConfig.voiceDir + selectedVoice.getUrl();
                if (com.blankj.utilcode.util.FileUtils.isFileExists(voicePath)) {
                    // 本地有声音直接播放
                    SoundManager2.getInstance().play(getContext(), voicePath, 0, false);
                } else {
                    // Downloads the URL into voicePath and plays it on success; the progress and
                    // failure callbacks have empty bodies, so nothing plays or shows while
                    // downloading.
                    OssFileManager.getInstance().downloadFile(voicePath, selectedVoice.getUrl(), new OssFileManager.TransferCallback() {
                        @Override
                        public void onSuccess(String url) {
                            // Plays the local voicePath, not the url argument passed to the
                            // callback.
                            SoundManager2.getInstance().play(getContext(), voicePath, 0, false);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }
        } else {
            // 不预览铃声
            listener.onVoiceSelected(selectedVoice);
            dismissAndStopPreview();
        }
    }

    /**
     * Returns this so the setters can be chained after newInstance.
     */
    public AbsorbedBackgroundVoiceDialog setListener(VoiceSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 关闭弹窗
     */
    private void dismissAndStopPreview() {
        // Players are stopped only in preview mode, because only preview starts playback from this
        // dialog.
        if (playPreview) {
            SoundManager2.getInstance().stop();
            SoundManager.getInstance().stop();
        }
        // Dismisses only while the dialog window is still showing.
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    /**
     * Read by initVoiceList during view creation and again on every item tap.
     */
    public AbsorbedBackgroundVoiceDialog setPlayPreview(boolean playPreview) {
        this.playPreview = playPreview;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_absorbed_background_voice, container, false);
        ButterKnife.bind(this, view);
        // Registration happens in onCreateView, which runs before the fragment is started;
        // registerForActivityResult must be called before that point.
        registerFilePicker();
        // Must follow ButterKnife.bind, because initVoiceList uses the bound views.
        initVoiceList();
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The window is the screen width less 30dp. On a 1080 px wide screen at density 3, that is
        // 1080 − 90 = 990 px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0F);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        // Covers a back press or an outside tap as well as the buttons, so preview sound stops
        // however the dialog closes.
        getDialog().setOnDismissListener(dialog -> onPreviewDismiss(dialog));
        super.onResume();
    }

    /**
     * Runs when the dialog window is dismissed; it stops any preview and then dismisses the
     * fragment itself.
     */
    private void onPreviewDismiss(DialogInterface dialog) {
        if (playPreview) {
            SoundManager2.getInstance().stop();
            SoundManager.getInstance().stop();
        }
        dismiss();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismissAndStopPreview();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        // Stops playback and closes before reporting; if no item was tapped yet, selectedVoice is
        // null and nothing is reported.
        dismissAndStopPreview();
        if (listener != null && selectedVoice != null) {
            listener.onVoiceSelected(selectedVoice);
        }
    }

    @OnClick(R.id.add)
    void add() {
        // Stops VoicePlayer before the picker opens.
        VoicePlayer.getInstance().stop();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("audio/*");
        filePickerLauncher.launch(intent);
    }

    /**
     * 文件选择回调
     */
    private void onFilePicked(ActivityResult result) {
        Intent data = result.getData();
        // Any result other than RESULT_OK, such as backing out of the picker, does nothing and
        // shows no message.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                try {
                    // The whole file is read into memory before anything is written.
                    byte[] bytes = UriUtils.uri2Bytes(uri);
                    // Only the last path segment is kept, so the copy lands directly in voiceDir.
                    // For example, "music/rain.mp3" becomes "rain.mp3".
                    String voiceFileName = voiceBaseName(FileUtils.getFileName(getContext(), uri));
                    if (bytes != null && bytes.length > 0 && voiceFileName != null) {
                        String voicePath = AppConfig.voiceDir + voiceFileName;
                        // Creates the target file first, then writeBytesToFile fills it with the
                        // picked bytes.
                        com.blankj.utilcode.util.FileUtils.createOrExistsFile(voicePath);
                        FileUtils.writeBytesToFile(bytes, voicePath);
                        // The "self_voice" code sends this entry to the absolute-path branch when
                        // it is previewed.
                        AbsorbedVoice voice = new AbsorbedVoice("self_voice", voiceFileName, "ic_absorbed_self");
                        voice.setUrl(voicePath);
                        // Storing it lets AbsorbedVoiceAction return it on a later opening;
                        // appending it to voices shows it in this grid right away.
                        AbsorbedVoiceAction.saveAbsorbedVoice(voice);
                        voices.add(voice);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showShort(R.string.set_failed);
                    }
                } catch (SecurityException e) {
                    // 没有权限
                    ToastUtils.showShort(R.string.set_failed);
                }
            } else {
                ToastUtils.showShort(R.string.set_failed);
            }
        }
    }

    /**
     * Returns null for "", "." and "..", which onFilePicked treats as a failure, while a null
     * input returns the text "null", which onFilePicked then uses as the file name.
     */
    private static String voiceBaseName(String name) {
        if (name == null) {
            return "null";
        }
        // File.getName keeps what follows the last separator: "/a/b.mp3" gives "b.mp3", and a name
        // ending in a separator gives "".
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    private void registerFilePicker() {
        filePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFilePicked);
    }

    /**
     * Receives the chosen entry, including the no-voice entry.
     */
    public interface VoiceSelectListener {
        void onVoiceSelected(AbsorbedVoice voice);
    }

    /**
     * Whether the list offers the "no voice" entry. Must be called before the dialog is shown,
     * since initVoiceList reads it during view creation.
     */
    public AbsorbedBackgroundVoiceDialog setShowNoVoice(boolean showNoVoice) {
        this.showNoVoice = showNoVoice;
        return this;
    }
}
