package com.ralralia.amc.dto;

/**
 * Request body of /client/export/i/publishOfctdsb, whose handler reads none of its fields.
 */
public class CTDSBPOJO {
}
