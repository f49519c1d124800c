package com.ralralia.amc.service.webCms.impl;

import com.ralralia.amc.service.webCms.IMakeSpecialQueue;
import com.ralralia.amc.service.webCms.SpecialContentQueue;

import org.springframework.stereotype.Service;

/**
 * 专题稿件任务队列
 */
@Service
public class MakeSpecialQueue extends TaskQueue<SpecialContentQueue> implements IMakeSpecialQueue {
}
