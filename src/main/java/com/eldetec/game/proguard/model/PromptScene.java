package com.eldetec.game.proguard.model;

/**
 * Prompt locations with ids 0 to 5 and a description for each. Only getters are offered. There is
 * no lookup by id, so callers compare getId() themselves.
 */
public enum PromptScene {
    HOMEPAGE_OPEN(0, "云游戏首页开通/续费"),
    HOMEPAGE_BANNER(1, "云游戏首页宣传图"),
    HOMEPAGE_QUEUE(2, "排队时宣传按钮"),
    BALL(3, "游戏内悬浮球开通/续费"),
    TIPS(4, "提示续费框后"),
    IN_GAMING(5, "游戏内购买"),
    ;

    int id;
    String desc;

    PromptScene(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }
}
