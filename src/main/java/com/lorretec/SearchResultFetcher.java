/*
 * Walks through the shared search results one site per call and reports each one to the callback
 * as a site-type action. attemptCount keeps the position between calls, so each execute moves one
 * entry further. Once the entries are used up, control passes to nextStep. An empty results map
 * reports code 1 at once.
 */
package com.lorretec;

import com.github.tvbox.osc.bean.Movie;
import com.github.tvbox.osc.bean.SourceBean;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class SearchResultFetcher extends ParseStep {

    public int attemptCount;

    @Override
    public void execute(Function1<? super ParseResult, Unit> callback) {
        // Creates the shared SearchHelper lazily on first use.
        if (SearchHelper.instance == null) {
            SearchHelper.instance = new SearchHelper();
        }
        
        SearchHelper searchHelper = SearchHelper.instance;
        LinkedHashMap<String, Movie.Video> videos = searchHelper != null ? searchHelper.getResults() : null;
        
        // A null map is not treated as empty. It falls through with videoCount 0, so the first
        // call goes straight to nextStep.
        boolean isEmpty = videos != null && videos.isEmpty();
        if (isEmpty) {
            if (callback != null) {
                String message = QueryStrings.get("", "");
                callback.invoke(new ParseResult(1, "", message));
            }
            return;
        }
        
        attemptCount++;
        int videoCount = videos != null ? videos.size() : 0;
        // For example, with 3 results, calls 1 to 3 report entries 0 to 2. The fourth call sees 4
        // > 3 and hands off to nextStep, or reports code 1 if there is none.
        if (attemptCount > videoCount) {
            if (nextStep != null) {
                nextStep.execute(callback);
            } else if (callback != null) {
                callback.invoke(new ParseResult(1, null, null));
            }
            return;
        }
        
        Collection<Movie.Video> values = videos != null ? videos.values() : null;
        Iterator<Movie.Video> iterator = values != null ? values.iterator() : null;
        
        boolean hasNext = iterator != null && iterator.hasNext();
        if (hasNext) {
            Movie.Video video = values.toArray(new Movie.Video[0])[attemptCount - 1]; // the attemptCount-th found site
            Intrinsics.checkNotNullExpressionValue(video, QueryStrings.get("", ""));
            
            // Any exception while building the message or calling the callback is swallowed, and
            // this call then reports nothing.
            try {
                if (callback != null) {
                    StringBuilder message = new StringBuilder();
                    message.append(QueryStrings.get("", ""));
                    
                    ParseConfig config = ParseConfig.get();
                    SourceBean source = config.getSource(video.sourceKey);
                    message.append(source != null ? source.getName() : null);
                    
                    ParseAction action = new ParseAction(ParseAction.SITE_TYPE, video);
                    callback.invoke(new ParseResult(0, message.toString(), action));
                }
            } catch (Exception ignored) {
            }
        } else {
            if (callback != null) {
                callback.invoke(new ParseResult(1, null, null));
            }
        }
    }
}
