/*
 * Holds the text fields and image URLs for one Oppo native ad's UI; every getter turns a null
 * field into an empty string so views can be bound without null checks, while setters store
 * whatever they receive, null included.
 */
package com.callevex.nativead.oppo;

public class OppoUIBean {
    private String iconUrl;
    private String imgUrl;
    private String logoUrl;
    private String desc;
    private String title;
    private String textButton;

    public String getIconUrl() {
        return returnUnNullStr(iconUrl);
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return returnUnNullStr(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return returnUnNullStr(imgUrl);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLogoUrl() {
        return returnUnNullStr(logoUrl);
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDesc() {
        return returnUnNullStr(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTextButton() {
        return returnUnNullStr(textButton);
    }

    public void setTextButton(String textButton) {
        this.textButton = textButton;
    }


    /**
     * Only null is replaced with ""; any other string, empty ones included, passes through
     * unchanged.
     */
    private String returnUnNullStr(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }
}
