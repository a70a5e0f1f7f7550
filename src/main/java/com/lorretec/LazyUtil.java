package com.lorretec;

import com.github.tvbox.osc.bean.SourceBean;

import java.util.HashMap;
import java.util.function.Supplier;

public final class LazyUtil {
    public static <T> LazyValue<T> lazy(LazyMode mode, Supplier<T> initializer) {
        return new LazyValue<T>() {
            private boolean initialized;
            private T value;

            @Override
            public T getValue() {
                if (mode == LazyMode.NONE) {
                    return init();
                }
                synchronized (this) {
                    return init();
                }
            }

            private T init() {
                if (!initialized) {
                    value = initializer.get();
                    initialized = true;
                }
                return value;
            }
        };
    }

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
