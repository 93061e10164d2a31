/*
 * Serializable base carrying only a fixed serialVersionUID and no fields.
 */
package com.alrerix.yyim.bean;

import java.io.Serializable;

public class BaseVo implements Serializable {

	private static final long serialVersionUID = 4125096758372084309L;

}
