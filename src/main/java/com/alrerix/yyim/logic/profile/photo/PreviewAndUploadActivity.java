package com.alrerix.yyim.logic.profile.photo;

import com.alrerix.yyim.eva.widget.ImageViewActivity2;

/**
 * 上传到个人相册前预览照片（图片查看界面）。
 */
public class PreviewAndUploadActivity extends ImageViewActivity2
{
}
