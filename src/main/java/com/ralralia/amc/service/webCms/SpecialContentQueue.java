package com.ralralia.amc.service.webCms;

/**
 * 专题稿件下发任务：一个栏目的一个专题
 */
public class SpecialContentQueue extends ContentQueue {
}
