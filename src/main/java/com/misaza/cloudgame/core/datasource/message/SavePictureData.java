package com.misaza.cloudgame.core.datasource.message;

/**
 * Payload of SAVE_PIC messages to the game: result "success" or "failed".
 */
public class SavePictureData extends BaseData {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
