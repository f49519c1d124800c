/*
 * Wraps one CmsHtmlDto so an executor can run IWebCmsService.sendCmsHtmlMsgTotal for it.
 */
package com.ralralia.amc.service.webCms;

/**
 * 新增或更新单个专题：按cmsHtmlDto组装并下发
 */
public class AddSingleSpecialRunnable implements Runnable {

	private final CmsHtmlDto cmsHtmlDto;
	private final IWebCmsService webCmsService;

	public AddSingleSpecialRunnable(CmsHtmlDto cmsHtmlDto, IWebCmsService webCmsService) {
		this.cmsHtmlDto = cmsHtmlDto;
		this.webCmsService = webCmsService;
	}

	@Override
	public void run() {
		// No exception is caught here, so a failure in sendCmsHtmlMsgTotal ends run without a
		// retry.
		webCmsService.sendCmsHtmlMsgTotal(cmsHtmlDto);
	}
}
