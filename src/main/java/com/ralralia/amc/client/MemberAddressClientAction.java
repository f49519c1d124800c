/*
 * Serves the client-side address book over five POST endpoints that create, edit, list, set as
 * default and delete a member's addresses. Each handler reads plain request parameters and, where
 * it takes a member id, confirms the member through IMemberService. It then hands the entity to
 * IMemberAddressService. It replies through CORSUtil.getResult with status 1 for success or 0 for
 * failure, plus the caller's callback value. Every handler catches all exceptions, prints the
 * stack trace and turns the failure into a status-0 reply instead of letting it propagate.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberAddress;
import com.ralralia.amc.service.member.IMemberAddressService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 客户端会员地址控制类
 *
 */
@Controller
@Api(value = "客户端会员地址Controller", tags = "客户端会员地址Action")
public class MemberAddressClientAction {


    /**
     * Injected by the container; does all address storage and lookups, including the
     * default-address query used when the default is switched.
     */
    @Resource
    private IMemberAddressService memberAddressService;

    /**
     * Injected by the container; resolves memberId into a Member before an address is added or
     * changed.
     */
    @Resource
    private IMemberService memberService;


    /**
     * 添加地址
     */
    @ApiOperation(value = "添加地址", notes = "添加地址")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "nice", value = "nice"),
            @ApiImplicitParam(name = "phone", value = "电话"),
            @ApiImplicitParam(name = "province", value = "省份"),
            @ApiImplicitParam(name = "city", value = "哪个城市"),
            @ApiImplicitParam(name = "county", value = "哪个县"),
            @ApiImplicitParam(name = "address", value = "地址"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/addAddress", method = RequestMethod.POST)
    @ResponseBody
    public String addAddress(Integer memberId, String nice, String phone,
                             String province, String city, String county, String address, String callback) {

        // The whole flow runs inside one try block, so a failure in the lookup or the save returns
        // the generic 程序异常 reply instead of a partial result.
        try {
            // The member must exist before anything is built; when findById returns null nothing
            // is saved and the reply carries status 0.
            Member member = memberService.findById(memberId);
            if (member != null) {
                MemberAddress memberAddress = new MemberAddress();
                memberAddress.setCreationTime(new Date());
                memberAddress.setAddress(address);
                memberAddress.setProvince(province);
                memberAddress.setCity(city);
                memberAddress.setPhone(phone);
                memberAddress.setCounty(county);
                memberAddress.setMember(member);
                memberAddress.setNice(nice);
                // New addresses are stored with type 1 and as non-default (0); within this
                // controller only updateDefaultAddress changes the default flag afterwards.
                memberAddress.setType(1);
                memberAddress.setIsDefaultAddress(0);
                memberAddressService.addAddress(memberAddress);
                JSONObject jsonObject = new JSONObject();
                // The id is read back from the same object after addAddress returns, so the
                // response holds whatever id the service left on it during the save, for example
                // {"id": 42}.
                jsonObject.put("id", memberAddress.getId());
                return CORSUtil.getResult(1, "添加成功", jsonObject, callback);
            } else {
                return CORSUtil.getResult(0, "此会员不存在,添加失败！", null, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "程序异常！", null, callback);
        }
    }




    /**
     * 修改地址
     */
    @ApiOperation(value = "修改地址", notes = "修改地址")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "addressId", value = "地址id"),
            @ApiImplicitParam(name = "nice", value = "nice"),
            @ApiImplicitParam(name = "phone", value = "电话"),
            @ApiImplicitParam(name = "province", value = "省份"),
            @ApiImplicitParam(name = "city", value = "哪个城市"),
            @ApiImplicitParam(name = "county", value = "哪个县"),
            @ApiImplicitParam(name = "address", value = "地址"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/updateAddress", method = RequestMethod.POST)
    @ResponseBody
    public String updateAddress(Integer memberId, Integer addressId, String nice, String phone,
                                String province, String city, String county, String address, String callback) {

        JSONObject jsonObject = new JSONObject();
        try {
            Member member = memberService.findById(memberId);
            if (member != null) {
                // The address must exist and belong to the caller. A missing address, one with no
                // member, and one whose member id differs from memberId all get the same 此地址不存在
                // reply and nothing is written.
                MemberAddress memberAddress = memberAddressService.getAddress(addressId);
                if (memberAddress == null || memberAddress.getMember() == null
                        || !Objects.equals(member.getId(), memberAddress.getMember().getId())) {
                    return CORSUtil.getResult(0, "此地址不存在,修改失败！", null, callback);
                }
                // Only the modification time and the contact fields are overwritten; creation
                // time, type and the default flag keep their stored values.
                memberAddress.setModificationTime(new Date());
                memberAddress.setAddress(address);
                memberAddress.setProvince(province);
                memberAddress.setCity(city);
                memberAddress.setPhone(phone);
                memberAddress.setCounty(county);
                memberAddress.setMember(member);
                memberAddress.setNice(nice);
                memberAddressService.updateAddress(memberAddress);
                return CORSUtil.getResult(1, "修改成功", null, callback);
            } else {
                return CORSUtil.getResult(0, "此会员不存在,添加失败！", null, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "程序异常！", null, callback);
        }
    }




    /**
     * 查询地址
     */
    @ApiOperation(value = "查询地址", notes = "查询地址")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "memberId", value = "会员id"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/listAddress", method = RequestMethod.POST)
    @ResponseBody
    public String listAddress(Integer memberId, String callback) {
        JSONObject result = new JSONObject();
        try {
            // Each address the service returns for memberId becomes a flat JSON object with its
            // id, contact fields and isDefaultAddress flag. An empty result still yields status 1
            // with an empty list array.
            List<MemberAddress> mal = memberAddressService.getAllAddress(memberId);
            JSONArray array = new JSONArray();
            if (mal.size() > 0 && mal != null) {
                for (MemberAddress ma : mal) {
                    JSONObject ObjectJson = new JSONObject();
                    ObjectJson.put("id", ma.getId());
                    ObjectJson.put("nice", ma.getNice());
                    ObjectJson.put("phone", ma.getPhone());
                    ObjectJson.put("province", ma.getProvince());
                    ObjectJson.put("city", ma.getCity());
                    ObjectJson.put("county", ma.getCounty());
                    ObjectJson.put("address", ma.getAddress());
                    ObjectJson.put("isDefaultAddress", ma.getIsDefaultAddress());
                    array.add(ObjectJson);
                }
            }
            result.put("list", array);
            return CORSUtil.getResult(1, "获取成功", result, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "程序异常！", null, callback);
        }
    }




    /**
     * 更新默认地址
     */
    @ApiOperation(value = "更新默认地址", notes = "更新默认地址")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "status", value = "状态"),
            @ApiImplicitParam(name = "addressId", value = "地址id"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/updateDefaultAddress", method = RequestMethod.POST)
    @ResponseBody
    public String updateDefaultAddress(Integer status, Integer addressId, String callback) {
        try {
            // Switching the default takes two writes in order. First the member's current default,
            // found through the target address's member, is reset to 0. Then the target gets the
            // requested status.
            MemberAddress address = memberAddressService.getAddress(addressId);
            // If getAddress yields null, address.getMember() throws and the catch returns status 0
            // with 更新异常.
            MemberAddress defaultAddress = memberAddressService.getDefaultAddress(address.getMember().getId());
            // When the target is already the default, both variables refer to the same stored
            // address, so it is saved as 0 and then saved again with status.
            if (defaultAddress != null) {
                defaultAddress.setIsDefaultAddress(0);
                memberAddressService.updateAddress(defaultAddress);
            }
            // status is stored as given, so passing 0 leaves the member with no default after the
            // reset above.
            address.setIsDefaultAddress(status);
            memberAddressService.updateAddress(address);
            return CORSUtil.getResult(1, "更新成功", null, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "更新异常", null, callback);
        }
    }




    /**
     * 删除地址
     */
    @ApiOperation(value = "删除地址", notes = "删除地址")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "addressId", value = "地址id"),
            @ApiImplicitParam(name = "callback", value = "回滚")
    })
    @RequestMapping(value = "/deleteAddress", method = RequestMethod.POST)
    @ResponseBody
    public String deleteAddress(Integer addressId, String callback) {
        JSONObject result = new JSONObject();
        try {
            // Only the address id is passed on and the service decides what deleting means; any
            // exception it raises is reported as status 0 with 删除异常.
            memberAddressService.deleteAddress(addressId);
            return CORSUtil.getResult(1, "删除成功", null, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "删除异常", null, callback);
        }
    }

}
