/*
 * A plain data holder of three public String fields with no behaviour.
 */
package com.evmetix.internet.speed.test.exit;

/**
 * One listed app. The fields start as empty strings rather than null.
 */
public class HomeStaticLeftClass  {
    public String app_name = "";
    public String app_pakage_name = "";
    public String app_icon_url = "";
}
