/*
 * Runs a fallback search for the video being played. startSearch queues one runnable on the main
 * looper. That runnable chains three parse steps and answers every ParseResult through one
 * callback. A code other than 1 carries a ParseAction, which is posted on EventBus as event 21, 22
 * or 23. Code 1 either starts a SourceSearchTask over the other searchable sources with the
 * loading dialog shown, or opens FastSearchActivity. Source replies return through
 * parseSourceResult or addVideosFromXml, which keep exact-title matches per source and, on a hit
 * while searchPending is set, run startSearch again; cancelSearch tears down the job, queue,
 * dialog and singleton.
 */
package com.lorretec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.github.tvbox.osc.base.App;
import com.github.tvbox.osc.bean.AbsJson;
import com.github.tvbox.osc.bean.AbsXml;
import com.github.tvbox.osc.bean.Movie;
import com.github.tvbox.osc.bean.SourceBean;
import com.github.tvbox.osc.bean.VodInfo;
import com.github.tvbox.osc.ui.activity.DetailActivity;
import com.github.tvbox.osc.ui.activity.FastSearchActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * All lazies use LazyThreadSafetyMode.NONE, so neither they nor the mutable fields below have any
 * locking of their own.
 */
public final class SearchHelper {// 搜索助手单例，带任务队列与加载提示
    /**
     * Set by getInstance and cleared by cancelSearch, so the first getInstance after a cancel
     * builds a fresh helper with a new dialog.
     */
    public static SearchHelper instance;
    /**
     * Built in the constructor against the activity on top at that moment; cancelSearch sets it to
     * null.
     */
    public LoadingDialog loadingDialog;

    public final Lazy<ParseSequence> sourceTaskLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> new ParseSequence()); // 懒加载的解析序列
    public final Lazy<SeriesFlagSearchTask> seriesFlagTaskLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> new SeriesFlagSearchTask()); // 懒加载的线路切换步骤
    public final Lazy<SearchResultFetcher> sourceStateLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> new SearchResultFetcher()); // 懒加载的 SearchResultFetcher 实例
    public final Lazy<Handler> handlerLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> new Handler(Looper.getMainLooper())); // 获取Handler实例
    public final Lazy<LinkedList<Runnable>> taskQueueLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> new LinkedList<Runnable>()); // 用于存储待执行的搜索任务
    /**
     * Keyed by source key, so a second match from the same source replaces its entry instead of
     * adding one; insertion order keeps sources in the order their first match arrived.
     */
    public final Lazy<LinkedHashMap<String, Movie.Video>> resultsLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> new LinkedHashMap<String, Movie.Video>()); // 存储搜索结果
    /**
     * Set just before a SourceSearchTask starts, so only the first stored match after that
     * triggers another startSearch round.
     */
    public boolean searchPending = false; // 跟踪搜索操作的结果是否等待处理
    /**
     * The most recent SourceSearchTask; it is cancelled once five results exist, and by
     * cancelSearch.
     */
    public Scheduler.Task<Object> searchJob;

    /**
     * Writes the label both into the HUD field and, when the text view already exists, straight
     * into the view so it shows at once. The dialog is cancelable with no listener, so a back
     * press only hides it and the search goes on.
     */
    public SearchHelper() {
        Activity currentActivity = AppUtils.getTopActivity();
        LoadingDialog pd = new LoadingDialog(currentActivity);
        pd.setStyle(LoadingDialog.Style.SPIN_INDETERMINATE);
        String loadingString = QueryStrings.decode("", "");
        LoadingDialog.HudDialog hudDialog = pd.dialog;
        hudDialog.label = loadingString;
        TextView textView = hudDialog.labelText;
        if (textView != null) {
            textView.setText(loadingString);
            hudDialog.labelText.setVisibility(View.VISIBLE);
        }

        pd.setDetailsLabel(QueryStrings.decode("", ""));
        pd.dialog.setCancelable(true);
        pd.dialog.setOnCancelListener(null);
        pd.animateSpeed = 1;
        pd.dimAmount = 0.5f;
        this.loadingDialog = pd;
    }

    /**
     * Creates the helper on first use, and again after cancelSearch has cleared it; there is no
     * synchronization.
     */
    public static SearchHelper getInstance() {
        if (instance == null) {
            instance = new SearchHelper();
        }
        return instance;
    }

    public LinkedHashMap<String, Movie.Video> getResults() {
        return resultsLazy.getValue();
    }

    /**
     * Stores a video for this source when its trimmed name equals the trimmed keyword. Example:
     * the keyword " Foo " matches "Foo" but not "Foo 2" or "foo". The label update is skipped when
     * the dialog has been released.
     */
    public void addVideosFromXml(AbsXml absXml, String sourceKey, String keyword) {
        // 在加载对话框中显示当前搜索的源
        LoadingDialog loadingDialog = this.loadingDialog;
        if (loadingDialog != null) {
            String siteName = ParseConfig.get().getSource(sourceKey).getName();
            loadingDialog.setDetailsLabel(QueryStrings.decode("","")+ siteName +  ")");

        }
        Movie movie = absXml.movie;
        // A result with no movie or an empty list stores nothing and leaves searchPending
        // untouched.
        List<Movie.Video> visibleVideoList = (movie == null) ? null : movie.videoList;
        if (visibleVideoList != null && !visibleVideoList.isEmpty()) {
            List<Movie.Video> filteredVideos = visibleVideoList.stream()
                    // 对返回的视频列表进行过滤，只保留去除首尾空白后与搜索关键字相同的视频
                    .filter(video -> filterMatches(StringsKt.trim(video.name).toString(), keyword != null ? StringsKt.trim(keyword).toString() : null))
                    .collect(Collectors.toList());
            for (Movie.Video video :
                    filteredVideos) {
                // 最多保留 5 个来源的结果
                if (getResults().size() < 5) {
                    video.sourceKey = sourceKey;
                    getResults().put(sourceKey, video); // 将视频加入结果映射

                    if (searchPending) { // 检查是否有等待中的搜索操作
                        searchPending = false; // 重置待搜索标志
                        this.loadingDialog.dismiss(); // before startSearch, which may cancel and drop the dialog
                        startSearch(); // 开始搜索
                    }
                } else {
                    // Every further match once the map is full asks the scheduler to cancel the
                    // running source search.
                    Scheduler.cancel(searchJob);
                }
            }
        }
    }

    /**
     * Uses the same exact-name test as addVideosFromXml but changes no state, and returns an empty
     * list rather than null when there is no movie or no list.
     */
    public List<Movie.Video> filterVideos(AbsXml absXml, String keyword) {
        List<Movie.Video> visibleVideoList = (absXml.movie == null) ? null : absXml.movie.videoList;
        if (visibleVideoList != null) {
            return visibleVideoList.stream()
                    .filter(video -> filterMatches(StringsKt.trim(video.name).toString(), keyword != null ? StringsKt.trim(keyword).toString() : null))
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }

    /**
     * Example: ("Foo", "Foo") is true, ("Foo", "foo") is false, and an empty or null keyword
     * matches nothing.
     */
    public boolean filterMatches(String name, String keyword) {
        // 名称与关键字都不为空且相同时才算匹配
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(keyword) && name.equals(keyword);
    }

    /**
     * Stops everything through cancelSearch when the config flag is off. Otherwise it enqueues one
     * runnable, polls the queue head, drops every pending handler callback and posts that head 10
     * ms later. A task posted by an earlier call that has not run yet is therefore discarded.
     */
    public void startSearch() {
        if (!ConfigReader.get(QueryStrings.decode("",""), false)) {
            cancelSearch();
            return;
        }
        taskQueueLazy.getValue().add(new Runnable() {
            @Override
            public void run() {
                // The order is fixed: the parse sequence first, then line switching, then the
                // result fetcher. A step with nothing left passes the same callback to its
                // nextStep, as SeriesFlagSearchTask does.
                ParseStep[] steps = {
                        getSourceTask(),
                        seriesFlagTaskLazy.getValue(),
                        sourceStateLazy.getValue()
                };
                // Code 1 means the whole chain has run out. Any other code has a ParseAction in
                // data that chooses which event to post.
                Function1<ParseResult, Unit> callback = parseResult -> {
                    if (parseResult.code != 1) {

                        // 获取解析动作
                        ParseAction parseAction = (ParseAction) parseResult.data;

                        getTaskQueue().poll();

                        // 显示当前步骤的提示消息
                        String message = parseResult.message;
                        ToastUtils.showShort(message);

                        int type = parseAction.getType();
                        // Event ids 21, 22 and 23 go with parse, line-flag and site actions in
                        // that order.
                        if (type == ParseAction.PARSE_TYPE) {
                            EventBus.getDefault()
                                    .post(new BusEvent(21,
                                            parseAction.getData()));

                        } else if (type == ParseAction.FLAG_TYPE) {
                            // Records on the shared ParseSequence that a line switch happened; a
                            // site action clears this again.
                            getSourceTask().flagSwitched = true;
                            EventBus.getDefault()
                                    .post(new BusEvent(22,
                                            parseAction.getData()));
                        } else if (type == ParseAction.SITE_TYPE) {
                            // 对话框正在显示时先关闭它
                            Dialog dialog = loadingDialog.dialog;
                            if (dialog != null && dialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            EventBus.getDefault()
                                    .post(new BusEvent(23,
                                            parseAction.getData()));
                            getSourceTask().flagSwitched = false;
                            getSourceTask().index = 0; // 重置索引
                            seriesFlagTaskLazy.getValue().seriesIndex = 0; // 重置索引
                        }
                    } else {
                        // Only this one marker in data leads to the cross-source search; every
                        // other code-1 result falls through to opening FastSearchActivity.
                        if (Objects.equals(parseResult.data, QueryStrings.decode("", ""))) {
                            VodInfo info = App.Companion.getInstance().vodInfo;
                            String siteName = (info != null) ? info.name : null;

                            info = App.Companion.getInstance().vodInfo;
                            String sourceKey = (info != null) ? info.sourceKey : null;

                            // 首页源排在最前，当前源不参与搜索
                            ArrayList<SourceBean> sources = new ArrayList<>();
                            sources.addAll(ParseConfig.get().getSourceBeanList());
                            SourceBean homeSourceBean = ParseConfig.get().getHomeSourceBean();
                            sources.remove(homeSourceBean);
                            sources.add(0, homeSourceBean);
                            sources.remove(ParseConfig.get().getSource(sourceKey));
                            ArrayList<String> searchKeys = new ArrayList<>();
                            HashMap<String, String> searchSourceMap = SearchSources.getSearchSourceMap();
                            for (SourceBean bean : sources) {
                                // Only sources marked searchable that also appear in the search
                                // source map are queried.
                                if (!bean.isSearchable() || !searchSourceMap.containsKey(bean.getKey())) {
                                    continue;
                                }
                                searchKeys.add(bean.getKey());
                            }
                            SourceSearchTask task = new SourceSearchTask(searchKeys, SearchHelper.this, siteName);
                            searchJob = task;
                            searchPending = true; // set before the task starts, so that an early answer meets it
                            Scheduler.execute(Scheduler.getFixedPool(3), task);
                            // The dialog is shown only when it is not already visible, with
                            // finished reset first. Exceptions are swallowed so that the search
                            // already started keeps running.
                            try {
                                LoadingDialog pd = loadingDialog;
                                Dialog dialog = pd.dialog;
                                if (!(dialog != null && dialog.isShowing())) {
                                    pd.finished = false;
                                    pd.dialog.show();
                                }
                            } catch (Exception e) {
                            }
                            // Returning here skips the FastSearchActivity fallback below.
                            return Unit.INSTANCE;
                        }

                        // Fallback path: opens FastSearchActivity with the current video's name as
                        // an extra. NEW_TASK is set because the intent is built on the application
                        // context rather than on an activity.
                        ToastUtils.showShort(QueryStrings.decode(
                                "", ""));
                        App app = App.Companion.getInstance();
                        VodInfo info = App.Companion.getInstance().vodInfo;
                        String siteName = (info != null) ? info.name : null;
                        Intent intent = new Intent(app, FastSearchActivity.class);
                        intent.putExtra(QueryStrings.decode("", ""), siteName);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppUtils.startActivityFromIntent(intent);

                        // 当前页面是详情页时关闭它
                        if (AppUtils.getTopActivity() instanceof DetailActivity) {
                            AppUtils.getTopActivity().finish();
                        }
                        // Clears the queue so that no leftover task runs after leaving the detail
                        // screen.
                        getTaskQueue().clear();
                    }
                    return Unit.INSTANCE;
                };
                // 将各步骤串成链，最后一步没有下一步
                for (int i = 0; i < steps.length; i++) {
                    steps[i].nextStep = (i == steps.length - 1) ? null : steps[i + 1];
                }
                steps[0].execute(callback);
            }
        });
        // 取出第一项任务并执行
        Runnable firstTask = getTaskQueue().poll();
        if (firstTask != null) {
            // Removes every pending callback on this main-thread handler, not just earlier search
            // tasks.
            getHandler().removeCallbacksAndMessages(null);
            getHandler().postDelayed(firstTask, 10);
        }
    }

    /**
     * Nulls the static instance, so the next getInstance builds a new helper; the results and step
     * counters of this object are left as they are. The dialog's context is cleared so the helper
     * no longer refers to the activity.
     */
    public void cancelSearch() {
        // 确保所有待处理的任务都被取消
        Scheduler.cancel(searchJob);
        if (searchJob != null) {
            searchJob.cancel(); // 停止任务调度
        }
        // 清理单例实例
        instance = null;
        // 清理待执行的任务队列
        getTaskQueue().clear();
        // 释放 loadingDialog 资源
        if (loadingDialog != null) {
            // 关闭并释放对话框资源
            if (loadingDialog.dialog != null) {
                loadingDialog.dialog.dismiss();
            }
            loadingDialog.context = null;
            loadingDialog.dialog = null;
        }
        loadingDialog = null;
        getHandler().removeCallbacksAndMessages(null);
    }

    public LinkedList<Runnable> getTaskQueue() {
        return taskQueueLazy.getValue();
    }

    public Handler getHandler() {
        return handlerLazy.getValue();
    }

    public ParseSequence getSourceTask() {
        return sourceTaskLazy.getValue();
    }

    /**
     * Parses a JSON body into AbsJson, converts it to AbsXml and stores exact-title matches for
     * this source, capped at five. Any exception during labelling, parsing or storing makes it
     * return null.
     */
    public AbsXml parseSourceResult(String result, SourceBean sourceBean, String keyword) {
        try {
            loadingDialog.setDetailsLabel(QueryStrings.decode("","")+ sourceBean.getName() +  ")");
            AbsJson json = new Gson().fromJson(result, new TypeToken<AbsJson>() {}.getType());
            AbsXml absXml = json.toAbsXml();
            addVideosFromXml(absXml, sourceBean.getKey(), keyword);
            // 筛选精确视频标题
            List<Movie.Video> filteredVideos = filterVideos(absXml, keyword);
            // 将结果添加到信息列表
            for (Movie.Video video : filteredVideos) {
                // Same cap and restart rule as in addVideosFromXml: the first stored match while
                // searchPending is set dismisses the dialog and starts a new round.
                if (getResults().size() < 5) {
                    video.sourceKey = sourceBean.getKey();
                    getResults().put(sourceBean.getKey(), video); // 将视频加入结果映射

                    if (searchPending) { // 检查是否有等待中的搜索操作
                        searchPending = false; // 重置待搜索标志
                        loadingDialog.dismiss();
                        startSearch(); // 开始搜索
                    }
                } else {
                    Scheduler.cancel(searchJob);
                }
            }
            // 返回解析结果
            return absXml;
        } catch (Exception e) {
            return null;
        }
    }

}
