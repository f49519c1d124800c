package com.ralralia.amc.media;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.AmcTestBase;
import com.ralralia.amc.model.atlas.Picture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.redis.RedisService;

import java.util.Date;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;

/**
 * A signed-in enterprise admin (bucket amc-free), management and client calls, pictures.
 */
abstract class MediaTestBase extends AmcTestBase {

	@Resource
	IPictureService pictureService;
	@Resource
	RedisService redisService;

	final String tag = "g" + System.nanoTime();
	Member admin;

	@BeforeEach
	void signIn() {
		admin = newMember(tag, 1);
		admin.setNickName("编辑" + tag);
		admin.setBucket("amc-free");
		admin.setMmsURL("http://127.0.0.1:18080/mms");
		memberService.addMember(admin);
	}

	/** The enterprise member that client calls resolve by CODE (the first one stored), with its bucket and MMS. */
	Member enterprise() {
		Member m = memberService.findByCode(CODE);
		m.setBucket("amc-free");
		m.setMmsURL("http://127.0.0.1:18080/mms");
		memberService.updateMember(m);
		return m;
	}

	/** A picture stored in the bucket amc-free under key (no cached copy of another store's picture of its id). */
	Picture picture(String key) {
		Picture p = new Picture();
		p.setCreationTime(new Date());
		p.setCode(CODE);
		p.setBucket("amc-free");
		p.setFileName(key);
		p.setWidth(40);
		p.setHeight(30);
		p.setSize(100L);
		p.setType(1);
		pictureService.saveModel(p);
		redisService.remove("amc_picture_" + p.getId());
		return p;
	}

	JSONObject call(String url, Object... params) throws Exception {
		return send(post(url).header(tokenHeader, bearer(admin.getUserName())), params);
	}
}
