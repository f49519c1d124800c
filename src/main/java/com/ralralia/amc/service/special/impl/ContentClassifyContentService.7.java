package com.ralralia.amc.service.special.impl;

import com.ralralia.amc.dao.special.ContentClassifyContentDao;
import com.ralralia.amc.model.special.ContentClassifyContent;
import com.ralralia.amc.service.special.IContentClassifyContentService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Resource;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class ContentClassifyContentService implements IContentClassifyContentService{

	@Resource
	private ContentClassifyContentDao contentClassifyContentDao;
	



	@Override
	public ContentClassifyContent findByContentIdAndContentTypeAndPublish(int contentId,  Integer contentType ,Integer appPublishStatus) {
		return contentClassifyContentDao.findByContentIdAndContentTypeAndPublish(contentId, contentType, appPublishStatus);
	}
	
	public static void main(String[] args) {

		// Uses the JVM default zone, so both lines match only when that default is Asia/Shanghai.
		SimpleDateFormat r1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The quoted 'T' and 'Z' print as fixed letters, not an offset; the shown time follows
		// only the zone set below.
		SimpleDateFormat r2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		r2.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date nowTime =new Date();
		try {
			String format = r1.format(nowTime);
			System.out.println(format);
			String dest = r2.format(nowTime);
			System.out.println("r2="+dest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	
	}

}
