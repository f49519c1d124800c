package com.ralralia.amc.service.webCms.impl;

import com.ralralia.amc.service.webCms.IMakeQueue;
import com.ralralia.amc.service.webCms.ContentQueue;

import org.springframework.stereotype.Service;

/**
 * 普通稿件任务队列
 */
@Service
public class MakeQueue extends TaskQueue<ContentQueue> implements IMakeQueue {
}
