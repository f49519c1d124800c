package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.member.MemberAddress;
import com.ralralia.amc.service.member.IMemberAddressService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value="获取会员地址Controller",tags="获取会员地址Action")
public class MemberAddressAction {

    @Resource
    private IMemberAddressService memberAddressService;
    
    
    /**
     * 获取会员地址
     */
    @ApiOperation(value = "获取所有会员地址",notes = "获取所有会员地址")
    @RequestMapping(value = "/memberAddress/getAll.do",method = RequestMethod.POST)
    @ResponseBody
    public String getAll(Integer userId) {
    	
    	JSONObject result = new JSONObject();
    	try {
    		
    		// 通过userId去获取地址信息
    		List<MemberAddress> mal = memberAddressService.getAllAddress(userId);
        	
        	JSONArray array = new JSONArray();
        	if (mal != null && mal.size() > 0) {
				for (MemberAddress ma : mal) {
					JSONObject ObjectJson = new JSONObject();
					ObjectJson.put("id", ma.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					ObjectJson.put("createdTime", MyBeanUtils.dateToString(ma.getCreationTime(), format));
					ObjectJson.put("modifiedTime", MyBeanUtils.dateToString(ma.getModificationTime(), format));
					ObjectJson.put("province", ma.getProvince());
					ObjectJson.put("city", ma.getCity());
					ObjectJson.put("county", ma.getCounty());
					ObjectJson.put("address", ma.getAddress());
					ObjectJson.put("zipCode", ma.getPostcode());
					ObjectJson.put("sendType", ma.getType());
					ObjectJson.put("recipient", ma.getNice());
					array.add(ObjectJson);
				}
			}
        	
        	result.put("list", array);
        	result.put("suc", 1);
			result.put("message", "操作成功");
        	return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}

    }
    
}
