/*
 * Runs the update screen: it loads the game's update details and promo banners in the background,
 * shows them, and downloads and installs the APK when asked. Two single-thread executors each run
 * an API request and then a handler that blocks on its Future; UI work is posted back to the main
 * thread. The detail response fills apkDetail, which bindApkDetail, the file watcher, the download
 * request and the APK file name all read, so download steps only run after it is set. A download
 * registers its task id with ApkFileWatcher so the progress bar follows it. Success hands the file
 * to the system installer, while failures raise retry dialogs.
 */
package com.galratix.games.android.sdk.store.optional;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import logging.LogEvent;
import logging.LogLevel;
import logging.Logger;

import store.api.BannerApi;
import store.api.BannerApi.BannerRequest;
import store.api.BannerApi.BannerResponse;
import store.api.BannersResponse;
import store.api.BannersResponse.Banner;
import store.api.FreeAppUpdateApi.UpdateInfoRequest;
import store.api.FreeAppUpdateApi.UpdateInfoResponse;
import store.api.UpdateInfo;
import store.api.UpdateInfo.UpdateInfoBody;

import app.image.BitmapCache;

import com.galratix.games.android.sdk.store.StoreSdk;
import com.galratix.games.android.volley.toolbox.ImageLoader;
import com.galratix.games.android.volley.toolbox.ImageLoader.ImageCache;
import com.galratix.games.android.volley.toolbox.ImageLoader.ImageListener;
import com.galratix.games.android.volley.toolbox.NetworkImageView;

import config.AppConfig;

import connectivity.NetworkUtil;

import dialog.MessageDialog;
import dialog.MessageDialog.DialogListener;

import app.download.DownloadCallback;
import app.download.DownloadManager;
import app.download.DownloadRequest;
import app.download.DownloadTask;

import errors.ErrorCode;

import util.FileUtil;

import http.VolleyFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import logging.ConsoleStreams;

import com.android.volley.RequestQueue;

import packages.PackageUtil;

import res.LayoutIds;
import res.ResIds;
import res.StringIds;
import res.ViewIds;

import app.login2.AbstractSdk;

import app.sort.EntryComparator;

import app.util.StringUtil;

import threading.ThreadUtil;

import watcher.ApkFileWatcher;

/**
 * アップデート画面のFragment.
 */
public class DmmGamesUpdateGameFragment extends Fragment {

    /**
     * Banner slots in display order. The array length caps how many banners appear, and extra
     * entries in the sorted list are never shown.
     */
    private static final int[] bannerImageIds = {
            ViewIds.dmm_games_sdk_flexible_update_banner1,
            ViewIds.dmm_games_sdk_flexible_update_banner2,
            ViewIds.dmm_games_sdk_flexible_update_banner3,
            ViewIds.dmm_games_sdk_flexible_update_banner4,
            ViewIds.dmm_games_sdk_flexible_update_banner5,
    };

    /** ダウンロードマネージャ. */
    private DownloadManager downloadManager;

    /** APKファイルの状態監視用. */
    private ApkFileWatcher apkFileWatcher;

    /** APIのレスポンス制御用スレッド. */
    private ExecutorService detailExecutor;

    /** Banner表示用のスレッド. */
    private ExecutorService bannerExecutor;


    /** ImageLoader用のキャッシュ. */
    private ImageCache imageCache;

    /** HTTP通信キュー. */
    private RequestQueue requestQueue;

    /** Image読み込み用. */
    private ImageLoader imageLoader;

    /** リクエスト結果格納. */
    private UpdateInfoBody apkDetail;
    /**
     * Written on the banner executor thread in handleBannerResponse and then read on the UI thread
     * by bindBannerImages. It stays null until a banner response passes every check.
     */
    private List<Banner> bannerList;

    /**
     * Attached only by bindApkDetail, and only when the package is reported updatable.
     */
    private final View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            startDownload();
        }
    };

    /**
     * The key is the configured app id, or "unknown" when the SDK or its config is missing. The
     * production URL template is used only when the SDK exists and isAdult is true. Every other
     * case, including a null SDK, uses the sandbox template, and the key is formatted into it.
     */
    private final View.OnClickListener fixedBannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            AbstractSdk sdk = StoreSdk.getInstance();
            String key;
            if (sdk == null || sdk.getConfig() == null) {
                key = "unknown";
            } else {
                key = sdk.getConfig().getAppId();
            }

            String url;
            if (sdk != null && sdk.isAdult()) {
                url = getString(StringIds.dmm_games_update_fixed_banner_click_url_production, key);
            } else {
                url = getString(StringIds.dmm_games_update_fixed_banner_click_url_sandbox, key);
            }
            Logger.logEvent(LogEvent.OPTIONAL_UPDATE_FIXED_BANNER_CLICK, url);
            Intent banner = new Intent(Intent.ACTION_VIEW);
            banner.setData(Uri.parse(url));
            banner.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(banner);
        }
    };

    /** ダイアログのdismissListener用finishListener. */
    private final DialogListener finishDialogListener = new DialogListener() {
        @Override
        public void onDismiss() {
            // After the fragment is detached getActivity returns null, so dismissing the dialog
            // then closes nothing.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.finish();
        }
    };

    /** 最大ヒープサイズをKB単位に変換する除数. */
    private static final int KILOBYTE_DIVISOR = 1024;
    /**
     * Divides the heap size in KB so that one eighth of it goes to the bitmap cache.
     */
    private static final int MEMORY_USE_DIVISOR = 8;

    // ============================
    // Lifecycle
    // ============================

    @Override
    public void onCreate(final Bundle bundle) {
        // Because setRetainInstance(true) keeps this instance when the activity is recreated,
        // onCreate and initComponents run once per instance. onCreateView, by contrast, runs again
        // on each recreation and reissues both API requests.
        super.onCreate(bundle);

        // アップデート画面表示イベントを記録
        Logger.logEvent(LogEvent.OPTIONAL_UPDATE_PAGE, "");

        // Fragmentを保持状態に設定
        setRetainInstance(true);

        // Component初期化
        initComponents();
    }

    /**
     * Builds the views and sets placeholders and the fixed banner synchronously. It then starts
     * the detail and banner requests, whose results are bound later on the UI thread.
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        // With no inflater there is no view to build, and nothing is requested.
        if (inflater == null) {
            return null;
        }

        AbstractSdk sdk = StoreSdk.getInstance();
        // When the SDK or its config is missing, the error dialog finishes the activity on
        // dismiss, and no view or request is created.
        if (sdk == null || sdk.getConfig() == null) {
            Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.SDK_NOT_INITIALIZED_AT_FRAGMENT.getCode());
            showError(ErrorCode.SDK_NOT_INITIALIZED_AT_FRAGMENT);
            return null;
        }

        String bannerUrl;
        if (sdk.isAdult()) {
            bannerUrl = getString(StringIds.dmm_games_update_fixed_banner_image_url_production);
        } else {
            bannerUrl = getString(StringIds.dmm_games_update_fixed_banner_image_url_sandbox);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutIds.dmmgames_fragment_update, container, false);
        // ゲーム画像/バナーの表示
        NetworkImageView imageView = view.findViewById(ViewIds.dmm_games_sdk_update_game_image);
        // The launcher icon stays in place until bindApkDetail loads the game thumbnail into this
        // view.
        imageView.setDefaultImageResId(ResIds.dmm_games_ic_launcher);

        NetworkImageView bannerImageView = view.findViewById(ViewIds.dmm_games_sdk_update_fixed_banner);
        bannerImageView.setDefaultImageResId(ResIds.dmmgames_moneys_banner);
        ImageListener bannerListener = ImageLoader.getImageListener(
                bannerImageView,
                ResIds.dmmgames_moneys_banner,
                ResIds.dmmgames_moneys_banner);
        // The listener uses the same banner drawable as its default and its error image, so a
        // failed load still shows the local banner.
        imageLoader.getImage(bannerUrl, bannerListener);
        bannerImageView.setImageUrl(bannerUrl, imageLoader);
        bannerImageView.setClickable(true);
        bannerImageView.setOnClickListener(fixedBannerClickListener);

        // バージョン名ラベルの表示
        TextView installedVersionNameView = view.findViewById(ViewIds.dmm_games_sdk_update_version_name);
        // The ternary yields a string resource id, so setText(int) shows the resolved text rather
        // than a number.
        installedVersionNameView.setText(sdk.isAdult()
                ? StringIds.dmm_games_update_fixed_banner_version_name_production
                : StringIds.dmm_games_update_fixed_banner_version_name_sandbox);

        // APK詳細を取得
        requestApkDetail();

        // 横長バナー画像を取得
        requestBanners();
        // Both requests have only been queued at this point; the view is returned before any
        // response arrives.
        return view;
    }

    @Override
    public void onDestroy() {
        // The watcher is shut down first: the current task is unregistered and watching stops,
        // then network and image resources are released.
        super.onDestroy();

        if (apkFileWatcher != null) {
            // ダウンロードタスクIDの取得
            int taskId = getDownloadTaskId();
            // getDownloadTaskId returns 0 when there is no task, so 0 means nothing is registered.
            if (taskId != 0) {
                apkFileWatcher.unregister(taskId);
            }

            // AFW停止
            apkFileWatcher.stopWatching();
        }

        // Imageローダーの停止
        imageLoader = null;

        // HTTP通信の停止
        requestQueue.stop();
        imageCache = null;

        // shutdown() refuses new tasks but lets already-submitted ones run, so a response handler
        // may still execute after this and reach the null-activity or null-view guards.
        if (detailExecutor != null) {
            detailExecutor.shutdown();
            detailExecutor = null;
        }
        if (bannerExecutor != null) {
            bannerExecutor.shutdown();
            bannerExecutor = null;
        }
    }

    // ============================
    // Api request
    // ============================

    /**
     * APK詳細情報を取得する.
     */
    private void requestApkDetail() {
        // Also serves as the retry action for the network-error dialog, so it checks the SDK again
        // each time instead of relying on earlier state.
        AbstractSdk sdk = StoreSdk.getInstance();
        if (sdk == null || sdk.getConfig() == null) {
            Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.SDK_NOT_INITIALIZED_AT_FRAGMENT.getCode());
            showError(ErrorCode.SDK_NOT_INITIALIZED_AT_FRAGMENT);
            return;
        }
        AppConfig config = sdk.getConfig();
        String key = config.getAppId();
        // A missing app id would make the request and the APK file name meaningless, so an error
        // dialog is shown that finishes the activity on dismiss.
        if (key == null) {
            Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.SETTING_IS_NULL.getCode());
            showError(ErrorCode.SETTING_IS_NULL);
            return;
        }

        // リクエストの組み立て
        UpdateInfoRequest request = new UpdateInfoRequest(key);

        // リクエストの実行
        final Future<UpdateInfoResponse> future = request.execute(detailExecutor);

        // レスポンス処理
        detailExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The handler runs on the same single-thread executor and blocks in future.get(),
                // so the UI thread never waits for the response.
                handleApkDetailResponse(future);
            }
        });
    }

    /**
     * Flexible Update用横長バナーを取得する.
     */
    private void requestBanners() {
        AbstractSdk sdk = StoreSdk.getInstance();
        if (sdk == null || sdk.getConfig() == null) {
            // Banners are optional, so missing SDK data ends quietly here without a dialog.
            return;
        }
        AppConfig config = sdk.getConfig();
        String key = config.getAppId();
        if (key == null) {
            return;
        }

        // リクエストの組み立て
        final BannerRequest request = new BannerRequest(key, sdk.isAdult());

        // リクエストの実行
        final Future<BannerResponse> future = request.execute(bannerExecutor);

        // Banners use a separate executor, so a slow banner response never holds up the detail
        // handler, and the reverse is also true.
        bannerExecutor.submit(new Runnable() {
            @Override
            public void run() {
                handleBannerResponse(future);
            }
        });
    }

    // ============================
    // Private methods
    // ============================

    /**
     * キャンセルボタンを押下した時のListenerを設定する.
     *
     * @param taskId タスクId
     */
    private void setupCancelButton(final int taskId) {
        // Replaces the cancel listener on each download. The task id is captured, so the button
        // always cancels the download started most recently.
        View view = getView();
        if (view == null) {
            return;
        }

        // Cancelボタンのリスナーを設定
        View cancelView = view.findViewById(ViewIds.dmm_games_sdk_cancel_btn);
        if (cancelView == null) {
            return;
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The task is removed from the watcher before it is cancelled, and then the
                // download panel comes back.
                apkFileWatcher.unregister(taskId);
                downloadManager.cancelTask(taskId);
                setProgressVisible(false);
            }
        });
    }

    /**
     * Progressの表示制御.
     *
     * @param visible プログレスを表示する場合はtrue
     */
    private void setProgressVisible(final boolean visible) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Download callbacks and executor handlers may call this off the main thread. It then
        // posts itself to the UI thread with the same argument and returns.
        if (!ThreadUtil.isMainThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProgressVisible(visible);
                }
            });
            return;
        }

        int downloadVisibility;
        int progressVisibility;

        // The two panels are exclusive: showing progress hides the download panel, and hiding
        // progress shows it again.
        if (visible) {
            downloadVisibility = View.GONE;
            progressVisibility = View.VISIBLE;
        } else {
            downloadVisibility = View.VISIBLE;
            progressVisibility = View.GONE;
        }

        View currentView = getView();
        if (currentView == null) {
            return;
        }
        View downloadPanelView = currentView.findViewById(ViewIds.dmm_games_sdk_download_panel);
        if (downloadPanelView != null) {
            downloadPanelView.setVisibility(downloadVisibility);
        }

        View progressPanelView = currentView.findViewById(ViewIds.dmm_games_sdk_progress_panel);
        if (progressPanelView != null) {
            progressPanelView.setVisibility(progressVisibility);
        }
    }

    /**
     * ダウンロードボタンの状態を設定する.
     *
     * @param enable ボタンを使用可能にする場合true
     */
    private void setDownloadButtonState(final boolean enable) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!ThreadUtil.isMainThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setDownloadButtonState(enable);
                }
            });
            return;
        }

        int textId;
        int drawableId;

        // Disabling changes the look to grey and also makes the button unclickable, so an attached
        // listener cannot fire.
        if (enable) {
            textId = StringIds.dmm_games_sdk_update_label_download;
            drawableId = ResIds.dmmgames_button_orange;
        } else {
            textId = StringIds.dmm_games_sdk_update_label_download_disable;
            drawableId = ResIds.dmmgames_button_gray;
        }

        View currentView = getView();
        if (currentView == null) {
            return;
        }
        View downloadButton = currentView.findViewById(ViewIds.dmm_games_sdk_download_btn);
        if (downloadButton != null) {
            downloadButton.setBackgroundResource(drawableId);
            downloadButton.setClickable(enable);
        }
        TextView textView =  currentView.findViewById(ViewIds.dmm_games_sdk_download_btn_label);
        if (textView != null) {
            textView.setText(textId);
        }
    }

    /**
     * エラーメッセージ表示ダイアログを表示する.
     *
     * @param errorCode エラーコード
     */
    private void showError(final ErrorCode errorCode) {
        // Each wrapper below ends in showErrorDialog with finishOnDismiss set to true, except
        // showErrorDialogAndClose, which passes its argument on.
        showErrorWithRetry(errorCode, null, null);
    }

    /**
     * Httpエラーメッセージ表示ダイアログを表示する.
     *
     * @param errorCode   エラーコード
     * @param httpStatus  httpステータス
     */
    private void showHttpError(final ErrorCode errorCode, final int httpStatus) {
        // The status is boxed into an Integer, and a non-null value makes showErrorDialog use the
        // HTTP-specific message.
        showErrorWithRetry(errorCode, httpStatus, null);
    }

    /**
     * エラーメッセージ表示ダイアログを表示する.
     * @param errorCode       エラーコード
     * @param httpStatus      httpステータス
     * @param dialogListener  ダイアログボタン押下時のリスナー
     */
    private void showErrorWithRetry(
            final ErrorCode errorCode,
            final Integer httpStatus,
            final DialogListener dialogListener) {

        // finishOnDismiss is always true here, so pressing OK closes the activity. The listener is
        // only used for the retry button.
        showErrorDialog(errorCode, true, httpStatus, dialogListener);
    }

    /**
     * OKリスナー付きのエラーダイアログを表示する.
     *
     * @param errorCode エラーコード
     * @param listener  ダイアログボタン押下時のリスナー
     */
    private void showErrorWithListener(final ErrorCode errorCode, final DialogListener listener) {
        showErrorWithRetry(errorCode, null, listener);
    }

    /**
     * エラーダイアログを表示する.
     *
     * @param errorCode        エラーコード
     * @param finishOnDismiss   ダイアログ閉時にfinishさせる場合true
     * @param httpStatusCode  httpステータスコード
     * @param listener        ダイアログボタン押下時のリスナー
     */
    private void showErrorDialog(final ErrorCode errorCode,
                                final boolean finishOnDismiss,
                                final Integer httpStatusCode,
                                final DialogListener listener) {
        // A null code shows no dialog at all, and nothing is finished.
        if (errorCode == null) {
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Handlers on the executors call this too, so it posts itself to the UI thread, where
        // dialogs and views must be touched.
        if (!ThreadUtil.isMainThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorDialog(errorCode, finishOnDismiss, httpStatusCode, listener);
                }
            });
            return;
        }

        String title = getString(StringIds.dmm_games_sdk_error_header);
        String message;
        // A null status selects the plain message, and any status, such as 500, selects
        // getHttpMessage with that code.
        if (httpStatusCode == null) {
            message = errorCode.getMessage(activity.getApplicationContext());
        } else {
            message = errorCode.getHttpMessage(activity.getApplicationContext(), httpStatusCode);
        }
        String cancelButtonName = getString(StringIds.dmm_games_sdk_button_ok);

        // A non-retryable code gets only an OK button. The listener argument is dropped, so no
        // retry action can happen.
        if (!errorCode.isRetryable()) {
            new MessageDialog(title, message, cancelButtonName,
                    finishOnDismiss ? finishDialogListener : null)
                    .show(activity);

            return;
        }

        // A retryable code adds a retry button wired to the listener. OK keeps the finishing
        // behaviour, and showError passes a null retry listener.
        String retryButtonName = getString(StringIds.dmm_games_sdk_button_retry);
        new MessageDialog(title, message, cancelButtonName,
                finishOnDismiss ? finishDialogListener : null,
                retryButtonName,
                listener)
                .show(activity);
    }

    /**
     * HTTPステータスなしでエラーダイアログを表示する.
     *
     * @param errorCode エラーコード
     * @param finishOnDismiss ダイアログ閉時にfinishさせる場合true
     * @param listener ダイアログボタン押下時のリスナー
     */
    private void showErrorDialogAndClose(
            final ErrorCode errorCode,
            final boolean finishOnDismiss,
            final DialogListener listener) {

        // Passes finishOnDismiss on unchanged. Both callers in this class pass false, so their
        // dialogs leave the activity open.
        showErrorDialog(errorCode, finishOnDismiss, null, listener);
    }

    /**
     * APKのInstall状態の監視を開始する.
     * <p/>
     * CacheDirの/apkに対して監視を開始する.
     */
    private void startFileWatcher() {
        // Called only from bindApkDetail, after apkDetail is set, which the watcher's app id
        // relies on.
        Context context = getActivity();
        if (context == null) {
            return;
        }
        String directoryPath = getDownloadDir();
        if (directoryPath == null) {
            return;
        }
        File directory = new File(directoryPath);
        if (!directory.exists()) {
            // The directory is created first so the stale-file cleanup and the watcher have a real
            // path to work on.
            directory.mkdirs();
        }

        // ダウンロードディレクトリに残っているファイルをクリーン
        try {
            // A cleanup failure is printed and ignored, so watching starts even if old files
            // remain.
            downloadManager.cleanStaleFiles(directoryPath);
        } catch (Exception e) {
            e.printStackTrace(ConsoleStreams.getErr());
        }

        // 監視対象ファイルの設定
        if (apkFileWatcher != null) {
            // A retried detail request binds again, so the old watcher is stopped to keep two from
            // watching the same directory.
            apkFileWatcher.stopWatching();
        }
        apkFileWatcher = new ApkFileWatcher(apkDetail.getAppId(), directoryPath);
        apkFileWatcher.startWatching();
    }

    /**
     * APK詳細をUIにbind.
     */
    private void bindApkDetail() {
        // Reached from the detail executor thread and re-posted to the UI thread. It needs
        // apkDetail to be non-null, which handleApkDetailResponse guarantees before calling.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!ThreadUtil.isMainThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindApkDetail();
                }
            });
            return;
        }
        View currentView = getView();
        if (currentView == null) {
            return;
        }
        // ゲームタイトル表示
        TextView textView =  currentView.findViewById(ViewIds.dmm_games_sdk_update_game_name);
        textView.setText(apkDetail.getAppTitle());

        // パッケージ名表示
        TextView packageText = currentView.findViewById(ViewIds.dmm_games_sdk_update_package_name);
        packageText.setText(apkDetail.getPackageName());

        // バージョン表示
        TextView version =  currentView.findViewById(ViewIds.dmm_games_sdk_update_code);
        // The version name is formatted into a string resource template instead of being shown
        // raw.
        version.setText(getString(StringIds.dmm_games_update_version_code, apkDetail.getAppVersionName()));

        TextView description =  currentView.findViewById(ViewIds.dmm_games_sdk_update_desctiption);
        description.setText(apkDetail.getDescription());

        // ゲーム画像表示
        String gameImageUrl = apkDetail.getThumbnailUrl();
        NetworkImageView imageView =
                currentView.findViewById(ViewIds.dmm_games_sdk_update_game_image);
        ImageListener listener = ImageLoader.getImageListener(imageView,
                ResIds.dmm_games_ic_launcher, ResIds.dmm_games_ic_launcher);
        // The launcher icon serves as both the loading and the error image for the thumbnail.
        imageLoader.getImage(gameImageUrl, listener);
        imageView.setDefaultImageResId(ResIds.dmm_games_ic_launcher);
        imageView.setImageUrl(gameImageUrl, imageLoader);

        // ファイル監視開始
        startFileWatcher();

        // インストール状態に応じてダウンロードボタン変更
        if (!PackageUtil.isUpdatable(
                activity.getApplicationContext(), apkDetail.getPackageName(), apkDetail.getAppVersionCodeAsInt())) {
            // When isUpdatable returns false the button is greyed and gets no click listener. The
            // watcher was started just above, so it exists before any download can register with
            // it.
            setDownloadButtonState(false);
        } else {
            setDownloadButtonState(true);
            // The download listener is set only on this branch, so a download can start only after
            // apkDetail is bound.
            currentView.findViewById(ViewIds.dmm_games_sdk_download_btn).setOnClickListener(downloadClickListener);
        }
    }

    /**
     * Flexible Update用横長バナーImageをUIにbind.
     * <p/>
     * Flexible Updateのバナーは5枚設定あり.
     */
    private void bindBannerImages() {
        // An empty or missing list returns before touching the views, leaving every slot as the
        // layout defines it.
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (!ThreadUtil.isMainThread()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bindBannerImages();
                }
            });
            return;
        }

        View currentView = getView();
        if (currentView == null) {
            return;
        }
        // Example: with three banners, slots 1 to 3 are bound and slots 4 and 5 receive null and
        // are hidden.
        for (int i = 0; i < bannerImageIds.length; i++) {
            Banner banner = null;
            if (i < bannerList.size()) {
                banner = bannerList.get(i);
            }
            bindBannerImage(banner, currentView.findViewById(bannerImageIds[i]));
        }
    }

    /**
     * Flexible Update用横長バナーImageをUIにbind.
     *
     * @param banner    バナー画像情報(nullの場合はバナー枠を非表示にする)
     * @param imageView 表示対象ImageView
     */
    private void bindBannerImage(final Banner banner, final NetworkImageView imageView) {
        // If the layout lacks a slot id, findViewById returns null and that slot is skipped.
        if (imageView == null) {
            return;
        }
        // A null banner means the list ran out before the slots did, so the slot is hidden.
        if (banner == null) {
            imageView.setVisibility(View.GONE);
            return;
        }
        String imageUrl = banner.getImageUrl();
        ImageListener listener = ImageLoader.getImageListener(imageView,
                ResIds.dmmgames_moneys_banner, ResIds.dmmgames_moneys_banner);
        // Both the default and the error image fall back to the local banner drawable.
        imageLoader.getImageWithScale(imageUrl, listener, 0, 0, ImageView.ScaleType.FIT_CENTER);
        imageView.setImageUrl(imageUrl, imageLoader);
        imageView.setDefaultImageResId(ResIds.dmmgames_moneys_banner);
        imageView.setClickable(true);
        // Each listener captures its own banner, so every slot opens its own URL.
        imageView.setOnClickListener(createBannerClickListener(banner));
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Flexible Update用横長バナーImageを押下時にClickListenerを生成する.
     * <p/>
     * バナーがnullの場合はnullを返す.
     *
     * @param banner  バナー
     * @return バナーのClickListener
     */
    private View.OnClickListener createBannerClickListener(final Banner banner) {
        // Returns null for a null banner, which would clear a listener. bindBannerImage only calls
        // this with a non-null banner.
        if (banner == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The click is logged with the banner's log id before the browser intent is sent.
                Logger.logEvent(LogEvent.OPTIONAL_UPDATE_FLEXIBLE_BANNER_CLICK, banner.getLogId());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(banner.getUrl()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };
    }

    /**
     * ダウンロードリクエストを組み立てる.
     */
    private DownloadRequest buildDownloadRequest() {
        // Returns null before the detail response. The download button only gets its listener
        // after apkDetail is set, so startDownload does not reach this early.
        if (apkDetail == null) {
            return null;
        }
        String apkFileName = getApkFileName();
        String directory = getDownloadDir();

        DownloadRequest request = new DownloadRequest();
        request.setUrl(apkDetail.getDownloadUrl());
        request.setKey(apkDetail.getAppId());
        request.setTitle(apkDetail.getAppTitle());
        request.setFileName(apkFileName);
        request.setDirectory(directory);
        // The callback captures the directory and file name at this moment, which must match the
        // file name and directory set just above.
        request.setListener(createDownloadListener());
        return request;
    }

    /**
     * ダウンロードを開始.
     */
    private void startDownload() {
        // Runs again from the retry dialogs, so the connectivity check and task enqueue are
        // repeated on every attempt.
        final Context context = getActivity();
        if (context == null) {
            return;
        }

        // ネットワーク接続チェック
        if (!NetworkUtil.isConnected(context.getApplicationContext())) {
            // This dialog does not finish the activity. If the code is retryable, its retry button
            // calls startDownload again, which checks connectivity again.
            showErrorDialogAndClose(
                    ErrorCode.APK_DOWNLOAD_DISCONNECTED,
                    false, new DialogListener() {
                        @Override
                        public void onDismiss() {
                            // 通信が切れていることを伝えて、リトライを選択させる
                            startDownload();
                        }
                    });
            return;
        }

        DownloadRequest request = buildDownloadRequest();

        // タスクIDを取得
        int taskId =
                downloadManager.enqueue(context.getApplicationContext(), request);

        // An id of 0 or less means the manager did not accept the task. Nothing is registered, and
        // the dialog finishes the activity on dismiss.
        if (taskId <= 0) {
            Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.APK_DOWNLOAD_TASK_MAX.getCode());
            showError(ErrorCode.APK_DOWNLOAD_TASK_MAX);
            return;
        }

        // 登録したDownloadTaskのキャンセルリスナーを設定
        setupCancelButton(taskId);

        // プログレスバーを表示する
        setProgressVisible(true);

        // View取得
        View currentView = getView();
        // If the view is gone, progress is already shown but the task is never registered with the
        // watcher.
        if (currentView == null) {
            return;
        }
        // プログレスバーの取得
        ProgressBar progress = currentView.findViewById(ViewIds.dmm_games_sdk_progress_bar);

        // ダウンロードタスクとプログレスバーを監視対象に登録
        apkFileWatcher.register(taskId, progress);
    }

    /**
     * Imageキャッシュを生成.
     *
     * @return Imageキャッシュ
     */
    private static ImageCache createImageCache() {

        // 利用可能な最大ヒープサイズ(KB)を求め1/8をキャッシュに充てる
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / KILOBYTE_DIVISOR);
        // Example: a 268435456-byte heap gives 262144 KB, and dividing by 8 gives a 32768 KB
        // cache.
        final int cacheSize = maxMemory / MEMORY_USE_DIVISOR;

        // ImageCacheのインスタンスを生成
        return new BitmapCache(cacheSize);
    }

    /**
     * ダウンロードディレクトリの取得.
     *
     * @return ダウンロードディレクトリ
     */
    private String getDownloadDir() {
        Context context = getActivity();
        if (context == null) {
            return null;
        }
        // Returns null once detached. The trailing slash means paths joined with another "/"
        // contain a double slash.
        return context.getApplicationContext().getCacheDir().getAbsolutePath() + "/apk/";
    }

    /**
     * 現在のダウンロードタスクIDを取得.
     *
     * @return タスクID(取得できない場合は0)
     */
    private int getDownloadTaskId() {
        // Every missing piece gives 0, the value onDestroy treats as no task.
        if (downloadManager == null) {
            return 0;
        }
        AbstractSdk sdk = StoreSdk.getInstance();
        if (sdk == null) {
            return 0;
        }
        AppConfig config = sdk.getConfig();
        if (config == null) {
            return 0;
        }
        // Looks the task up by the configured app id, which was also used as the download request
        // key.
        DownloadTask task = downloadManager.findByKey(config.getAppId());
        if (task == null) {
            return 0;
        }
        return task.getId();
    }

    /**
     * APKダウンロード結果のコールバックを生成する.
     *
     * @return DownloadListener
     */
    private DownloadCallback createDownloadListener() {
        // Paths are computed once while the fragment is attached, so the callbacks never call
        // getActivity to build them.
        final String directory = getDownloadDir();
        final String fileName = getApkFileName();
        final String filePath = directory + "/" + fileName;

        return new DownloadCallback() {

            @Override
            public void onSuccess(final DownloadRequest request) {
                // If the fragment has been detached by completion time, the APK is left on disk
                // and not installed.
                final Context context = getActivity();
                if (context == null) {
                    return;
                }

                //ファイル監視を終了
                apkFileWatcher.unregister((int) request.getTaskId());

                // ダウンロードされたファイルの後処理
                File apkFile = new File(directory, fileName);

                // The file is prepared on disk before the installer is given its path.
                FileUtil.prepareFile(apkFile);

                // インストール
                installApk(context.getApplicationContext(), filePath);

                // 処理終了時にプログレスを非表示化
                setProgressVisible(false);

            }

            @Override
            public void onFailure(final DownloadRequest request) {
                //ファイル監視を終了
                apkFileWatcher.unregister((int) request.getTaskId());

                // The failure is logged before any UI change, so it is recorded even if the dialog
                // cannot be shown.
                Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.APK_DOWNLOAD_FAILED.getCode());
                // ダウンロードエラー -> エラー表示
                setProgressVisible(false);
                // Progress is hidden first so the download panel is back behind the dialog. The
                // dialog leaves the activity open.
                showErrorDialogAndClose(
                        ErrorCode.APK_DOWNLOAD_FAILED,
                        false,
                        new DialogListener() {
                            // The retry first removes partial files from the download directory
                            // and then starts a new download.
                            @Override
                            public void onDismiss() {
                                //ダウンロードしていたデータを削除
                                downloadManager.cleanStaleFiles(getDownloadDir());

                                // ダウンロード再実行
                                startDownload();
                            }
                        });
            }
        };
    }

    /**
     * APKファイル名を取得.
     *
     * @return APKファイル名
     */
    private String getApkFileName() {
        if (apkDetail == null) {
            return null;
        }
        // Example: an app id of "abc" gives the file name "abc.apk".
        return apkDetail.getAppId() + ".apk";
    }

    // ============================
    // Response handler
    // ============================

    /**
     * Flexible Update用横長バナーリクエストのレスポンスハンドラ.
     *
     * @param future レスポンスfuture.
     */
    private void handleBannerResponse(final Future<BannerApi.BannerResponse> future) {

        // Banner problems are only logged and never shown, because the screen works without them.
        if (future == null) {
            Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.FLEXIBLE_BANNER_FUTURE_NULL.getCode());
            return;
        }
        try {
            // Blocks this executor thread until the request completes.
            BannerResponse response = future.get();

            // ネットワークエラー -> ログ出力
            if (response.getNetworkError() != null) {
                Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.FLEXIBLE_BANNER_NETWORK_ERROR.getCode());
                return;
            }

            // APIエラー -> ログ出力
            if (response.getError() != null) {
                Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.FLEXIBLE_BANNER_ERROR_API.getCode());
                return;
            }

            // HTTPステータスエラー -> ログ出力
            if (response.getHttpStatus() / 100 != 2) {
                // Integer division keeps only the hundreds digit: 204/100 is 2 and passes, while
                // 304/100 is 3 and 404/100 is 4, and both fail.
                Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.FLEXIBLE_BANNER_HTTP_STATUS.getCode());
                return;
            }

            BannersResponse bannersResponse = response.getResponse();
            if (bannersResponse == null) {
                Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.FLEXIBLE_BANNER_MODEL_NULL.getCode());
                return;
            }

            List<Banner> result = bannersResponse.getBanners();
            if (result == null) {
                Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.FLEXIBLE_BANNER_LIST_NULL.getCode());
                return;
            }
            // The list is sorted in place with EntryComparator before it is published, so the slot
            // order follows that ordering.
            Collections.sort(result, new EntryComparator());
            bannerList = result;
            bindBannerImages();

        } catch (ExecutionException e) {
            // Failures are only printed here. No banners are bound and no dialog appears.
            e.printStackTrace(ConsoleStreams.getErr());
        } catch (InterruptedException e) {
            e.printStackTrace(ConsoleStreams.getErr());
        }
    }

    /**
     * APK詳細リクエストのレスポンスハンドラ.
     *
     * @param future レスポンスfuture.
     */
    private void handleApkDetailResponse(final Future<UpdateInfoResponse> future) {

        // Unlike banner errors, every detail failure shows a dialog, because the screen cannot
        // work without the details.
        if (future == null) {
            Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.APK_DETAIL_FUTURE_NULL.getCode());
            showError(ErrorCode.APK_DETAIL_FUTURE_NULL);
            return;
        }
        try {
            UpdateInfoResponse response = future.get();

            // ネットワークエラー -> ネットワークエラー表示
            if (response.getNetworkError() != null) {
                Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.APK_DETAIL_NETWORK_ERROR.getCode());
                // If the code is retryable, the retry button reruns requestApkDetail. OK finishes
                // the activity either way.
                showErrorWithListener(
                        ErrorCode.APK_DETAIL_NETWORK_ERROR,
                        new DialogListener() {
                            @Override
                            public void onDismiss() {
                                requestApkDetail();
                            }
                        });
                response.getNetworkError().printStackTrace(ConsoleStreams.getErr());
                return;
            }

            // APIエラー -> SDKエラー
            if (response.getError() != null) {
                // The raw body and HTTP status are logged along with the code to help diagnose the
                // API error.
                Logger.logApiError(LogLevel.OPTIONAL_UPDATE,
                        ErrorCode.APK_DETAIL_ERROR_API.getCode(),
                        response.getHttpStatus(),
                        response.getRawBody());
                showError(ErrorCode.APK_DETAIL_ERROR_API);
                response.getError().printStackTrace(ConsoleStreams.getErr());
                return;
            }

            // HTTPステータスエラー -> SDKエラー
            if (response.getHttpStatus() / 100 != 2) {
                Logger.logApiError(LogLevel.OPTIONAL_UPDATE,
                        ErrorCode.APK_DETAIL_HTTP_STATUS.getCode(),
                        response.getHttpStatus(),
                        response.getRawBody());
                // The HTTP status is passed on so the dialog text can reflect it.
                showHttpError(ErrorCode.APK_DETAIL_HTTP_STATUS, response.getHttpStatus());
                return;
            }

            UpdateInfo updateInfo = response.getInfo();
            if (updateInfo == null) {
                Logger.logApiError(LogLevel.OPTIONAL_UPDATE,
                        ErrorCode.APK_DETAIL_MODEL_NULL.getCode(),
                        response.getHttpStatus(),
                        response.getRawBody());
                showError(ErrorCode.APK_DETAIL_MODEL_NULL);
                return;
            }

            UpdateInfoBody result = updateInfo.getBody();
            if (result == null) {
                Logger.logApiError(LogLevel.OPTIONAL_UPDATE,
                        ErrorCode.APK_DETAIL_BODY_NULL.getCode(),
                        response.getHttpStatus(),
                        response.getRawBody());
                showError(ErrorCode.APK_DETAIL_BODY_NULL);
                return;
            }

            // apkDetail is assigned on the executor thread before bindApkDetail posts to the UI
            // thread, so the later steps see the value.
            apkDetail = result;
            bindApkDetail();

        } catch (Throwable t) {
            // Catching Throwable covers ExecutionException, InterruptedException and runtime
            // faults such as a null response, and each one shows the same finishing dialog.
            Logger.logError(LogLevel.OPTIONAL_UPDATE, ErrorCode.APK_DETAIL_EXCEPTION.getCode());
            showError(ErrorCode.APK_DETAIL_EXCEPTION);
            t.printStackTrace(ConsoleStreams.getErr());
        }
    }

    /**
     * Called from onCreate while the fragment is attached, so getActivity is non-null here. The
     * cache is created before the loader that uses it.
     */
    private void initComponents() {
        // Downloadマネージャーを取得
        downloadManager = DownloadManager.getInstance();

        if (imageCache == null) {
            imageCache = createImageCache();
        }
        // HTTP通信キューを生成
        requestQueue = VolleyFactory.createRequestQueue(getActivity().getApplicationContext());
        // The queue is started before the ImageLoader is given it, so image requests made in
        // onCreateView are processed.
        requestQueue.start();

        // Imageローダを生成
        imageLoader = new ImageLoader(requestQueue, imageCache);

        // Single-thread executors keep each handler queued behind the request submitted before it.
        detailExecutor = Executors.newSingleThreadExecutor();
        bannerExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * APKファイルからのインストールを実行.
     *
     * @param context  コンテキスト
     * @param filePath APKファイルの存在するファイルパス
     * @return ファイルのインストールができた場合、true. できなかった場合、false.
     */
    private static boolean installApk(final Context context, final String filePath) {
        // Returns false for a null context, an empty path or a missing file, in which case no
        // installer is launched.
        if (context == null) {
            return false;
        }
        if (StringUtil.isEmptyOrNull(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        ConsoleStreams.getOut().println("install : pkg : " + context.getPackageName());
        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setData(uri);
        // NEW_TASK is needed because the intent is started from an application context. The read
        // grant lets the installer open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);

        return true;
    }
}
