package com.renvovan.rainbowchat.http.logic.dto;

/**
 * 礼物处理（赠送、兑换积分）的结果。
 */
public class GiftProcessResult
{
}
