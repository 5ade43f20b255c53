/*
 * String keys for attributes such as the poster image and link URLs, price, name, buy count, view
 * count, time and publish date. Each value is its constant name in lower case, for example
 * ATTR_PUBLISHDATE is "attr_publishdate", so a key can be inferred from its name and the other way
 * round.
 */
package com.quavora.chat.net;

public class AttrParams {

    public static final String ATTR_IMGURL = "attr_imgurl";// 海报图片URL
    public static final String ATTR_LINKURL = "attr_linkurl";// 海报链接URL
    public static final String ATTR_BUTTON = "attr_button";
    public static final String ATTR_PREF = "attr_pref";
    public static final String ATTR_ORD = "attr_ord";
    public static final String ATTR_LOOKNUM = "attr_looknum";
    public static final String ATTR_LINK = "attr_link";
    public static final String ATTR_DESC = "attr_desc";
    public static final String ATTR_PUBLISHDATE = "attr_publishdate";
    public static final String ATTR_PRICE = "attr_price";
    public static final String ATTR_ID = "attr_id";
    public static final String ATTR_NAME = "attr_name";
    public static final String ATTR_BUYCOUNT = "attr_buycount";
    public static final String ATTR_TIME = "attr_time";
    public static final String ATTR_KEY = "attr_key";

}
