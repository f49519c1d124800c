/*
 * Writes and clears Redis cache entries through RedisService, building keys from the RedisKeys and
 * RedisKeyConstants names. The data comes from the self-media channel service and the picture
 * service; this class only writes it and never reads it back.
 */
package com.ralralia.amc.service.redis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RedisDataService {
	@Resource
    private RedisService redisService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private IPictureService pictureService;

    //清空操作次数的redis数据
    public void removeRedisData() {
    	// Locking on the shared redisService bean keeps two calls of this method in one JVM from
    	// clearing at once. Each key is checked with exists before it is removed.
    	synchronized(redisService){
    	//1. 黑名单 IP 数据
        if (redisService.exists(RedisKeys.IPBlacklist_Key)) {
            redisService.remove(RedisKeys.IPBlacklist_Key);
        }
        //2. 有操作性质的当前IP
        Set<String> removeList = redisService.getPrefixkeys(RedisKeys.RequestFrequency_KEY);
        for (String name : removeList) {
        	if (redisService.exists(name)) {
                redisService.remove(name);
            }
        }
        //3. 登录失败的保存IP
        if (redisService.exists(RedisKeys.LoginIP_Key)) {
            redisService.remove(RedisKeys.LoginIP_Key);
        }
    	}

    }
    
    //更新推荐的自媒体频道id
    public void updateRecommendFreChannelIdsRedisData() {
    	List<Integer> ids = selfMediaFreChannelService.listAllSelfMediaRecommendId(1,2);
        if(ids!=null&&ids.size()>0){
        	// The literal key is the same text as RedisKeyConstants.SelfMediaRecommendId. A null
        	// or empty id list writes nothing, leaving any earlier value until its
        	// REDIS_TIMEOUT_SECOND_15 (15) timeout runs out.
        	redisService.set("SelfMedia_Recommend_MediNumberId", ids , RedisKeyConstants.REDIS_TIMEOUT_SECOND_15);
        }
    }
    
    //缓存游客昵称——永久存储
    public void addTourist(String touristName,String deviceId) {
    	JSONObject jsonObject = new JSONObject();
    	jsonObject.put("touristName", touristName);
    	jsonObject.put("deviceId", deviceId);
    	// No timeout is passed, and the key ends with deviceId, so a second call for the same
    	// device overwrites the stored nickname.
    	redisService.set(RedisKeyConstants.COMMENT_TOURIST_DATA + deviceId, jsonObject.toString());
    }
    
    //缓存图集
    public void addPicturetable() {
		List<Picture> pictureByCreationTime = pictureService.findPictureByCreationTime();
		for (Picture picture : pictureByCreationTime) {
			Integer id = picture.getId();
			// Each picture is stored as JSON under its own key, so id 12 becomes amc_picture_12.
			// The key expires after REDIS_TIMEOUT_MONTH_1 (2592000).
			redisService.set(RedisKeyConstants.AMC_PICTURE_ID+id, JSON.toJSONString(picture) , RedisKeyConstants.REDIS_TIMEOUT_MONTH_1);
		}
	}
}
