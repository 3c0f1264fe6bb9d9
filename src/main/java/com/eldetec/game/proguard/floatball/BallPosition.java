/*
 * Stores the ball's last window position and side, and converts them to and from a JSON object
 * with keys x, y and side. fromJson always returns an object: null text or malformed JSON gives
 * the reset value (0, 0, LEFT), and missing keys read as 0. The side is written as the enum
 * ordinal and read back as LEFT for 0 and RIGHT for any other number, so {"x":10,"y":40,"side":1}
 * yields (10, 40, RIGHT).
 */
package com.eldetec.game.proguard.floatball;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BallPosition implements Serializable {
    public int posX;
    public int posY;
    public BallSide side;

    public static BallPosition of(int posX, int posY, BallSide side) {
        BallPosition position = new BallPosition();
        position.posX = posX;
        position.posY = posY;
        position.side = side;
        return position;
    }

    public static BallPosition fromJson(String json) {
        BallPosition model = new BallPosition();
        if (json == null) {
            model.reset();
            return model;
        }
        try {
            JSONObject object = new JSONObject(json);
            model.posX = object.optInt("x");
            model.posY = object.optInt("y");
            int side = object.optInt("side");
            if (side == 0) {
                model.side = BallSide.LEFT;
            } else {
                model.side = BallSide.RIGHT;
            }
        } catch (JSONException e) {
            model.reset();
        }
        return model;
    }

    public void reset() {
        posX = 0;
        posY = 0;
        side = BallSide.LEFT;
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("x", posX);
            object.put("y", posY);
            object.put("side", side.ordinal());
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
