/*
 * Service contract for user subscriptions to self-media channels: adding and removing a
 * subscription, checking one by node code, user and channel, and listing a user's subscriptions in
 * pages.
 */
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

    void deteleSelfMediaSubscribe(SelfMediaSubscribe selfMediaSubscribe);

    /**
     * 根据站群nodeCode 、userId 、freChannelId判断是否已经订阅
     */
    SelfMediaSubscribe findSelfMediaSubscribeByUserIdAndFreChannelId(String nodeCode, Integer userId, Integer freChannelId);

    /**
     * 小程序 我的订阅自媒体全部
     * pageSize 每页条数
     * pageNo 分页页码
     **/
    Pagination listMySubscribeSelfMedia(String nodeCode, Integer userId, Integer pageSize, Integer pageNo);

    List<SelfMediaSubscribe> listSubscribeSelfMediaById(Integer id);

    /**
     * Same parameters as listMySubscribeSelfMedia, with pageSize before pageNo in both.
     */
    Pagination listMySubMediaFreChannel(String nodeCode, Integer userId, Integer pageSize, Integer pageNo);

}
