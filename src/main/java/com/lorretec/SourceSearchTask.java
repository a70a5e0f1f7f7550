/*
 * Searches one keyword over a list of source keys in the background, choosing the request by each
 * source's type. Types 0 and 1 send an HTTP GET parsed by XmlParseCallback, type 4 an HTTP GET
 * parsed by StringParseCallback, type 3 calls the source's CSP searchContent inline, and other
 * types are skipped. Results gather in SearchHelper, whose searchJob is cancelled once enough have
 * arrived.
 */
package com.lorretec;

import android.text.TextUtils;

import com.github.tvbox.osc.bean.SourceBean;

import java.util.ArrayList;
import java.util.Objects;

public final class SourceSearchTask extends Scheduler.TaskCallback<Object> {
    public final ArrayList<String> sources;
    public final SearchHelper resultListener;
    public final String keyword;

    public SourceSearchTask(ArrayList<String> sourceKeys, SearchHelper searchHelper, String searchKeyword) {
        this.sources = sourceKeys;
        this.resultListener = searchHelper;
        this.keyword = searchKeyword;
    }

    @Override
    public Object doInBackground() {
        for (String sourceKey : this.sources) {
            // Checked before each source, so with 5 or more results the remaining keys are
            // skipped, the helper's search job is cancelled and null is returned.
            if (this.resultListener.getResults().size() >= 5) {
                // enough results collected, stop the running search
                Scheduler.Task<Object> searchTask = this.resultListener.searchJob;
                if (searchTask != null) {
                    searchTask.cancel();
                }
                return null;
            }
            SearchHelper helper = this.resultListener;
            String searchKeyword = this.keyword;
            Objects.requireNonNull(helper);
            SourceBean source = ParseConfig.get().getSource(sourceKey);
            int type = source.getType();
            if (type != 0 && type != 1) {
                if (type != 3) {
                    if (type == 4) {
                        new HttpGetRequest<String>(source.getApi()).params(QueryStrings.decode("", ""), searchKeyword).params(QueryStrings.decode("", ""), QueryStrings.decode("", "")).params(QueryStrings.decode("", ""), QueryStrings.decode("", "")).tag(QueryStrings.decode("", "")).execute(new StringParseCallback(helper, source, searchKeyword));
                    }
                } else {
                    try {
                        String searchContent = ParseConfig.get().getCSP(source).searchContent(searchKeyword, false);
                        // Empty content still reaches parseSourceResult as "", so the helper is
                        // called for the source whether or not it found anything.
                        if (TextUtils.isEmpty(searchContent)) {
                            SearchLog.log(source, QueryStrings.decode("", ""));
                            helper.parseSourceResult("", source, searchKeyword);
                        } else {
                            SearchLog.log(source, QueryStrings.decode("", ""));
                            helper.parseSourceResult(searchContent, source, searchKeyword);
                        }
                    } catch (Throwable e) {
                        // A Throwable from the source is logged and treated as an empty result, so
                        // one failing source does not end the loop.
                        e.printStackTrace();
                        SearchLog.log(source, QueryStrings.decode("", ""));
                        helper.parseSourceResult("", source, searchKeyword);
                    }
                }
            } else {
                // Type 1 adds one extra parameter pair, while type 0 passes null for both its name
                // and value.
                new HttpGetRequest<String>(source.getApi()).params(QueryStrings.decode("", ""), searchKeyword).params(source.getType() == 1 ? QueryStrings.decode("", "") : null, source.getType() == 1 ? QueryStrings.decode("", "") : null).tag(QueryStrings.decode("", "")).execute(new XmlParseCallback(source, helper, searchKeyword));
            }
        }
        return null;
    }

    /**
     * Nothing to do afterwards; results reach the caller through SearchHelper.
     */
    @Override
    public void onPostResult(Object result) {
    }
}
