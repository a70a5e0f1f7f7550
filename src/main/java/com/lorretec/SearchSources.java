package com.lorretec;

import com.github.tvbox.osc.bean.SourceBean;

import java.util.HashMap;

public final class SearchSources {
    // the sites that take part in a search: key -> name of every searchable site
    public static HashMap<String, String> getSearchSourceMap() {
        HashMap<String, String> map = new HashMap<>();
        for (SourceBean bean : ParseConfig.get().getSourceBeanList()) {
            if (bean.isSearchable()) {
                map.put(bean.getKey(), bean.getName());
            }
        }
        return map;
    }
}
