/*
 * Holds one pad player's state: a fixed user index, a nick and avatar that setProfile may update,
 * and the time of its last message, which starts at construction.
 */
package com.obrevo.solid.entity;

/**
 * A WeChat pad player: its user index, profile and the time of its last message.
 */
public class WechatUserInfoEntity {
    private final int userIndex;
    private String nick;
    private String avatar;
    /**
     * Milliseconds since the epoch, first set in the constructor and replaced only through
     * setLastTime.
     */
    private long lastTime;

    public WechatUserInfoEntity(int userIndex, String nick, String avatar) {
        this.userIndex = userIndex;
        this.nick = nick;
        this.avatar = avatar;
        this.lastTime = System.currentTimeMillis();
    }

    public int getUserIndex() {
        return userIndex;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setProfile(String nick, String avatar) {
        // A null argument leaves that field unchanged, so a partial profile update keeps the other
        // value.
        if (nick != null) this.nick = nick;
        if (avatar != null) this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "user[" + userIndex + "," + nick + "]";
    }
}
