/*
 * Plain holder for one channel entry. Every field has a default, so a new instance has empty
 * strings, no icon and no favourite flag.
 */
package com.evmetix.internet.speed.test.exit;

import android.graphics.Bitmap;

public class AllChannelsData {

    public int row_id = 0;
    public String news_channel_id = "";
    public String news_channel_rank = "";
    public String news_channel_name = "";
    public String news_channel_url = "";
    public String news_channel_tag = "";
    public Bitmap news_channel_icon = null;
    public boolean is_favourite = false;

}
