/*
 * Network callback that passes a response body as text to SearchHelper.parseSourceResult, together
 * with the source and keyword given at construction; errors go to the superclass handler.
 */
package com.lorretec;

import com.github.tvbox.osc.bean.SourceBean;

import okhttp3.Response;

/**
 * 封装和处理字符串解析回调的类。
 * 通过提供的SearchHelper实例来解析搜索结果，并处理网络响应。
 */
public final class StringParseCallback extends HttpCallback<String> {

    public final SearchHelper searchHelper; // 搜索助手实例，用于处理解析搜索结果
    public final SourceBean sourceBean; // 源信息，用于标识解析结果的来源
    public final String keyword; // 搜索关键字，用于辅助解析结果

    public StringParseCallback(SearchHelper searchHelper, SourceBean sourceBean, String keyword) {
        this.searchHelper = searchHelper;
        this.sourceBean = sourceBean;
        this.keyword = keyword;
    }

    @Override
    public void onError(HttpResult<String> call) {
        super.onError(call);
    }

    @Override
    public void onSuccess(HttpResult<String> call) {
        // A null call gives a null body, which parseSourceResult answers with null.
        String responseStr = call != null ? call.body : null; // 获取响应字符串
        searchHelper.parseSourceResult(responseStr, sourceBean, keyword); // 使用 SearchHelper 解析搜索结果
    }

    // 从 Response 提取字符串响应
    @Override
    public String convertResponse(Response response) throws Throwable {
        // string() reads the whole body into memory and consumes it, so it can be read only once.
        return response.body().string();
    }
}
