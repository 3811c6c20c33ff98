/*
 * Holds the list of Xuewei records and moves it between an XML stream parsed with XueweiHandler, a
 * JSON string with a top-level lists array, and a JSON file in internal storage. load replaces the
 * list with the parsed result, while readJson appends to the current one. saveJson writes the
 * current list under the same name that DoActivity reads back as its saved copy.
 */
package com.bridevo.config.xuewei;

import android.content.Context;

import com.bridevo.config.MyFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Xueweis {
    private Vector<Xuewei> list = new Vector<Xuewei>();

    public Vector<Xuewei> getList() {
        return list;
    }
    
    public Xuewei get(int idx) {
        // Indices at or past the end give null; a negative index throws from Vector.get.
        return idx >= list.size() ? null : list.get(idx);
    }
    public void load(InputStream inStream) throws Exception {
        list = readXml(inStream);
    }

    private Vector<Xuewei> readXml(InputStream inStream) throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser fill localName, which XueweiHandler compares
        // against the element name.
        spf.setNamespaceAware(true);
        SAXParser sp = spf.newSAXParser();
        XueweiHandler handler = new XueweiHandler();
        sp.parse(inStream, handler);
        return handler.getXueweis();
    }

    /**
     * A null string leaves the list unchanged; a missing key or wrong type in any entry throws
     * JSONException, with earlier entries already added.
     */
    public void readJson(String data) throws JSONException {
        if (data != null) {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("lists");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                Xuewei xw = new Xuewei();
                xw.belong = jsonObject.getString("belong");
                xw.name = jsonObject.getString("name");
                xw.doc = jsonObject.getString("doc");
                xw.x = jsonObject.getInt("x");
                xw.y = jsonObject.getInt("y");
                xw.common = jsonObject.getInt("common");
                xw.hurt = jsonObject.getInt("hurt");

                list.add(xw);
            }
        }
    }

    public void saveJson(Context context) {
        JSONObject jsonObject;
        JSONObject ret = new JSONObject();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                jsonObject = new JSONObject();
                jsonObject.put("belong", list.get(i).belong);
                jsonObject.put("name", list.get(i).name);
                jsonObject.put("doc", list.get(i).doc);
                jsonObject.put("x", list.get(i).x);
                jsonObject.put("y", list.get(i).y);
                jsonObject.put("common", list.get(i).common);
                jsonObject.put("hurt", list.get(i).hurt);

                jsonArray.put(jsonObject);
            }
            ret.put("lists", jsonArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            MyFile.saveFile(context, "save_file", ret.toString().getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
