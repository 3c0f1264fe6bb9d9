package com.eldetec.game.proguard.model;

/**
 * Charge kinds with ids 1 to 3, each with a display name.
 */
public enum ChargeType {
    CWK(1, "畅玩卡"),
    PAID(2, "付费时长"),
    FREE(3, "免费时长"),
    ;

    int id;
    String name;

    ChargeType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for any id that matches no constant, for example find(4). Setters change the
     * shared constants, so later lookups use the new ids.
     */
    public static ChargeType find(int tag_id) {
        for (ChargeType tag : values()) {
            if (tag.getId() == tag_id) return tag;
        }
        return null;
    }
}
