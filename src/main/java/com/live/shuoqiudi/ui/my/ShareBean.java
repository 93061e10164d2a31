package com.live.shuoqiudi.ui.my;

/**
 * What an H5 page asks to share (ShareIn): type 1 QQ, 2 WeChat, 3 WeChat moments, 4 the system's chooser,
 * 5 Weibo; an empty desc or share_url takes the server's share text or address.
 */
public class ShareBean {
    private String type;
    private String title;
    private String desc;
    private String share_url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
