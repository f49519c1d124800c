/*
 * Manages video stream records through DAO pass-throughs, player URL building, player JSON
 * assembly, upload registration and removal. The URL methods join the bucket base URL from
 * QiniuBucketService with either the original key or the transcoded item key. When key or bucket
 * is missing, they fall back to the stored access URL. buildJsonArrByStreamIds reuses those URL
 * and cover helpers for local ids, or asks a member's MMS server through IApplyFormService for
 * program tokens. addStream saves a new record and then prepares the transcoder XML from system
 * settings. deleteStream removes the row and its stored objects, while deleteStreamLogic only
 * flags the row.
 */
package com.ralralia.amc.service.stream.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.dao.stream.StreamDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.model.platform.TransServer;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.platform.ITransServerService;
import com.ralralia.amc.service.qiniu.AccountManageService;
import com.ralralia.amc.service.qiniu.QiniuBucketService;
import com.ralralia.amc.service.report.IMongoStorageReportDataService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class StreamService implements IStreamService
{
	@Resource
	private StreamDao streamDao;
	@Resource
	private QiniuBucketService qiniuBucketService;
	@Resource
	private IMongoStorageReportDataService mongoStorageReportDataService;
	@Resource
	private AccountManageService accountManageService;
	@Resource
	private ISystemSettingService systemSettingService;
	@Resource
	private ITransServerService transServerService;
	@Resource
	private IMmsProgramService mmsProgramService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IApplyFormService applyFormService;
	
	@Override
	public Stream update(Stream stream)
	{
		return streamDao.update(stream);
	}

	@Override
	public void save(Stream stream)
	{
		streamDao.save(stream);
	}

	@Override
	public Stream findByKey(String key)
	{
		return streamDao.findUniqueByProperty("key", key);
	}
	
	@Override
	public String getOriginalVideoUrl(Integer id) {
		// A null or zero id, or an id with no row, gives an empty URL.
		if (null == id || id == 0) return "";
		Stream stream = streamDao.get(id);
		if (null == stream) {
			return "";
		}
		String bucket = stream.getBucket();
		String key = stream.getKey();
		// Without an original key or a bucket, the stored access URL is returned as is, which may
		// itself be null.
		if (key == null || key.equals("") || bucket == null) return stream.getAccessUrl();
		String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
		// A non-empty file layout is appended as a format query: bucket URL "B/", key "a.mp4" and
		// layout "x" give "B/a.mp4?format=x", and with no layout the result is "B/a.mp4". No
		// separator is inserted between bucket URL and key.
		if(stream.getFlieLayout()!=null && !"".equals(stream.getFlieLayout())){
			return bucketUrl + key + "?format="+stream.getFlieLayout();
		}else{
			return bucketUrl + key;
		}
		
	}
	@Override
	public String getTranscodeVideoUrl(Integer id) {
		if (null == id || id == 0) return "";
		Stream stream = streamDao.get(id);
		if (null == stream) {
			return "";
		}
		String bucket = stream.getBucket();
		String key = stream.getItemKey();
		// Same rules as the original URL, but the key is the item key, so a stream without an item
		// key falls back to its access URL.
		if (key == null || key.equals("") || bucket == null) return stream.getAccessUrl();
		String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
		if(stream.getFlieLayout()!=null && !"".equals(stream.getFlieLayout())){
			return bucketUrl + key + "?format="+stream.getFlieLayout();
		}else{
			return bucketUrl + key;
		}
	}
	
	@Override
	public String getOriginalVideoUrl(Stream stream) {
		// The caller must pass a non-null stream, since unlike the id form there is no null or
		// zero guard.
		String bucket = stream.getBucket();
		String key = stream.getKey();
		if (key == null || key.equals("") || bucket == null) return stream.getAccessUrl();
		String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
		
		if(stream.getFlieLayout()!=null && !"".equals(stream.getFlieLayout())){
			return bucketUrl + key + "?format="+stream.getFlieLayout();
		}else{
			return bucketUrl + key;
		} 
	}
	@Override
	public String getTranscodeVideoUrl(Stream stream) {
		String bucket = stream.getBucket();
		String key = stream.getItemKey();
		if (key == null || key.equals("") || bucket == null) return stream.getAccessUrl();
		String bucketUrl = qiniuBucketService.getBucketUrlByName(bucket);
		if(stream.getFlieLayout()!=null && !"".equals(stream.getFlieLayout())){
			return bucketUrl + key + "?format="+stream.getFlieLayout();
		}else{
			return bucketUrl + key;
		}
		
	}

	@Override
	public Stream findById(Integer id) {
		// Loads through the DAO's getStream, whereas the URL and delete methods load through
		// streamDao.get.
		return streamDao.getStream(id);
	}
	@Override
	public JSONArray buildJsonArrByStreamIds(String ids, Integer flag) {
		if (ids == null) return new JSONArray();
		// A null id string, or the single-zero forms "[0]" and "0", give an empty array.
		if (ids.equals("[0]") || ids.equals("0")) return new JSONArray();
		JSONArray result = new JSONArray();
		String[] split = null;
		// An empty string leaves split null, which also ends in an empty array.
		if (ids != null && ids.length() > 0) {
			split = ids.split(",");
		}
		if (split == null) {
			return new JSONArray();
		}
		// The marker is searched across the whole string, so if any token carries
		// "$mmsProgramId_", every token is handled as a program token. Otherwise each token must
		// parse as a plain integer, or parseInt throws.
		if(ids.indexOf("$mmsProgramId_") == -1) {
			for (String s : split) {
				int id = Integer.parseInt(s);
				// Ids with no row are skipped silently, so the array can be shorter than the id
				// list.
				Stream stream = streamDao.get(id);
				if (stream != null) {
					String url = getTranscodeVideoUrl(stream);
					Integer videoWidth = (stream.getVideoWidth() != null) ? stream.getVideoWidth() : 0;
					Integer videoHeight = (stream.getVideoHeight() != null) ? stream.getVideoHeight() : 0;
					// The cover is fetched by id, which loads the same row a second time; an empty
					// string stands in for a null cover.
					String coverUrl = getSampleInfo(id);
					
					int transcodeStatus = stream.getTranscodeStatus();
					JSONObject o = new JSONObject();
					o.put("resourceId", id);
					o.put("url", url);
					o.put("videoWidth", videoWidth);
					o.put("videoHeight", videoHeight);
					o.put("transcodeStatus", transcodeStatus);
					o.put("coverUrl", coverUrl == null ? "" : coverUrl);
					result.add(o);
				}
			}
		} else {
			for(String pIdStr : split) {
				// A token such as "$mmsProgramId_34" splits on the underscore into the marker and
				// "34", so pId[1] yields program id 34.
				String[] pId = pIdStr.split("_");
				Integer mmsProgramId = Integer.parseInt(pId[1]);
				MmsProgram mmsProgram = mmsProgramService.findById(mmsProgramId);
				// A program adds nothing to the result when its record is missing, when no member
				// is found for its node code, or when Assure.isNotNull rejects that member's MMS
				// URL.
				if (mmsProgram == null) continue;
				Member user = memberService.findByCode(mmsProgram.getNodeCode());
				if (user == null) continue;
				if(Assure.isNotNull(user.getMmsURL())) {
					// Asks the member's MMS server for the MOBILE play URL of the program video,
					// passing the original token along.
					String sendMmsHttpUrl = user.getMmsURL() + "/amc/getProgramVideoPlayUrl.jspa?programVideoId=" + mmsProgram.getProgramVideoId() + "&videoType=MOBILE";
					JSONObject o = applyFormService.getVideoUrlFromCms(sendMmsHttpUrl, pIdStr);
					// With a null flag, the resourceId set by getVideoUrlFromCms is replaced by
					// the numeric program id; any non-null flag keeps it as returned.
					if(flag == null) {
						o.remove("resourceId");
						o.put("resourceId", mmsProgramId);
					}
					result.add(o);
				}
			}
		}
		return result;
	}
	
	@Override
	public String getSampleInfo(Integer id) {
		// The id must name an existing row, because the loaded stream is handed on without a null
		// check.
		Stream stream = streamDao.get(id);
		return getSampleInfo(stream);
	}
	
	@Override
	public String getSampleInfo(Stream stream) {
		String bucket = stream.getBucket();
		String key = stream.getPicKey();
		String picAccessUrl = stream.getPicAccessUrl();
		// The picture key and bucket are only checked, not used to build anything: the stored
		// picture access URL is returned when key, bucket and that URL are all present, otherwise
		// an empty string.
		if (key == null || key.equals("") || bucket == null || picAccessUrl == null || picAccessUrl.equals("")) return "";
		return stream.getPicAccessUrl();
	}

	@Override
	public void deleteStream(Integer streamId) {
		// A missing id does nothing. Report data and the bucket object are removed only when an
		// item key is set, and in that case before the row itself is deleted.
		Stream stream = streamDao.get(streamId);
		if(stream != null)
		{
			if (stream.getItemKey() != null)
			{
				mongoStorageReportDataService.deleteMongoStorageReportData(stream.getId(), "stream");
				accountManageService.deleteBucketManager(stream.getBucket(), stream.getItemKey());
			}
			streamDao.delete(stream);
		}
	}
	
	@Override
	public Stream addStream(String relPath, String fileName, String originalFilename, int fileType, String nodeCode) {
		// The setting's base URL is prefixed directly to relPath and fileName for both the access
		// and source URLs: "V/" + "d/" + "a.mp4" gives "V/d/a.mp4", with no separators added.
		String ftpVideoAccessUrl = systemSettingService.getValueByKeyAndType("ftpVideoAccessUrl", SystemSetting.SETTING_TYPE_QINIU);
		Stream stream = new Stream();
		stream.setCreationTime(new Date());
		stream.setSource(2);
		stream.setFileName(fileName);
		stream.setOriginalFilename(originalFilename);
		stream.setTranscodeStatus(1);
		stream.setAccessUrl(ftpVideoAccessUrl + relPath + fileName);
		stream.setSourceAccessUrl(ftpVideoAccessUrl + relPath + fileName);
		stream.setType(fileType);
		stream.setCode(nodeCode);
		// The record is saved before buildTransXml runs, because the XML's id element is written
		// from stream.getId().
		this.save(stream);
		
		String transXml = buildTransXml(stream, relPath, fileName);
		
		List<TransServer> serverList = transServerService.listEnableTransServer();
		// Picks an index by rounding a random value in [0, size-1). With three servers, indices 0
		// and 2 each come up about a quarter of the time and index 1 about half. An empty list
		// makes get throw.
		TransServer transServer = serverList.get((int)Math.round(Math.random() * (serverList.size() - 1)));
		
		return stream;
	}
	
	/**
	 * 构建转码服务器使用的消息文本信息
	 */
	private String buildTransXml(Stream stream, String relPath, String fileName) {
		Element root = DocumentHelper.createElement("convert");
		// The stream id is turned into text by string concatenation.
		root.addElement("id").addText(stream.getId() + "");
		//获取各种配置信息
		JSONObject serverInfo = systemSettingService.getServerInfo();
		JSONObject transParamsConfig = systemSettingService.getTransParamsConfig();
		String hostIp = serverInfo.getString("hostIp");
		String hostPort = serverInfo.getString("hostPort");
		String ftpUserName = serverInfo.getString("ftpUserName");
		String ftpPassword = serverInfo.getString("ftpPassword");
		String ftpImageStorePath = serverInfo.getString("ftpImageStorePath");
		String ftpVideoStorePath = serverInfo.getString("ftpVideoStorePath");
		
		// Gives the transcoder the FTP host, port and credentials from the server settings. The
		// full source path is ftpVideoStorePath followed by relPath and fileName.
		Element sourceEle = root.addElement("source");
		sourceEle.addElement("ftp").addText(hostIp);
		sourceEle.addElement("port").addText(hostPort);
		sourceEle.addElement("user").addText(ftpUserName);
		sourceEle.addElement("pwd").addText(ftpPassword);
		sourceEle.addElement("relPath").addText(relPath);
		sourceEle.addElement("path").addText(ftpVideoStorePath + relPath + fileName);
		
		Element snapshotEle = root.addElement("snapshot");
		snapshotEle.addElement("time").addText(serverInfo.getString("normalScrrenshotTime"));
		// Snapshot size reuses the target video width and height from the transcoding parameters.
		snapshotEle.addElement("width").addText(transParamsConfig.getString("videoWidth"));
		snapshotEle.addElement("height").addText(transParamsConfig.getString("videoHeight"));
		
		Element uploadEle = snapshotEle.addElement("upload");
		uploadEle.addElement("ftp").addText(hostIp);
		uploadEle.addElement("port").addText(hostPort);
		uploadEle.addElement("user").addText(ftpUserName);
		uploadEle.addElement("pwd").addText(ftpPassword);
		Calendar calendar = Calendar.getInstance();
		// Snapshots go to a per-day folder under ftpImageStorePath plus amcVideoSamples. One is
		// added to Calendar's zero-based month, and month and day are written without zero
		// padding.
		uploadEle.addElement("dir").addText(ftpImageStorePath + "amcVideoSamples" + "/" + calendar.get(Calendar.YEAR)+ "/" 
				+ (calendar.get(Calendar.MONTH) + 1)+ "/" + calendar.get(Calendar.DAY_OF_MONTH)+ "/");
		
		Element paramsEle = root.addElement("params");
		Element paramEle = paramsEle.addElement("param");
		paramEle.addElement("format").addText(transParamsConfig.getString("targetVideoType"));
		paramEle.addElement("videoBitrate").addText(transParamsConfig.getString("videoCodeRate"));
		paramEle.addElement("videoWidth").addText(transParamsConfig.getString("videoWidth"));
		paramEle.addElement("videoHeight").addText(transParamsConfig.getString("videoHeight"));
		paramEle.addElement("frameRate").addText(transParamsConfig.getString("frameRate"));
		// keyFrameFreq is filled from the frameRate setting, so it always equals the frameRate
		// element.
		paramEle.addElement("keyFrameFreq").addText(transParamsConfig.getString("frameRate"));
		paramEle.addElement("audioBitrate").addText(transParamsConfig.getString("audioBitRate"));
		paramEle.addElement("samplingRate").addText(transParamsConfig.getString("samplingRate"));
		paramEle.addElement("channel").addText(transParamsConfig.getString("audiotrack"));
		// Volume, profile and level are fixed values here rather than read from settings.
		paramEle.addElement("volume").addText("1");
		paramEle.addElement("profile").addText("Main");
		paramEle.addElement("level").addText("3.0");
		return root.asXML();
	}
	@Override
	public Stream deleteStreamLogic(Integer streamId) {
		Stream stream = streamDao.get(streamId);
		if (null != stream) {
			// Logical delete: the row stays, delFlag is set to 1 and the modification time
			// stamped. The method returns the stream, or null for an unknown id.
			stream.setDelFlag(1);
			stream.setModificationTime(new Date());
			streamDao.save(stream);
		}
		return stream;
	}

	@Override
	public Pagination findStreamPageByParam(Integer pageNo, Integer pageSize, String contentTitle, Integer contentId, 
			Integer delFlag, Date startDate, Date endDate, Integer type, String nodeCode) {
		// Paging values and all filters are handed unchanged to the DAO query.
		return streamDao.findStreamPageByParam(pageNo, pageSize, contentTitle, contentId, delFlag, startDate, endDate, type, nodeCode);
	}
}
