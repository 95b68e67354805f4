package com.mob.tools.c;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for MobTools' JSON helper (part of the ShareSDK service, not served by any package
 * registry): a(map) gives the JSON text of a map, lists becoming arrays.
 */
public class f {
    public String a(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
