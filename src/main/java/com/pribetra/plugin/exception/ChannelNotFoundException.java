package com.pribetra.plugin.exception;

/**
 * 找不到渠道号时抛出
 */
public class ChannelNotFoundException extends RuntimeException {
}
