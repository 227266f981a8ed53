package com.jalbedor.module.three.utils;

import androidx.core.content.FileProvider;

/**
 * 腾讯文件
 */
public class TencentFileProvider extends FileProvider {
}
