/*
 * The three entry points take no arguments and return nothing; each works only from queued tasks.
 */
package com.ralralia.amc.service.webCms;

/**
 * 定时调度：把内存队列里的栏目、专题任务交给线程池，发往CMS
 */
public interface IContentToCmsService {

	void scanPuTongContentToCms();

	void scanSpecialContentToCms();

	void addSingleTopicToCms();
}
