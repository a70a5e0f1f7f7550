/*
 * Handles a source's search response by its type. Type 0 bodies are read as XML into AbsXml with
 * XStream and passed to addVideosFromXml. Every other type goes to parseSourceResult, which treats
 * the body as JSON. XStream only accepts types from AbsXml's package and skips unknown elements,
 * and two optional text replacements are applied to the body before parsing.
 */
package com.lorretec;

import com.github.tvbox.osc.bean.AbsXml;
import com.github.tvbox.osc.bean.SourceBean;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import kotlin.text.StringsKt;

import okhttp3.Response;

/**
 * 处理搜索源返回结果的解析回调。
 * 源类型为 0 时按 XML 转换为视频对象，否则按 JSON 解析。
 */
public final class XmlParseCallback extends HttpCallback<String> {
    public final SourceBean sourceBean;
    public final SearchHelper searchHelper;
    public final String keyword;

    public XmlParseCallback(SourceBean sourceBean, SearchHelper searchHelper, String keyword) {
        this.sourceBean = sourceBean;
        this.searchHelper = searchHelper;
        this.keyword = keyword;
    }

    @Override
    public void onError(HttpResult<String> call) {
        super.onError(call);
    }

    @Override
    public void onSuccess(HttpResult<String> call) {
        if (sourceBean.getType() == 0) {
            String result = call.body;
            try {
                // A new XStream is built and configured for every response.
                XStream xstream = new XStream(new DomDriver());
                XStream.setupDefaultSecurity(xstream);
                // Example: for com.github.tvbox.osc.bean.AbsXml the prefix is
                // com.github.tvbox.osc.bean, and the wildcard com.github.tvbox.osc.bean.** allows
                // that package and its subpackages.
                String beanPackage = AbsXml.class.getName().substring(0, AbsXml.class.getName().lastIndexOf('.'));
                xstream.allowTypesByWildcard(new String[]{beanPackage + ".**"});
                xstream.autodetectAnnotations(true);
                xstream.processAnnotations(AbsXml.class);
                xstream.ignoreUnknownElements();
                // 解析前先对响应文本做替换
                if (result != null && StringsKt.contains(result, QueryStrings.decode("", ""), false)) {
                    result = StringsKt.replace(result, QueryStrings.decode("", ""),
                            QueryStrings.decode("", ""), false);
                }
                String xml = (result != null && StringsKt.contains(result, QueryStrings.decode("", ""), false))
                        ? StringsKt.replace(result, QueryStrings.decode("", ""),
                        QueryStrings.decode("", ""), false)
                        : result;
                // Any parse failure is swallowed, so a malformed body adds no results and leaves
                // searchPending set.
                AbsXml absXml = (AbsXml) xstream.fromXML(xml);
                searchHelper.addVideosFromXml(absXml, sourceBean.getKey(), keyword);
            } catch (Exception e) {
            }
        } else {
            // Non-XML types take the JSON path, which also stores matches and may start another
            // search round.
            searchHelper.parseSourceResult(call.body, sourceBean, keyword);
        }
    }


    @Override
    public String convertResponse(Response response) throws Throwable {
        // Reads the whole body as text in one call, consuming it.
        return response.body().string();
    }
}
