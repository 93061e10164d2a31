package com.live.shuoqiudi.widget.cmsg;

import com.live.shuoqiudi.entity.AdvListBean;
import com.live.shuoqiudi.utils.XQ;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** The advert card put into the chat (a custom message): the advert it shows. */
public class BottomAdvMsgAttachment implements MsgAttachment {
    private final AdvListBean.DataBean adv;

    public BottomAdvMsgAttachment(AdvListBean.DataBean adv) {
        this.adv = adv;
    }

    @Override
    public String toJson(boolean send) {
        return XQ.toJson(adv);
    }
}
