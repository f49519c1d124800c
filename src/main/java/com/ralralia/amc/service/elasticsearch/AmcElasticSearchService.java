/*
 * Forwards search, save and delete requests to a remote search service over HTTP, but only when
 * the system config flag "enableElasticSearch" is switched on. Each method follows the same path:
 * it reads the flag, then reads the base URL and an operation-specific path from
 * ISystemConfigService and joins them, sends the request through HttpClientUtil, and wraps the
 * outcome in a JSON string with "suc" (1 or 0), "message" and "data". The three methods share no
 * state except the injected config service. Any Exception thrown inside the try block is caught
 * and returned as a suc=0 result rather than propagated to the caller.
 */
package com.ralralia.amc.service.elasticsearch;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpClientUtil;
import com.ralralia.amc.common.utils.JsonUtil;
import com.ralralia.amc.model.elasticSearch.AmcContent;
import com.ralralia.amc.model.elasticSearch.QueryParams;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 调用AMC-ES服务的具体实现类
 *
 */
@Service
@Transactional
public class AmcElasticSearchService {
    /**
     * Supplies the on/off flag, the base URL and the per-operation paths; every method looks these
     * up again on each call rather than holding them in fields.
     */
    @Resource
    private ISystemConfigService systemConfigService;

    /**
     * 搜索接口
     */
    public String search(QueryParams params) {
        System.out.println("############### ES服务 【搜索】start.....#################");
        JSONObject resultStr = new JSONObject();
        // Stays false unless a config value exists and parses to true.
        boolean enableElastic=false;
        try {
            String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
            if(null!=enableElasticSearch) {  //判断是否启用
                // Boolean.parseBoolean returns true only for "true" in any letter case, so a value
                // such as "1" or "yes" gives false and takes the disabled branch below.
                enableElastic=Boolean.parseBoolean(enableElasticSearch);
                if(enableElastic) {  //判断是否启用
                    String elasticSearchRequestUrl = systemConfigService.getConfig("elasticSearchRequestUrl");
                    String elasticsearch_search = systemConfigService.getConfig("elasticsearch_search");
                    // The query parameters become the JSON request body; search, unlike delete,
                    // sends its data as a body rather than as a parameter map.
                    String reqJson = JsonUtil.objToJsonStrWithCF(params);
                    System.out.println("新增或修改】请求参数为reqJson="+reqJson);
                    // The target is plain string concatenation of base and path, so a base "A" and
                    // path "/B" give "A/B"; the separator must be in one of the two config values,
                    // and a missing path key would append the text "null".
                    String httpClientPostResult = HttpClientUtil.doPost(elasticSearchRequestUrl+elasticsearch_search, reqJson, "UTF-8");
                    // Success is judged only by a non-null response string, and the raw response
                    // is stored unparsed as a string under "data", so callers must parse it
                    // themselves.
                    if (null != httpClientPostResult) {  //返回结果不等于null就为正常返回
                        resultStr.put("suc", 1);
                        resultStr.put("message", "查询正常返回");
                        resultStr.put("data", httpClientPostResult);
                        System.out.println("############### 查询正常返回.....#################");
                        return resultStr.toString();
                    }else {
                        resultStr.put("suc", 0);
                        resultStr.put("message", "查询失败，elasticSearch查询失败");
                        resultStr.put("data", null);
                        System.out.println("############### 查询失败，elasticSearch查询失败#################");
                        return resultStr.toString();
                    }
                }else {
                    resultStr.put("suc", 0);
                    resultStr.put("message", "不能查询，因为未启用elasticSearch功能");
                    resultStr.put("data", null);
                    System.out.println("############### 不能查询，未启用elasticSearch功能.....#################");
                    return resultStr.toString();
                }
            }else {  //enableElasticSearch等于null
                resultStr.put("suc", 0);
                resultStr.put("message", "不能查询，因为未启用elasticSearch功能");
                resultStr.put("data", null);
                System.out.println("############### 不能查询，未启用elasticSearch功能.....#################");
                return resultStr.toString();
            }
        } catch (Exception e) {  //请求发生异常
            resultStr.put("suc", 0);
            resultStr.put("message", "不能查询,查询elasticSearch失败");
            resultStr.put("data", null);
            return resultStr.toString();
        }
    }


    /**
     * 新增或修改接口
     * 参数:AmcContent
     */
    public String save(AmcContent amcContent) {
        System.out.println("############### ES服务 【新增或修改】start.....#################");
        JSONObject resultStr = new JSONObject();
        boolean enableElastic=false;
        try {
            String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
            if(null!=enableElasticSearch) {  //判断是否启用
                enableElastic=Boolean.parseBoolean(enableElasticSearch);
                if(enableElastic) {  //判断是否启用
                    String elasticSearchRequestUrl = systemConfigService.getConfig("elasticSearchRequestUrl");
                    String elasticsearch_save = systemConfigService.getConfig("elasticsearch_save");
                    String reqJson = JsonUtil.objToJsonStrWithCF(amcContent);
                    System.out.println("新增或修改】请求参数为reqJson="+reqJson);
                    String httpClientPostResult = HttpClientUtil.doPost(elasticSearchRequestUrl+elasticsearch_save, reqJson, "UTF-8");
                    // As in search, a non-null response counts as success whatever its content,
                    // and the raw string is returned under "data".
                    if (null != httpClientPostResult) {  //返回结果不等于null就为正常返回
                        resultStr.put("suc", 1);
                        resultStr.put("message", "新增或修改正常返回");
                        resultStr.put("data", httpClientPostResult);
                        System.out.println("############### ES服务 save 新增或修改正常返回.....#################");
                        return resultStr.toString();
                    }else {
                        resultStr.put("suc", 0);
                        resultStr.put("message", "新增或修改失败，elasticSearch查询失败");
                        resultStr.put("data", null);
                        System.out.println("############### ES服务 save 新增或修改正常返回.....#################");
                        return resultStr.toString();
                    }
                }else {
                    resultStr.put("suc", 0);
                    resultStr.put("message", "不能新增或修改，因为未启用elasticSearch功能");
                    resultStr.put("data", null);
                    System.out.println("############### ES服务 save 不能新增或修改，因为未启用elasticSearch功能......#################");
                    return resultStr.toString();
                }
            }else {  //enableElasticSearch等于null
                resultStr.put("suc", 0);
                resultStr.put("message", "不能新增或修改，因为未启用elasticSearch功能");
                resultStr.put("data", null);
                System.out.println("############### ES服务 save 不能新增或修改，因为未启用elasticSearch功能......#################");
                return resultStr.toString();
            }
        } catch (Exception e) {  //请求发生异常
            // Only the exception message is printed; the stack trace is dropped.
            System.out.println("不能新增或修改，elasticSearch新增或修改失败，错误信息message="+e.getMessage());
            resultStr.put("suc", 0);
            resultStr.put("message", "不能新增或修改，elasticSearch新增或修改失败");
            resultStr.put("data", null);
            return resultStr.toString();
        }
    }

    /**
     * 删除接口
     * 参数 fIds
     */
    public String delete(String fIds) {
        System.out.println("############### ES服务 【删除】end.....#################");
        JSONObject resultStr = new JSONObject();
        boolean enableElastic=false;
        try {
            String enableElasticSearch = systemConfigService.getConfig("enableElasticSearch");
            if(null!=enableElasticSearch) {  //判断是否启用
                enableElastic=Boolean.parseBoolean(enableElasticSearch);
                if(enableElastic) {  //判断是否启用
                    String elasticSearchRequestUrl = systemConfigService.getConfig("elasticSearchRequestUrl");
                    String elasticsearch_delete = systemConfigService.getConfig("elasticsearch_delete");
                    // Built the same way as in search and save, from the base URL plus the
                    // "elasticsearch_delete" path.
                    String reqStr = elasticSearchRequestUrl+elasticsearch_delete;
                    Map<Object, Object> strMap = new HashMap<Object, Object>();
                    // The single map entry is the only data sent, and the key "fIds" is the
                    // parameter name the request carries.
                    strMap.put("fIds", fIds);
                    String httpClientPostResult = HttpClientUtil.doDelete(reqStr, strMap, "UTF-8");
                    // Same success rule as the other methods: any non-null response, with the raw
                    // string placed in "data".
                    if (null != httpClientPostResult) {  //返回结果不等于null就为正常返回
                        resultStr.put("suc", 1);
                        resultStr.put("message", "删除正常返回");
                        resultStr.put("data", httpClientPostResult);
                        System.out.println("############### ES服务 【删除】删除正常返回.....#################");
                        return resultStr.toString();
                    }else {
                        resultStr.put("suc", 0);
                        resultStr.put("message", "删除失败，elasticSearch查询失败");
                        resultStr.put("data", null);
                        System.out.println("############### ES服务 【删除】删除失败，elasticSearch查询失败.....#################");
                        return resultStr.toString();
                    }
                }else {
                    resultStr.put("suc", 0);
                    resultStr.put("message", "不能删除，因为未启用elasticSearch功能");
                    resultStr.put("data", null);
                    System.out.println("############### ES服务 【删除】不能删除，因为未启用elasticSearch功能.....#################");
                    return resultStr.toString();
                }
            }else {  //enableElasticSearch等于null
                System.out.println("############### ES服务 【删除】不能删除，因为未启用elasticSearch功能.....#################");
                resultStr.put("suc", 0);
                resultStr.put("message", "不能删除，因为未启用elasticSearch功能");
                resultStr.put("data", null);
                return resultStr.toString();
            }
        } catch (Exception e) {  //请求发生异常
            System.out.println("不能删除，elasticSearch删除失败，错误信息message="+e.getMessage());
            resultStr.put("suc", 0);
            resultStr.put("message", "不能删除，elasticSearch删除失败");
            resultStr.put("data", null);
            return resultStr.toString();
        }
    }

}
