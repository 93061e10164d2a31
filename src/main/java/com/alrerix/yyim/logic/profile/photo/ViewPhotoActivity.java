package com.alrerix.yyim.logic.profile.photo;

import com.alrerix.yyim.eva.widget.ImageViewActivity2;

/**
 * 查看个人相册中的一张照片（图片查看界面）。
 */
public class ViewPhotoActivity extends ImageViewActivity2
{
}
