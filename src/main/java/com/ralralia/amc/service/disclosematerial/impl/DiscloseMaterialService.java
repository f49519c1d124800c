/*
 * Spring-managed transactional service that stores disclosure materials through
 * DiscloseMaterialDao and turns them into JSON for clients. getDiscloseMaterialInfo loads one
 * material, picks a share URL from its enterprise member or from system config, builds the
 * material JSON with getDiscloseMaterialJSON, adds stream data and a creation date, then bumps the
 * play count and saves it before wrapping the result with CORSUtil. listDiscloseMaterialByPublish
 * picks one of two paged queries and runs each row through the same JSON builder. The member,
 * stream, config, picture, comment and content services are used only while building responses.
 */
package com.ralralia.amc.service.disclosematerial.impl;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.dao.disclosematerial.DiscloseMaterialDao;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.disclosematerial.DiscloseMaterial;
import com.ralralia.amc.model.disclosematerial.DisclosePicture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.comment.ICommentService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.disclosematerial.IDiscloseMaterialService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Most CRUD and list methods swallow DAO exceptions and return null on failure, while add, update
 * and listDiscloseMaterial rethrow them unchecked. incrementComment
 * and the JSON builders do not catch, so their failures reach the caller.
 */
@Service
@Transactional
public class DiscloseMaterialService
		implements
			IDiscloseMaterialService {
	@Resource
	private DiscloseMaterialDao discloseMaterialDao;
	/**
	 * The injected services below are read-only helpers for building JSON; none of them is written
	 * to.
	 */
	@Resource
	private IMemberService memberService;
	@Resource
	private IStreamService streamService;
	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private ICommentService commentService;
	@Resource
	private IContentService contentService;

	@Override
	public void addDiscloseMaterial(DiscloseMaterial discloseMaterial) {
		try {
			discloseMaterialDao.save(discloseMaterial);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void updateDiscloseMaterial(DiscloseMaterial discloseMaterial) {
		try {
			discloseMaterialDao.update(discloseMaterial);
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrowing matters here: getDiscloseMaterialInfo catches this RuntimeException to
			// keep returning its response after a failed save.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteDiscloseMaterial(DiscloseMaterial discloseMaterial) {
		try {
			discloseMaterialDao.delete(discloseMaterial);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteDiscloseMaterial(Integer id) {
		try {
			discloseMaterialDao.delete(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public DiscloseMaterial findById(Integer id) {
		try {
			DiscloseMaterial discloseMaterial = discloseMaterialDao
					.get(id);
			return discloseMaterial;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Pagination listDiscloseMaterial(String keyword,
					Integer channelId, Integer memberId, String nickName,
					Integer source, Integer status, Integer publishStatus,
					Integer stickStatus, Date startTime, Date endTime,
					Integer pageNo, Integer pageSize, Integer sortType,
					Integer sortOrder, Integer type) {
		try {
			Pagination p = discloseMaterialDao.listDiscloseMaterial(keyword,
					channelId, memberId, nickName, source, 
					status, publishStatus, stickStatus, startTime, 
					endTime, pageNo, pageSize, sortType, 
					sortOrder, type);
			return p;
		} catch (Exception e) {
			e.printStackTrace();
			// Because this rethrows, the default branch of listDiscloseMaterialByPublish never
			// receives a null Pagination.
			throw new RuntimeException(e);
		}
	}

	@Override
	public Pagination listOrderByTopCount(Integer channelId, Integer type,
			Date startTime, Date endTime, Integer pageNo, Integer pageSize) {
		try {
			Pagination p = discloseMaterialDao.listOrderByTopCount(channelId, type,
					startTime, endTime, pageNo, pageSize);
			return p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null on failure, which listDiscloseMaterialByPublish then dereferences.
		return null;
	}

	@Override
	public void moveDownStickStatus(Integer channelId) {
		try {
			discloseMaterialDao.moveDownStickStatus(channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void moveUpStickStatus(Integer channelId, Integer sort) {
		try {
			discloseMaterialDao.moveUpStickStatus(channelId, sort);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the material first so its current comment count can be handed to the DAO together with
	 * the id; nothing is caught, so a failed lookup or update reaches the caller.
	 */
	@Override
	public void incrementComment(Integer id) {
		DiscloseMaterial discloseMaterial = this.discloseMaterialDao
				.get(id);
		this.discloseMaterialDao.incrementComment(id, discloseMaterial.getCommentCount());
	}

	/**
	 * Reads with findById, so a missing id or a failed lookup both produce the status-0 result
	 * with a message and no data.
	 */
	public String getDiscloseMaterialInfo(Integer discloseMaterialId, Integer usePic, String callBack) {
		DiscloseMaterial discloseMaterial = findById(discloseMaterialId);
		if (discloseMaterial == null) {
			return CORSUtil.getResult(0, "内容不存在", null, callBack);
		}
		// The material's node code names the enterprise member whose share URL is preferred; the
		// result is dereferenced right away.
		Member enterpriseUser = memberService.findByCode(discloseMaterial
				.getNodeCode());
		String shareURL = enterpriseUser.getShareURL();
		// Falls back to the SHARE_URL system setting when the member has no share URL of its own.
		if (Assure.isNull(shareURL)) {
			shareURL = systemConfigService.getConfig("SHARE_URL");
		}
		JSONObject result = getDiscloseMaterialJSON(discloseMaterial, shareURL,
				usePic);
		JSONObject streamJSON = new JSONObject();
		// Without a stream, streamJSON stays an empty object, so streamInfo is still present in
		// the result as {}.
		if (discloseMaterial.getStream() != null) {
			streamJSON.put("streamId", discloseMaterial.getStream().getId());
			streamJSON.put("streamPlayUrl", streamService
					.getTranscodeVideoUrl(discloseMaterial.getStream()));
			// Missing dimensions become 0; for example, a width of null and a height of 720 give
			// videoWidth 0 and videoHeight 720.
			streamJSON.put(
					"videoWidth",
					Integer.valueOf(discloseMaterial.getStream().getVideoWidth() != null ? discloseMaterial
							.getStream().getVideoWidth().intValue() : 0));
			streamJSON.put(
					"videoHeight",
					Integer.valueOf(discloseMaterial.getStream()
							.getVideoHeight() != null ? discloseMaterial.getStream()
							.getVideoHeight().intValue() : 0));

			streamJSON.put("samplePicUrl", streamService
					.getSampleInfo(discloseMaterial.getStream().getId()));
		}

		// A "cmsStaticHtml;<contentId>" callback takes the creation time from the CMS content
		if ((StringUtils.isNotEmpty(callBack)) && (callBack.startsWith("cmsStaticHtml"))) {
			// For example, "cmsStaticHtml;42" splits into ["cmsStaticHtml", "42"] and reads
			// content 42; a callback with no ";<id>" part throws here.
			Integer contentId = Integer.valueOf(callBack.split(";")[1]);
			Content content = contentService
					.findContentById(contentId);
			result.put("creationTime", DateUtil.format(
					content.getCreationTime(), "yyyy-MM-dd"));
			// Cleared so the marker is not handed to CORSUtil as the callback name.
			callBack = "";
		} else {
			result.put("creationTime", DateUtil.format(
					discloseMaterial.getCreationTime(), "yyyy-MM-dd"));
		}
		result.put("streamInfo", streamJSON);
		// A null count starts at 1; otherwise it increases by one, so 5 becomes 6, on the loaded
		// entity that is then saved.
		if(discloseMaterial.getPlayCount() == null){
			discloseMaterial.setPlayCount(1);
		}else{
			discloseMaterial.setPlayCount(discloseMaterial.getPlayCount() + 1);
		}
		// A failed save is only logged, so the response is still returned.
		try {
			updateDiscloseMaterial(discloseMaterial);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return CORSUtil.getResult(1, "", result, callBack);
	}

	/**
	 * Builds the flat JSON for one material; streamStyle 1 makes pictureUrlList a list of typed
	 * objects with the stream cover first, while any other value makes it a list of plain picture
	 * URL strings.
	 */
	private JSONObject getDiscloseMaterialJSON(DiscloseMaterial discloseMaterial, 
		String shareURL,
		Integer streamStyle) {
		JSONObject discloseMaterialJSON = new JSONObject();
		discloseMaterialJSON.put("id", discloseMaterial.getId());
		discloseMaterialJSON.put("title", discloseMaterial.getTitle());
		discloseMaterialJSON.put("description", discloseMaterial.getDescription());
		discloseMaterialJSON.put("isExistStream",
				Boolean.valueOf(discloseMaterial.getStream() != null));
		discloseMaterialJSON.put("address", discloseMaterial.getAddress());
		discloseMaterialJSON.put("longitude",
				discloseMaterial.getLongitude() != null ? discloseMaterial
						.getLongitude() : "");
		discloseMaterialJSON.put("latitude",
				discloseMaterial.getLatitude() != null ? discloseMaterial
						.getLatitude() : "");
		discloseMaterialJSON.put("status", discloseMaterial.getStatus());
		discloseMaterialJSON.put("publishStatus", discloseMaterial.getPublishStatus());
		discloseMaterialJSON.put("topCount", discloseMaterial.getTopCount());
		discloseMaterialJSON.put("replyContent", discloseMaterial.getReplyContent() != null ? discloseMaterial
						.getReplyContent() : "");
		// The code defaults to 16 and becomes 17 only when the material's type is 1; the same code
		// is used as the comment content type and in the share URL.
		Integer type = 16;
		if (discloseMaterial.getType() != null) {
			if (discloseMaterial.getType().intValue() == 1) {
				type = 17;
			}
		}
		Integer commentCount = commentService.countByContentIdAndContentType(discloseMaterial.getId(), type);
		discloseMaterialJSON.put("commentCount", commentCount);
		// Omitted when shareURL is null or empty. For example, S with type 17 and id 8 gives
		// "S?contentType=17&contentId=8".
		if (Assure.isNotNull(shareURL)) {
			discloseMaterialJSON.put("shareUrl", shareURL + "?contentType="
					+ type + "&contentId=" + discloseMaterial.getId());
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// appPublishTime is a full timestamp or an empty string; publishTime comes from the
		// project's own DateUtil, which is spelled out in full because the hutool DateUtil is
		// imported.
		discloseMaterialJSON.put("appPublishTime", discloseMaterial.getPublishTime()!=null?sdf.format(discloseMaterial.getPublishTime()):"");
		discloseMaterialJSON.put("publishTime", com.ralralia.amc.common.utils.DateUtil.getListPublishTime(discloseMaterial.getPublishTime()));
		String streamPicUrl = "";
		if (discloseMaterial.getStream() != null) {
			streamPicUrl = discloseMaterial.getStream().getPicAccessUrl();
		}
		Set<DisclosePicture> pictureList = discloseMaterial
				.getPictureList();
		JSONArray pictureUrlList = new JSONArray();
		// Type 2 marks the stream cover and type 1 marks attached pictures; the cover is added
		// only when the stream has a picture URL.
		if (streamStyle != null && streamStyle.intValue() == 1) {
			if (Assure.isNotNull(streamPicUrl)) {
				JSONObject pictureUrlJSON = new JSONObject();
				pictureUrlJSON.put("type", Integer.valueOf(2));
				pictureUrlJSON.put("picUrl", streamPicUrl);
				pictureUrlList.add(pictureUrlJSON);
			}
			if ((pictureList != null) && (pictureList.size() > 0))
				for (DisclosePicture dp : pictureList) {
					String picUrl = pictureService.getPicUrlByPicture(dp
							.getPicture());
					JSONObject pictureUrlJSON = new JSONObject();
					pictureUrlJSON.put("type", Integer.valueOf(1));
					pictureUrlJSON.put("picUrl", picUrl);
					pictureUrlList.add(pictureUrlJSON);
				}
		} else {
			if ((pictureList != null) && (pictureList.size() > 0))
				for (DisclosePicture dp : pictureList) {
					String picUrl = pictureService.getPicUrlByPicture(dp
							.getPicture());
					pictureUrlList.add(picUrl);
				}
		}
		discloseMaterialJSON.put("pictureUrlList", pictureUrlList);
		// Expects every material to have a member; a material without one makes this line throw.
		discloseMaterialJSON.put("memberNickname", discloseMaterial.getMember().getNickName());
		discloseMaterialJSON.put("memberResourceUrl", pictureService.getPicUrlById(discloseMaterial.getMember().getResourceId()));
		return discloseMaterialJSON;
	}

	/**
	 * Order 4 lists by top count over all channels with type 0 and no date range; any other value,
	 * including null, uses the general listing with status 1, publishStatus 1, sortType 3,
	 * sortOrder 1 and type 0.
	 */
	public JSONObject listDiscloseMaterialByPublish(Integer order, Integer pageNo,
			Integer pageSize) {
		Pagination p = null;
		Integer status = 1;
		if ((order != null) && (order.intValue() == 4)) {
			p = listOrderByTopCount(null, 0, null, null, pageNo, pageSize);
		} else {
			p = listDiscloseMaterial(null, null, null,null, null, status,
					1, null, null, null, pageNo,
					pageSize, 3,
					1, 0);
		}
		// p is null if the top-count query failed, and then this line throws.
		List<DiscloseMaterial> list = (List<DiscloseMaterial>) p.getList();
		JSONArray discloseMaterialJSONList = new JSONArray();
		for (DiscloseMaterial dm : list) {
			// Items get a null share URL, so they carry no shareUrl, and streamStyle 1, so their
			// pictures are typed objects.
			JSONObject discloseMaterialJSON = getDiscloseMaterialJSON(dm, null, Integer.valueOf(1));
			discloseMaterialJSONList.add(discloseMaterialJSON);
		}
		JSONObject result = new JSONObject();
		result.put("channelJSON", new JSONObject());
		result.put("pageNo", pageNo);
		// total is the match count from the Pagination, while count is only the number of rows on
		// this page.
		result.put("total", Integer.valueOf(p.getTotalCount()));
		result.put("count", Integer.valueOf(list.size()));
		result.put("list", discloseMaterialJSONList);
		return result;
	}
}
