/*
 * Lists the stages in play order, numbered 1 to 9, each with the map and city name it uses.
 * Several stages share a map name, and QiDai has empty map and city strings.
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.model;

/** Stages with their number, map name and city name. */
public enum Stage {
    Pei(1, "map1", "city0"),
    BoWangPo(2, "map3", "city0"),
    XinYe(3, "map1", "city0"),
    ChangBanPo(4, "map3", "city1"),
    MaiCheng(5, "map3", "city1"),
    JingZhou(6, "map4", "city2"),
    WuZhangYuan(7, "map2", "city2"),
    ChengDu(8, "map2", "city2"),
    QiDai(9, "", "");

    public String mapName;
    public String cityName;

    public int getStageNumber() { return stageNumber; }

    private int stageNumber;

    Stage(int number, String map, String city) {
        this.stageNumber = number;
        this.mapName = map;
        this.cityName = city;
    }
}
