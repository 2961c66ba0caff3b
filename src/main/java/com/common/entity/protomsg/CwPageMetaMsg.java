/*
 * Wire description of one courseware page with the urls of its stored files.
 */
package com.common.entity.protomsg;

/** A courseware page's description: id, type (1 main board, 2 PDF, 3 Word...), z-order and its files. */
public class CwPageMetaMsg {
    public int cw_id;
    public int cw_type;
    public int cw_zorder;
    public String cw_name;
    public String cw_ori_url;
    public String cw_conv_url;
    public String cw_package_url;

    /** The name a viewer opens the file under: its name, or the last part of its original url. */
    public String getFileOpenName() {
        // Example: no name and url "a/b/c.pdf" give "c.pdf"; a url without '/' comes back whole,
        // since lastIndexOf gives -1.
        return cw_name != null ? cw_name : cw_ori_url == null ? "" : cw_ori_url.substring(cw_ori_url.lastIndexOf('/') + 1);
    }
}
