/*
 * Wraps three UpYun operations: adding and deleting a live-stream recording rule through the HTTP
 * API at upyunApiUrl, and submitting a video concatenation job through MediaHandler. The two
 * record-stream calls send a JSON reply through SendHttpPostUtil, read its boolean "result" and
 * turn any failure into false. vconcat turns stored replay URLs into bucket paths and returns the
 * first task id, or "0" on failure. No method rethrows; errors are only logged or printed.
 */
package com.ralralia.amc.service.anchor.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shinyv.util.Base64Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import main.java.com.upyun.AsyncProcessHandler;
import main.java.com.upyun.MediaHandler;
import main.java.com.upyun.Result;
import main.java.com.upyun.UpException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class YouPaiYunService {


    private static final Logger logger = Logger.getLogger(YouPaiYunService.class);

    /** 又拍云开放接口地址 */
    @Value("${upyun.api.url}")
    private String upyunApiUrl;

    /** 又拍云视频处理接口地址 */
    @Value("${upyun.media.url}")
    public void setMediaHost(String host) {
        // Spring calls this setter with the injected property, and it writes a static field, so
        // the media host is shared by every AsyncProcessHandler in the JVM.
        AsyncProcessHandler.HOST = host;
    }


	/**
	 * 新增又拍云录播流
	 */
	public boolean addRecordStream(String liveBucketName,String upyunPlay,String upyunPublishingPoints,String streamName,String token) {
        // Starts empty so the catch block can log a value even when the request throws before any
        // reply arrives.
        String result = "";
        JSONObject param = new JSONObject();
        try {
            JSONObject record = new JSONObject();
            record.put("speedup_domain",upyunPlay);      //播放域名
            record.put("app",upyunPublishingPoints);   //推流点名称
            record.put("stream",streamName);       //推流名称
            record.put("enabled",true);            //开启/关闭开关
            record.put("start_time","-1");         //剪切起始时间，-1不做剪切
            record.put("end_time","-1");           //剪切结束时间，-1不做剪切
            record.put("output_format", "mp4");    //视频格式mp4
            record.put("mode", "trigger");         //录制模式
            record.put("input_format", "rtmp");    //推流类型rtmp
            // 7200 seconds, so recordings are cut into files of at most two hours.
            record.put("duration", 7200);          //视频切割时间 单位秒
            // The brace placeholders are sent literally as part of the rule.
            record.put("cloud_path", "/{bucket}/{vhost}/{app}/{year}/{mon}/{day}/{stream}/{default}");  //云存储路径
            param.put("bucket_name",liveBucketName);               //空间名称
            param.put("record",record);

            // HTTP PUT of the JSON body to /srs/record/stream, authenticated with the caller's
            // token.
            result = SendHttpPostUtil.put(upyunApiUrl + "/srs/record/stream", param.toString(),token);
            JSONObject json = JSONObject.parseObject(result);
            // A reply that is not parsable JSON or lacks "result" throws here, and the catch below
            // turns that into false.
            if(json.getBoolean("result")){
                return true;
            }else{
                logger.info("新增录播流失败,liveBucketName:"+liveBucketName+",upyunPlay:"+upyunPlay+",upyunPublishingPoints:"+upyunPublishingPoints+",streamName:"+streamName+",返回结果："+result);
                return false;
            }
        }catch (Exception e){
            logger.info("新增录播流失败,传入参数为："+param.toString()+",又拍返回结果："+result);
            e.printStackTrace();
        }
        return false;
	}

	/**
	 * 又拍视频接口,接口为视频开启拼接
	 * @return
	 */
	public  String vconcat(String storageBucketName,String operatorName,String operatorPwd,String vconcatCallbackUrl,String[] replayUrl) {
		MediaHandler handler = new MediaHandler(storageBucketName,operatorName,operatorPwd);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("bucket_name", storageBucketName);
        paramsMap.put("notify_url",vconcatCallbackUrl);
        paramsMap.put("accept", "json");

        String firstUrl = replayUrl[0];
        String[] firstUrlArray = firstUrl.split("/");
        StringBuffer sb = new StringBuffer();
        sb.append("/").append(firstUrlArray[3]).append("/").append(firstUrlArray[4]).append("/").append(firstUrlArray[5]).append("/")
            .append(firstUrlArray[6]).append("/").append(firstUrlArray[7]).append("/").append(firstUrlArray[8]).append("/")
            .append(firstUrlArray[9]).append("/").append(firstUrlArray[10]);

        paramsMap.put("source", sb.toString());

        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        json.put("type","vconcat");
        StringBuffer avopts = new StringBuffer();
        // Starts at 1 because the first URL is already the source. Each later path is
        // Base64-encoded and appended as "/i/<encoded>", in array order.
        for(int i=1;i<replayUrl.length;i++){
        	String url = replayUrl[i];
        	String[] urlArray = url.split("/");
        	url = "/"+urlArray[3] + "/" + urlArray[4] + "/" + urlArray[5] + "/"
        			+ urlArray[6] + "/" + urlArray[7] + "/" + urlArray[8]
                + "/" + urlArray[9] + "/" + urlArray[10];
        	avopts.append("/i/"+Base64Util.encode(url));
        }
        json.put("avopts",avopts.toString());
        array.add(json);
        paramsMap.put("tasks", array);
        Result result;
        try {
            result = handler.process(paramsMap);
            System.out.println("result==="+result);
            if(result.isSucceed()){
            	// Only one task is placed in "tasks", so the first returned id is taken.
            	String[] ids = handler.getTaskId(result.getMsg());
            	return ids[0];
            }
            logger.info("调又拍云的视频拼接接口出错，storageBucketName:"+storageBucketName+",operatorName:"+operatorName+",vconcatCallbackUrl:"+vconcatCallbackUrl+",tasks:"+array.toString()+"返回数据："+result);
            // "0" is the failure value for both an unsuccessful reply and any exception below.
            return "0";
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UpException e) {
            e.printStackTrace();
        }catch (Exception e){
        	e.printStackTrace();
        }
        logger.info("调又拍云的视频拼接接口出错");
        return "0";
    }


	/**
	 * 删除又拍云录播流
	 */
	public  boolean deleteRecordStream(String liveBucketName,String app,String streamName,String token) {
		try {
			// The values go into the query string as given, so they must already be URL-safe.
			String result = SendHttpPostUtil.delete(upyunApiUrl + "/srs/record/stream?bucket_name="+liveBucketName+"&app="+app+"&stream="+streamName,token);
			JSONObject json = JSONObject.parseObject(result);
			if(json.getBoolean("result")){
				return true;
			}else{
				logger.info("调又拍云的删除录播流接口出错，liveBucketName："+liveBucketName+",app："+app+",streamName："+streamName+"返回数据："+result);
				return false;
			}
		} catch (Exception e) {
			// Exceptions here are only printed, not logged, and fall through to false.
			e.printStackTrace();
		}
		return false;
	}

}
