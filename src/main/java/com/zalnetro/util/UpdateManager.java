package com.zalnetro.util;

/** 版本更新, MainActivity 自己完成下载和安装 */
public class UpdateManager {
}
