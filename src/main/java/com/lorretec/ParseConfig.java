package com.lorretec;

import com.github.tvbox.osc.bean.IJKCode;
import com.github.tvbox.osc.bean.ParseBean;
import com.github.tvbox.osc.bean.SourceBean;
import com.lorretec.stub.SiteSpider;

import java.util.ArrayList;
import java.util.List;

// the loaded sites config: sites, parsers, home site, decoders (filled by SourceLoader from its JSON)
public final class ParseConfig {
    private static volatile ParseConfig instance = new ParseConfig();

    private String home;
    private List<SourceBean> sites = new ArrayList<>();
    private List<ParseBean> parses = new ArrayList<>();
    private List<IJKCode> ijk = new ArrayList<>();
    private transient ParseBean defaultParse;

    public static ParseConfig get() {
        return instance;
    }

    static void set(ParseConfig config) {
        instance = config;
    }

    public SourceBean getSource(String key) {
        for (SourceBean bean : sites) {
            if (bean.getKey().equals(key)) {
                return bean;
            }
        }
        return null;
    }

    public List<SourceBean> getSourceBeanList() {
        return sites;
    }

    // the site named "home" in the config, else the first one
    public SourceBean getHomeSourceBean() {
        SourceBean bean = getSource(home);
        return bean != null || sites.isEmpty() ? bean : sites.get(0);
    }

    public List<ParseBean> getParseBeanList() {
        return parses;
    }

    public void setDefaultParse(ParseBean parseBean) {
        defaultParse = parseBean;
    }

    // the chosen parser, else the first one of the config
    public ParseBean getDefaultParse() {
        return defaultParse != null || parses.isEmpty() ? defaultParse : parses.get(0);
    }

    // the spider of a type-3 site
    public SiteSpider getCSP(SourceBean bean) {
        return new SiteSpider(bean.getApi());
    }

    public IJKCode getCurrentIJKCode() {
        for (IJKCode code : ijk) {
            if (code.selected) {
                return code;
            }
        }
        return null;
    }
}
