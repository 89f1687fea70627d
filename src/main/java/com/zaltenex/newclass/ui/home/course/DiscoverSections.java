/*
 * Plain holder for seven section responses (banner, category, ad, live list, course group, special
 * topic and hot goods), exposed through matching getters and setters with no logic of their own.
 * Every field stays null until its setter is called, so readers must handle null for any section
 * that was not filled.
 */
package com.zaltenex.newclass.ui.home.course;

import com.velrono.data.server.response.AppCategoryRes;
import com.velrono.data.server.response.GoodsGroupRes;
import com.velrono.data.server.response.HomeAdRes;
import com.velrono.data.server.response.HomeLiveListRes;
import com.velrono.data.server.response.HomeSpecialTopicRes;
import com.velrono.data.server.response.NewBannerRes;

public class DiscoverSections {
    private NewBannerRes banner;
    private AppCategoryRes category;
    private HomeAdRes ad;
    private HomeLiveListRes liveList;
    /**
     * Same response type as hotGoods; the two are told apart only by which setter stored them.
     */
    private GoodsGroupRes courseGroup;
    private HomeSpecialTopicRes specialTopic;
    /**
     * Holds a second GoodsGroupRes, separate from courseGroup even though the types match.
     */
    private GoodsGroupRes hotGoods;

    public NewBannerRes getBanner() {
        return banner;
    }

    public void setBanner(NewBannerRes banner) {
        this.banner = banner;
    }

    public AppCategoryRes getCategory() {
        return category;
    }

    public void setCategory(AppCategoryRes category) {
        this.category = category;
    }

    public HomeAdRes getAd() {
        return ad;
    }

    public void setAd(HomeAdRes ad) {
        this.ad = ad;
    }

    public HomeLiveListRes getLiveList() {
        return liveList;
    }

    public void setLiveList(HomeLiveListRes liveList) {
        this.liveList = liveList;
    }

    public GoodsGroupRes getCourseGroup() {
        return courseGroup;
    }

    public void setCourseGroup(GoodsGroupRes courseGroup) {
        this.courseGroup = courseGroup;
    }

    public HomeSpecialTopicRes getSpecialTopic() {
        return specialTopic;
    }

    public void setSpecialTopic(HomeSpecialTopicRes specialTopic) {
        this.specialTopic = specialTopic;
    }

    public GoodsGroupRes getHotGoods() {
        return hotGoods;
    }

    public void setHotGoods(GoodsGroupRes hotGoods) {
        this.hotGoods = hotGoods;
    }
}
