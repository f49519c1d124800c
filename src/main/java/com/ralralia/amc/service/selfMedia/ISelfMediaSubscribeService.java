package com.ralralia.amc.service.selfMedia;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.selfMedia.SelfMediaSubscribe;

import java.util.List;

/**
 * 自媒体订阅
 * */
public interface ISelfMediaSubscribeService {


    /**
     * 添加订阅
     */
    void addSelfMediaSubscribe(SelfMediaSubscribe selfMediaSubscribe);

    /**
     * Takes the whole subscription entity rather than an id.
     */
    void deteleSelfMediaSubscribe(SelfMediaSubscribe selfMediaSubscribe);

    /**
     * 根据用户唯一uniqueCode 、freChannelId 、userType判断是否已经订阅
     */
    SelfMediaSubscribe findSelfMediaSubscribeByUserIdAndFreChannelId(String uniqueCode, Integer freChannelId, Integer userType);

    /**
     * 小程序 我的订阅自媒体全部
     * cindex 分页页码
     * sindex 排序值
     **/
    Pagination listMySubscribeSelfMedia(String uniqueCode, Integer subertype, Integer cindex, Integer sindex);

    /**
     * Returns a plain list for one id, with no paging.
     */
    List<SelfMediaSubscribe> listSubscribeSelfMediaById(Integer payarticlecategoryid);

    /**
     * Paged with explicit pageNo and pageSize, unlike listMySubscribeSelfMedia, which uses cindex
     * and sindex.
     */
    Pagination listMySubMediaFreChannel(String uniqueCode, Integer userType, Integer pageNo, Integer pageSize);

}
