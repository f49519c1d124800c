package com.ralralia.amc.service.webCms.impl;

import com.ralralia.amc.service.webCms.IAddSpecialQueue;
import com.ralralia.amc.service.webCms.CmsHtmlDto;

import org.springframework.stereotype.Service;

/**
 * 新增或更新单个专题任务队列
 */
@Service
public class AddSpecialQueue extends TaskQueue<CmsHtmlDto> implements IAddSpecialQueue {
}
