/*
 * Adds the coin balance to the result code and message.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天翼云币余额查询的返回。
 */
public class CoinCn21 extends BaseResult {

    private int coin;

    public CoinCn21(JSONObject json) throws JSONException {
        super(json);
        // -1 when the reply has no coin value.
        coin = json.has("coin") ? json.getInt("coin") : -1;
    }

    public int getCoin() {
        return coin;
    }
}
