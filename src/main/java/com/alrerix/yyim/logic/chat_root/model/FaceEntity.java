/*
 * Holds a description, a file name and a Drawable for one face item. The no-argument constructor
 * leaves all three null so that they can be filled in later through the setters.
 */
package com.alrerix.yyim.logic.chat_root.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class FaceEntity implements Serializable
{
	private String desc    = null;
	private String fileName = null;
	private Drawable image    = null;
	
	public FaceEntity()
	{
	}
	
	public FaceEntity(String desc,String fileName,Drawable image)
	{
		this.desc = desc;
		this.fileName = fileName;
		this.image = image;
	}
	
	public void setDesc(String desc)
	{
		this.desc = desc;
	}
	
	public String getDesc()
	{
		return this.desc;
	}
	
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public String getFileName()
	{
		return this.fileName;
	}
	
	public void setImage(Drawable image)
	{
		this.image = image;
	}
	
	public Drawable getImage()
	{
		return this.image;
	}
}
