/*
 * A site entry of the sites config, read through plain getters.
 */
package com.github.tvbox.osc.bean;

// a site of the sites config
public class SourceBean {
    private String key;
    private String name;
    private int type;
    private String api;
    private int searchable;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getApi() {
        return api;
    }

    /**
     * Any nonzero value counts as searchable, so 2 or -1 also return true.
     */
    public boolean isSearchable() {
        return searchable != 0;
    }
}
