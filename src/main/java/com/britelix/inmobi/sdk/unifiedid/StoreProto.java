package com.britelix.inmobi.sdk.unifiedid;

import java.io.Serializable;

import org.json.JSONObject;

import app.strings.StringXor;

public class StoreProto implements Serializable {

    private String key;
    private String value;
    private int version;

    public StoreProto(){

    }

    public void setValue(String v){
        value = v;
    }

    public String getValue(){
        return value;
    }

    public String getKey(){return key;}

    public StoreProto(String k, String v, int ver){
        key = k;
        value = v;
        version = ver;
    }

    public JSONObject toJson(){
        JSONObject jsonObj=new JSONObject();
        try {
            jsonObj.put(StringXor.decodeString(new byte[]{}, ""),key);
            jsonObj.put(StringXor.decodeString(new byte[]{}, ""),value);
            jsonObj.put(StringXor.decodeString(new byte[]{}, ""),version);
        }catch(Exception e){
            e.printStackTrace();
        }
        return jsonObj;
    }

    public int getVersion(){return version;}

    public void setKey(String k){
        key = k;
    }

    public void setVersion(int v){
        version = v;
    }

}
