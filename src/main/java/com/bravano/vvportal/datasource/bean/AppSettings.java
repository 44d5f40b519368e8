/*
 * Keeps the settings of the latest app info reply as public fields with setters that replace them
 * whole. Each setter stores the given list or object itself, not a copy, so later changes the
 * caller makes to that list also show through these fields. List fields begin as empty lists, so a
 * read before the first reply loops over nothing instead of hitting null; a setter given null puts
 * null back.
 */
package com.bravano.vvportal.datasource.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The current app info's lists and switches held in memory (BaseApplication.instance.appSettings),
 * set by ResponseParser.parseAppInfo from each successful reply.
 */
public class AppSettings {

    public List<AppInfoRespBean.AdInfo> adList = new ArrayList<>();
    public AppInfoRespBean.AdSetting adSetting;
    public List<AppInfoRespBean.MenuItem2> menuList = new ArrayList<>();
    public List<AppInfoRespBean.Assignment> appItems = new ArrayList<>();
    public List<AppInfoRespBean.ConfigItem> appFlags = new ArrayList<>();
    public AppInfoRespBean.SearchComponent searchComponent;
    public List<String> searchFields = new ArrayList<>();
    public List<AppInfoRespBean.SearchComponent.SearchScope> searchScopes = new ArrayList<>();
    public String extraConfig;
    /**
     * themeColor has no setter; it is written straight to the field.
     */
    public String themeColor;
    /** Opacity of the list cards' shadow, 0..1; the app info reply carries no such setting, so cards keep a full shadow. */
    public float cardShadowAlpha = 1f;
    /** 1 when this version logs the signed-in member out once after an upgrade. */
    public int forceLogoutOnUpgrade;
    /** 0 when this special version logs the signed-in member out once. */
    public int specialVersionStatus;

    /**
     * Takes the ads and their setting together, so both fields are replaced in one call from the
     * same pair of arguments.
     */
    public void setAds(List<AppInfoRespBean.AdInfo> adList, AppInfoRespBean.AdSetting adSetting) {
        this.adList = adList;
        this.adSetting = adSetting;
    }

    public void setMenuList(List<AppInfoRespBean.MenuItem2> menuList) {
        this.menuList = menuList;
    }

    public void setAppItems(List<AppInfoRespBean.Assignment> appItems) {
        this.appItems = appItems;
    }

    public void setAppFlags(List<AppInfoRespBean.ConfigItem> appFlags) {
        this.appFlags = appFlags;
    }

    public void setSearchComponent(AppInfoRespBean.SearchComponent searchComponent) {
        this.searchComponent = searchComponent;
    }

    public void setSearchFields(List<String> searchFields) {
        this.searchFields = searchFields;
    }

    public void setSearchScopes(List<AppInfoRespBean.SearchComponent.SearchScope> searchScopes) {
        this.searchScopes = searchScopes;
    }

    public void setExtraConfig(String extraConfig) {
        this.extraConfig = extraConfig;
    }
}
