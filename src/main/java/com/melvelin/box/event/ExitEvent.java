package com.melvelin.box.event;

/**
 * 退出事件
 */
public class ExitEvent {
}
