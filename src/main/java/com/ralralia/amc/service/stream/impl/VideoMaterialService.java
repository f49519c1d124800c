/*
 * Saves video materials, builds them from a JSON payload, registers uploaded files with an MMS web
 * service, and turns a stored material back into a response JSON. saveVideoMaterialByJson gives
 * each episode either bit streams backed by newly saved Stream rows (fromFlag 1) or an MmsProgram
 * link row, adds an optional Picture, and saves the material last. getVideoJsonFromMms goes
 * through addMaterialToMms, which builds its request XML in constructXmlParam from system settings
 * and sends it through an Axis SOAP call. buildVideoMaterialObj reads play URLs either from the
 * node's MMS over HTTP (selfMediaFre 8) or from each bit stream's Stream. The remaining reads and
 * writes go to VideoMaterialDao.
 */
package com.ralralia.amc.service.stream.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.dao.stream.VideoMaterialDao;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.SystemSetting;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.stream.BitStream;
import com.ralralia.amc.model.stream.MaterialEpisode;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.model.stream.Stream;
import com.ralralia.amc.model.stream.VideoMaterial;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.ISystemSettingService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;

import java.io.StringReader;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Write methods catch exceptions, print them and rethrow them unchecked, so a failed write reaches
 * the caller and rolls back the transaction.
 */
@Service
@Transactional
public class VideoMaterialService implements IVideoMaterialService {

	@Resource
	private VideoMaterialDao videoMaterialDao;
	/**
	 * Used here only to drop the picture links of content type 13 that belong to a material being
	 * deleted.
	 */
	@Resource
	private IPictureContentService pictureContentService;

	/**
	 * Saves one Stream per imported bit stream, and turns a bit stream's Stream into a play URL
	 * when the response is built.
	 */
	@Resource
	private IStreamService streamService;
	@Resource
	private IPictureService pictureService;
	
	/**
	 * Saves and finds the MmsProgram rows that tie an episode to a program video on the MMS side.
	 */
	@Resource
	private IMmsProgramService mmsProgramService;
	
	/**
	 * Resolves a node code to the Member whose MMS URL is used for MMS calls.
	 */
	@Resource
	private IMemberService memberService;

	/**
	 * Source of the MMS user name, screenshot size and time, and catalog, all read with type
	 * SETTING_TYPE_QINIU.
	 */
	@Resource
	private ISystemSettingService systemSettingService;
	
	@Override
	public void addVideoMaterial(VideoMaterial videoMaterial) {
		try {
			 // Saved exactly as given; unlike saveVideoMaterialByJson, no counters or defaults are
			 // filled in.
			 videoMaterialDao.save(videoMaterial);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteVideoMaterial(int id) {
		try {
			// Picture links go first and in the same transaction, so if the DAO delete throws, the
			// rethrown exception rolls back their removal too.
			pictureContentService.deleteByContentTypeAndContentId(13, id);
			videoMaterialDao.delete(id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	@Override
	public void deleteVideoMaterial(VideoMaterial videoMaterial) {
		try {
			// The id is taken from the entity, so a null material fails here and is rethrown
			// wrapped like any other error.
			pictureContentService.deleteByContentTypeAndContentId(13, videoMaterial.getId());
			videoMaterialDao.delete(videoMaterial);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	@Override
	public void updateVideoMaterial(VideoMaterial videoMaterial) {
		try {
			videoMaterialDao.update(videoMaterial);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public VideoMaterial findById(int id) {
		// Unlike the writes, errors are printed and swallowed, so a DAO failure also yields null;
		// buildVideoMaterialObj treats that the same as an unknown id.
		try {
			return videoMaterialDao.getVideoMaterial(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Pagination listVideoMaterial(String code, String keywords,int searchTitle, int searchKeywords, int searchIntroduction, int searchEditor,
			String startDate, String endDate, int pageNo, int pageSize, int sortType, int sortOrder) {
		return null;
	}
	
	@Override
	public Pagination listVideoMaterialByCondition(String code, String keywords, Integer searchTitle,
			Integer searchKeywords, Integer searchIntroduction, Integer searchEditor, String startDate, String endDate, Integer pageNo,
			Integer pageSize, Integer sortType, Integer sortOrder, Integer isContent, Integer materialType) {
		// All filters, including nulls, are handed to the DAO unchanged; how null filters behave
		// is up to the DAO.
		return videoMaterialDao.listVideoMaterial(code, keywords, searchTitle, searchKeywords, searchIntroduction, searchEditor, startDate, endDate, pageNo, pageSize, sortType, sortOrder, isContent, materialType);
	}

	@Override
	public void incrementComment(Integer id) {
		// The current comment count is read first and passed along with the id; the DAO does the
		// change itself.
		VideoMaterial videoMaterial = videoMaterialDao.getVideoMaterial(id);
		//修改评论数量
		videoMaterialDao.incrementComment(id,videoMaterial.getCommentCount());
		
	}

	@Override
	public List<VideoMaterial> listByChannelIdAndProgramId(Integer channelId, Integer programId) {
		return videoMaterialDao.listByChannelIdAndProgramId(channelId, programId);
	}

	/**
	 * Fills a new VideoMaterial from the JSON, builds its episodes (and per fromFlag either bit
	 * streams or MMS links), then saves one optional Picture and the material. Streams, MMS links
	 * and the picture are saved before the material, as each is built. The payload must hold an
	 * episodes array and fromFlag must be non-null.
	 */
	@Override
	public VideoMaterial saveVideoMaterialByJson(JSONObject videoMaterialJSON, String code, Integer type, Integer programId , Integer fromFlag) {
		VideoMaterial videoMaterial = new VideoMaterial();
		videoMaterial.setCode(code);
		
		Long creationTime = null;
		// creationTime is epoch milliseconds, as Date(long) reads it: 1000 is one second after the
		// epoch. Without the key the current time is used.
		if(videoMaterialJSON.containsKey("creationTime")) {
			creationTime = videoMaterialJSON.getLong("creationTime");
		}
		
		Date date = new Date();
		if(creationTime != null) {
			date = new Date(creationTime);
		}
		videoMaterial.setProgramId(programId);
		videoMaterial.setCreationTime(date);
		videoMaterial.setEditorName(videoMaterialJSON.getString("editorName"));
		videoMaterial.setKeyWord(videoMaterialJSON.getString("keyWord"));
		videoMaterial.setSubtitle(videoMaterialJSON.getString("subtitle"));
		videoMaterial.setSummary(videoMaterialJSON.getString("summary"));
		videoMaterial.setText(videoMaterialJSON.getString("text"));
		videoMaterial.setTitle(videoMaterialJSON.getString("title"));
		
		if(videoMaterialJSON.containsKey("tags")) {
			// Each single space becomes a comma, e.g. "news sport" is stored as "news,sport";
			// buildVideoMaterialObj turns commas back into spaces.
			videoMaterial.setTags(videoMaterialJSON.getString("tags").replace(" ", ","));
		}else {
			videoMaterial.setTags("");
		}
		
		if(videoMaterialJSON.containsKey("source")) {
			videoMaterial.setSource(videoMaterialJSON.getString("source"));
		}
		
		// vtype defaults to 0 when the key is absent.
		Integer vtype = 0;
		if(videoMaterialJSON.containsKey("vtype")) {
			vtype = videoMaterialJSON.getInteger("vtype");
		}
		videoMaterial.setType(vtype);
		
		// This value can still be replaced by 2 inside the bit stream loop below.
		videoMaterial.setMaterialType(type);
		
		//添加视频
		Set<MaterialEpisode> episodeSet = new HashSet<MaterialEpisode>();
			//获取视频集合
			JSONArray episodeJSONList = videoMaterialJSON.getJSONArray("episodes");
			for(Object episodeObject:episodeJSONList) {
				// 0 stands in for an episode without programVideoId, and is also what the MMS link
				// row records then.
				Integer programVideoId = 0;
				// Each element is reparsed from its string form, so both nested objects and JSON
				// text strings are accepted.
				JSONObject episodeJSON = JSONObject.parseObject(String.valueOf(episodeObject));
				MaterialEpisode episode = new MaterialEpisode();
				episode.setCreationTime(new Date());
				episode.setDuration(episodeJSON.getLong("duration"));
				episode.setMaterial(videoMaterial);
				episode.setName(episodeJSON.getString("name"));
				if(episodeJSON.containsKey("programVideoId")) {
					programVideoId = episodeJSON.getInteger("programVideoId");
				}
				episode.setProgramVideoId(programVideoId);
				//校验MMS还是企业,非mms的格式fromFlag为1
				if(fromFlag == 1) {
					// Each bit stream needs a streamInfo object; its Stream is saved here with
					// source 3 and transcode status 0.
					Set<BitStream> bitStreamSet = new HashSet<BitStream>();
					//获取码流集合
					JSONArray bitStreamJSONList = episodeJSON.getJSONArray("bitStreams");
					for(Object bitStreamObject:bitStreamJSONList) {
						JSONObject bitStreamJSON = JSONObject.parseObject(String.valueOf(bitStreamObject));
						BitStream bitStream = new BitStream();
						//封装码流信息
						bitStream.setCreationTime(new Date());
						bitStream.setEpisode(episode);
						bitStream.setName(bitStreamJSON.getString("name"));
						//封装transcodeoutstream信息
						JSONObject streamJSON = bitStreamJSON.getJSONObject("streamInfo");
						Stream stream = new Stream();
						stream.setAspectRatio(streamJSON.getString("aspectRatio"));
						stream.setAudioEncoder(streamJSON.getString("audioEncoder"));
						stream.setAudioTrack(streamJSON.getString("audioTrack"));
						stream.setCode(code);
						stream.setCreationTime(new Date());
						stream.setEditorName(streamJSON.getString("editorName"));
						stream.setFileName(streamJSON.getString("fileName"));
						stream.setFileSize(streamJSON.getLong("fileSize"));
						stream.setFlieLayout(streamJSON.getString("flieLayout"));
						// frameRate must be present: an empty string stores null, any other value
						// is parsed as a float, e.g. "25" becomes 25.0.
						stream.setFrameRate(!streamJSON.getString("frameRate").equals("") ? Float.valueOf(streamJSON.getString("frameRate")) : null);
						stream.setResourceAudioBps(streamJSON.getInteger("resourceAudioBps"));
						stream.setResourceLength(streamJSON.getInteger("resourceLength"));
						stream.setResourceVideoBps(streamJSON.getInteger("resourceVideoBps"));
						stream.setSamplingRate(streamJSON.getInteger("samplingRate"));
						stream.setSource(3);
						stream.setStreamType(streamJSON.getString("streamType"));
						stream.setTranscodeStatus(0);
						stream.setVideoEncoder(streamJSON.getString("videoEncoder"));
						stream.setVideoHeight(streamJSON.getInteger("videoHeight"));
						stream.setVideoWidth(streamJSON.getInteger("videoWidth"));
						stream.setAccessUrl(streamJSON.getString("accessUrl"));
						//无视频编码时按类型2处理
						if(stream.getVideoEncoder() == null || stream.getVideoEncoder().equals("") || stream.getVideoEncoder().length() == 0 || stream.getVideoEncoder().trim().equals("")) {
							stream.setType(2);
							type = 2;
							videoMaterial.setMaterialType(type);
						}else {
							stream.setType(streamJSON.getInteger("type"));
						}
						
						// One Stream row per bit stream is saved right here, ahead of the material
						// save at the end.
						streamService.save(stream);
						//设置码流对应的流
						bitStream.setStream(stream);
						// countParams defaults to an empty string when the key is absent.
						if(streamJSON.containsKey("countParams")) {
							bitStream.setCountParams(streamJSON.getString("countParams"));
						}else {
							bitStream.setCountParams("");
						}
						//封装码流集合信息
						bitStreamSet.add(bitStream);
					}
					episode.setBitStreams(bitStreamSet);
				}else {
					//mms的逻辑
					episode.setBitStreams(null);
					//数据库添加关联关系
					MmsProgram mmsProgram = new MmsProgram();
					// The link row is saved before its id is copied onto the episode, which is how
					// buildVideoMaterialObj later finds it through mmsProgramService.findById.
					mmsProgram.setProgramId(programId);
					mmsProgram.setProgramVideoId(programVideoId);
					mmsProgram.setCreationTime(new Date());
					mmsProgram.setNodeCode(code);
					mmsProgramService.save(mmsProgram);
					episode.setMmsProgramId(mmsProgram.getId());
				}
				//封装视频集合
				episodeSet.add(episode);
			}
			videoMaterial.setEpisodes(episodeSet);
			
		//获取推荐图片Id
		//视频列表中缩略图id和推荐图片id公用同一个id
		if(videoMaterialJSON.containsKey("resourceInfo")) {
			// One Picture of type 3 serves as both the focus and the list picture, so both ids end
			// up equal.
			JSONObject resourceJSON = videoMaterialJSON.getJSONObject("resourceInfo");
			Picture picture = new Picture();
			picture.setCode(code);
			picture.setCreationTime(new Date());
			picture.setEditorName(resourceJSON.getString("editorName"));
			picture.setFileName(resourceJSON.getString("fileName"));
			picture.setHeight(resourceJSON.getInteger("height"));
			picture.setSize(resourceJSON.getLong("size"));
			picture.setType(3);
			picture.setUrl(resourceJSON.getString("url"));
			picture.setWidth(resourceJSON.getInteger("width"));
			pictureService.saveModel(picture);
			videoMaterial.setFocusPictureid(picture.getId());
			videoMaterial.setSmallPictureid(picture.getId());
		}
		// Play and top counters of a newly imported material start at 0.
		videoMaterial.setPlayCount(0);
		videoMaterial.setTopCount(0);
		//封装视频素材
		videoMaterialDao.save(videoMaterial);
		
		return videoMaterial;
	}

	/**
	 * The material that MMS makes of an uploaded file: data describes the file (title, description, fileName,
	 * fileRealpath, width, height, bitRate), which goes to the MMS of the node's enterprise as a material of this
	 * type (1 video, 2 audio) with fromType 2; the answer is the material JSON of MMS with its programId, or null
	 * when MMS refuses it.
	 */
	@Override
	public String getVideoJsonFromMms(String data, String nodeCode, Integer type) throws Exception {
		// data must be a JSON object holding the file's title, description, fileName,
		// fileRealpath, width, height and bitRate.
		JSONObject fileJson = JSONObject.parseObject(data);
		// The node code must resolve to a member, whose MMS URL is the target; fromType 2 marks
		// this kind of upload.
		Element rootEle = addMaterialToMms(memberService.findByCode(nodeCode).getMmsURL(), 2, fileJson.getString("title"), type, fileJson.getString("description"),
				fileJson.getString("fileName"), fileJson.getString("fileRealpath"), fileJson.getInteger("width"), fileJson.getInteger("height"), fileJson.getInteger("bitRate"));
		// suc is compared as trimmed text, so a missing element or any value but "1" gives null.
		if (!"1".equals(rootEle.elementTextTrim("suc"))) {
			return null;
		}
		// programJson is itself JSON text; programId is added to its materialJSON as a string.
		JSONObject materialJSON = JSONObject.parseObject(rootEle.elementTextTrim("programJson")).getJSONObject("materialJSON");
		materialJSON.put("programId", rootEle.elementTextTrim("programId"));
		return materialJSON.toString();
	}

	/**
	 * Adds the file as a material to the MMS at mmsURL (its amcAddMaterial web service); the root of the answer holds
	 * suc, message, programId, programVideoId and, unless fromType is 1, programJson.
	 */
	@Override
	public Element addMaterialToMms(String mmsURL, Integer fromType, String title, Integer type, String description, String fileName, String fileRealpath,
			Integer width, Integer height, Integer bitRate) throws Exception {
		// The same user name is read again in constructXmlParam, where it fills editorName.
		String userName = systemSettingService.getValueByKeyAndType("mmsUserName", SystemSetting.SETTING_TYPE_QINIU);
		Document sendToMmsDoc = constructXmlParam(title, type, description, fileName, fileRealpath, width, height, bitRate);
		String sendToMmsXmlStr = sendToMmsDoc.asXML().toString();
		System.out.println(sendToMmsXmlStr);

		// The service path starts with a slash, so mmsURL is expected without a trailing slash.
		String webServiceLocation = mmsURL + "/service/IOriginalMaterialWebService";

		String opName = "amcAddMaterial";

		// A dynamic Axis call with three string parameters that must stay in this order, matching
		// paramObject below.
		org.apache.axis.client.Service service = new org.apache.axis.client.Service();
		Call call = (Call) service.createCall();
		call.setTargetEndpointAddress(new java.net.URL(webServiceLocation));
		call.setOperationName(opName);

		call.addParameter("userName", org.apache.axis.encoding.XMLType.XSD_STRING, ParameterMode.IN);
		call.addParameter("fromType", org.apache.axis.encoding.XMLType.XSD_STRING, ParameterMode.IN);
		call.addParameter("xml", org.apache.axis.encoding.XMLType.XSD_STRING, ParameterMode.IN);
		call.setReturnType(org.apache.axis.encoding.XMLType.XSD_STRING);
		Object[] paramObject = new Object[3]; // Object数组，用来存放需要调用的方法中的参数
		paramObject[0] = userName;
		// The number goes as text: 2 becomes "2", and null becomes "null".
		paramObject[1] = fromType + "";
		paramObject[2] = sendToMmsXmlStr;

		// The operation is declared to return a string, which is parsed as XML next.
		String returnFromMmsXmlStr = (String) call.invoke(paramObject);
		SAXReader reader = new SAXReader();
		// The parser refuses any answer with a DOCTYPE declaration, which keeps entity definitions
		// out of the parse.
		reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document returnFromMmsDoc = reader.read(new StringReader(returnFromMmsXmlStr));
		return returnFromMmsDoc.getRootElement();
	}

	/**
	 * Builds the CreateMaterial request: title, empty subject, type, editor and description at the
	 * root, file details under file, screenshot settings under screenshot, and the catalog under
	 * mms. Type 1 is sent as "video" and any other value as "audio"; numbers are written as text,
	 * so a null width becomes "null".
	 */
	private Document constructXmlParam(String title, Integer type, String description, String fileName, String fileRealpath, Integer width, Integer height, Integer bitRate) {
		String userName = systemSettingService.getValueByKeyAndType("mmsUserName", SystemSetting.SETTING_TYPE_QINIU);
		String screenshotTime = systemSettingService.getValueByKeyAndType("screenshotTime", SystemSetting.SETTING_TYPE_QINIU);
		String shotWidth = systemSettingService.getValueByKeyAndType("shotWidth", SystemSetting.SETTING_TYPE_QINIU);
		String shotHeight = systemSettingService.getValueByKeyAndType("shotHeight", SystemSetting.SETTING_TYPE_QINIU);
		String catalogId = systemSettingService.getValueByKeyAndType("catalogId", SystemSetting.SETTING_TYPE_QINIU);
		String catalogName = systemSettingService.getValueByKeyAndType("catalogName", SystemSetting.SETTING_TYPE_QINIU);
		Document sendToMmsDoc = DocumentHelper.createDocument();
		Element root = sendToMmsDoc.addElement("CreateMaterial");
		Element titleEle = root.addElement("title");
		titleEle.addCDATA(title);
		Element subjectEle = root.addElement("subject");
		Element typeEle = root.addElement("type");
		typeEle.addCDATA(type == 1 ? "video" : "audio");
		Element editorNameEle = root.addElement("editorName");
		editorNameEle.addCDATA(userName);
		Element descriptionEle = root.addElement("description");
		descriptionEle.addCDATA(description);
		Element fileEle = root.addElement("file");
		Element fileNameEle = fileEle.addElement("fileName");
		fileNameEle.addCDATA(fileName);
		Element fileRelpathEle = fileEle.addElement("fileRelpath");
		fileRelpathEle.addCDATA(fileRealpath);
		Element heightEle = fileEle.addElement("height");
		heightEle.addCDATA(height + "");
		Element widthEle = fileEle.addElement("width");
		widthEle.addCDATA(width + "");
		Element bitRateEle = fileEle.addElement("bitRate");
		bitRateEle.addCDATA(bitRate + "");
		Element screenshotEle = root.addElement("screenshot");
		Element screenshotTimeEle = screenshotEle.addElement("screenshotTime");
		screenshotTimeEle.addCDATA(screenshotTime);
		Element shotWidthEle = screenshotEle.addElement("shotWidth");
		shotWidthEle.addCDATA(shotWidth);
		Element shotHeightEle = screenshotEle.addElement("shotHeight");
		shotHeightEle.addCDATA(shotHeight);
		Element mmsEle = root.addElement("mms");
		Element catalogIdEle = mmsEle.addElement("catalogId");
		catalogIdEle.addCDATA(catalogId);
		Element catalogNameEle = mmsEle.addElement("catalogName");
		catalogNameEle.addCDATA(catalogName);
		return sendToMmsDoc;
	}

	@Override
	public List<VideoMaterial> listByKeyword(String keyWord, String nodeCode) {
		// Lookup by keyword within one node is left entirely to the DAO.
		return videoMaterialDao.listByKeyword(keyWord, nodeCode);
	}

	/**
	 * Answers with suc 1 and the material's fields, pictures and videoList, or suc 0 when findById
	 * gives null. selfMediaFre must be non-null; for 8 the session must hold a SelfMediaFreChannel
	 * under loginUser.
	 */
	@Override
	public JSONObject buildVideoMaterialObj(Integer id, Map<String, Object> session, Integer selfMediaFre) {
		JSONObject result = new JSONObject();
		VideoMaterial vm = this.findById(id);
		if(vm != null) {
			result.put("suc", 1);
			result.put("message", "");
			String text = "";
			// A stored text of the literal word "null" is sent as empty content.
			if (null != vm.getText() && !"null".equals(vm.getText())) {
				text = vm.getText();
			}
			JSONObject data = new JSONObject();
			data.put("id", vm.getId());
			data.put("title", vm.getTitle());
			data.put("subhead", vm.getSubtitle());
			data.put("editor", vm.getEditorName());
			data.put("keywords", vm.getKeyWord());
			data.put("introduction", vm.getSummary());
			data.put("content", text);
			data.put("source", vm.getSource() == null ? "" : vm.getSource());
			data.put("tags", vm.getTags() != null ? vm.getTags().replace(",", " ") : "");
			// 获取焦点图地址
			String focusUrl = "";

			// The picture is looked up only for a non-null, non-zero id; if it is missing, the URL
			// stays empty while the id is still reported.
			if ((vm.getFocusPictureid() != null && vm.getFocusPictureid() != 0)) {

				Picture focusPic = pictureService.getById(vm.getFocusPictureid());
				if (focusPic != null) {
					focusUrl = pictureService.getPicUrlById(focusPic.getId());
				}
			}
			data.put("recommendedResourceId",vm.getFocusPictureid() == null ? 0 : vm.getFocusPictureid());
			data.put("recommendedThumbnail", focusUrl);
			// 获取缩略图地址
			String smallUrl = "";
			// Same lookup as the focus picture, applied to the list picture id.
			if ((vm.getSmallPictureid() != null && vm.getSmallPictureid() != 0)) {
				Picture smallPic = pictureService.getById(vm.getSmallPictureid());
				if (smallPic != null)
					smallUrl = pictureService.getPicUrlById(smallPic.getId());
			}
			data.put("listResourceId", vm.getSmallPictureid() == null ? 0 : vm.getSmallPictureid());
			data.put("listThumbnail", smallUrl);
			JSONArray videoList = new JSONArray();
			// For 8, play URLs come from the MMS of the logged-in channel's node rather than from
			// stored bit streams.
			if(selfMediaFre == 8) { //自贸区 -- 请求Mms链接
				SelfMediaFreChannel loginUser = (SelfMediaFreChannel) session.get("loginUser");
				Member enterUser = memberService.findByCode(loginUser.getNodeCode());
				Set<MaterialEpisode> memes = vm.getEpisodes();
				Integer mmsProgramId = 0;
				MaterialEpisode meme = null;
				for (Iterator<MaterialEpisode> iterator = memes.iterator(); iterator.hasNext();){
					meme = iterator.next();
					JSONObject veJson = new JSONObject();
					veJson.put("displayName", meme.getName());
					veJson.put("duration", meme.getDuration());
					// Each episode here needs a non-null mmsProgramId; 0 means no link, and the
					// episode is listed without bitStreams.
					mmsProgramId = meme.getMmsProgramId();
					MmsProgram mp = null;
					if(mmsProgramId != 0) {
						mp = mmsProgramService.findById(mmsProgramId);
					}
					if(mp != null) {
						if(Assure.isNotNull(enterUser.getMmsURL())) {
							// One HTTP request per episode asks the member's MMS for the mobile
							// play URLs of its program video.
							String sendMmsHttpUrl = enterUser.getMmsURL()+"/amc/getProgramVideoPlayUrl.jspa?programVideoId="+mp.getProgramVideoId()+"&videoType=MOBILE";
							String returnVideoJsonStr = HttpRequestUtil.httpGetRequest(sendMmsHttpUrl);
							JSONObject returnJson = JSONObject.parseObject(returnVideoJsonStr);
							// A reply that is empty or lacks "suc" counts as not 1.
							if(returnJson != null && Integer.valueOf(1).equals(returnJson.getInteger("suc"))) {
								JSONObject returnDataJson = returnJson.getJSONObject("data");
								JSONArray streamListArray = returnDataJson.getJSONArray("streamList");
								JSONArray amcBitStreamsJSON = new JSONArray();
								// Each MMS stream maps streamDisplayName to streamName and url to
								// playURL.
								for(int i = 0; i < streamListArray.size(); i++) {
									JSONObject mmsBitStreamsJSON = streamListArray.getJSONObject(i);
									JSONObject bitStreamJ = new JSONObject();
									bitStreamJ.put("streamName", mmsBitStreamsJSON.getString("streamDisplayName"));
									bitStreamJ.put("playURL",mmsBitStreamsJSON.getString("url"));
									amcBitStreamsJSON.add(bitStreamJ);
								}
								veJson.put("bitStreams", amcBitStreamsJSON);
							}
						}
					}
					// The episode is listed even when the MMS lookup gave no streams, just without
					// a bitStreams key.
					videoList.add(veJson);
				}
			}else {
				Set<MaterialEpisode> memes = vm.getEpisodes();
				for (MaterialEpisode meme : memes) {
					JSONObject veJson = new JSONObject();
					veJson.put("displayName", meme.getName());
					veJson.put("duration", meme.getDuration());
					JSONArray bitStreamsJSON = new JSONArray();
					// Episodes saved through the MMS path have null bit streams, so this branch
					// expects materials imported with fromFlag 1.
					Set<BitStream> bitStreams = meme.getBitStreams();
					for (BitStream bitStream : bitStreams) {
						JSONObject bitStreamJSON = new JSONObject();
						bitStreamJSON.put("streamName", bitStream.getName());
						// The play URL is derived from the Stream saved at import, through
						// streamService.
						String playURL = streamService.getTranscodeVideoUrl(bitStream.getStream());
						bitStreamJSON.put("playURL", playURL);
						bitStreamsJSON.add(bitStreamJSON);
					}
					veJson.put("bitStreams", bitStreamsJSON);
					videoList.add(veJson);
				}
			}
			data.put("videoList", videoList);
			result.put("data", data);
			return result;
		}
		result.put("suc", 0);
		result.put("message", "没有找到对应的视频素材");
		// Unlike the found case, data here is the string "{}", not a JSON object.
		result.put("data", "{}");
		return result;
	}
	
}
