/*
 * Carries a content's id, type and text together with the two services. When run, it asks
 * BaiduAipService for audio and stores the new audio id on the ImageText with that id. Everything
 * is captured in final fields by the constructor, so the text spoken is the text given at
 * construction.
 */
package com.ralralia.amc.service.baiduApi;

import com.ralralia.amc.model.baiduAip.BaiduAipAudio;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.service.imagetext.IImageTextService;

/**
 * Speaks the text of an image text in the background and links the audio to it.
 */
public class ThreadBaiduAudioThread implements Runnable {

	private final Integer contentId;
	private final Integer contentType;
	private final String text;
	private final BaiduAipService baiduAipService;
	private final IImageTextService imageTextService;

	public ThreadBaiduAudioThread(Integer contentId, Integer contentType, String text, BaiduAipService baiduAipService,
			IImageTextService imageTextService) {
		this.contentId = contentId;
		this.contentType = contentType;
		this.text = text;
		this.baiduAipService = baiduAipService;
		this.imageTextService = imageTextService;
	}

	@Override
	public void run() {
		BaiduAipAudio baiduAipAudio = baiduAipService.transTxt2AudioMp3ToQiniu(text, contentType, contentId);
		// A null audio, from empty text or any failed step, leaves the image text unchanged.
		if (null != baiduAipAudio) {
			// Looked up by contentId alone; contentType only reaches the audio record.
			ImageText imageText = imageTextService.findById(contentId);
			if (null != imageText) {
				// Overwrites any earlier audio id on the image text.
				imageText.setBaiduAipId(baiduAipAudio.getId());
				imageTextService.updateImageText(imageText);
			}
		}
	}
}
