// Stand-in for MobTools' JSON helper (part of the ShareSDK service), which no registry serves:
// a(map) gives the JSON text of a map, lists becoming arrays.
package com.mob.tools.c;

import org.json.JSONObject;

import java.util.HashMap;

public class f {
    public String a(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
