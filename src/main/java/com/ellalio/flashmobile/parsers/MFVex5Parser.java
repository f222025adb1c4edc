/*
 * Turns a list reply into MFVex5Item objects, one per element, each taking its msisdn, name and
 * plan strings. The "result" member must be a JSON array of objects. On any failure the error is
 * logged and the items built so far are returned, so a non-array result or a bad first element
 * yields an empty list.
 */
package com.ellalio.flashmobile.parsers;

import com.ellalio.flashmobile.models.MFResponse;
import com.ellalio.flashmobile.utils.MFLog;
import com.miflashmobile.miflash.models.MFVex5Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFVex5Parser {

    public static ArrayList<MFVex5Item> processList(MFResponse response) {
        ArrayList<MFVex5Item> items = new ArrayList<MFVex5Item>();

        try {
            JSONObject object = new JSONObject(response.getResult().toString());
            JSONArray array = new JSONArray(object.getString("result"));

            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);

                MFVex5Item _item = new MFVex5Item();

                _item.setMsisdn(item.getString("msisdn"));
                _item.setName(item.getString("name"));
                _item.setPlan(item.getString("plan"));

                items.add(_item);
            }
        } catch (Exception e) {
            MFLog.e("E - process processList: " + e.toString());
        }

        return items;
    }
}
