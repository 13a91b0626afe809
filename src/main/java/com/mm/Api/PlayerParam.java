/*
 * Holds the settings for one playback source (a file, a cloud source or an RTSP source) and turns
 * them into JSON with Gson. Each of the three constructors fills exactly one of fileCamera,
 * cloudCamera and rtspCamera and sets the other two to null. Each also stores the matching nested
 * class name in className. toJsonString serializes the whole object, so the JSON carries the two
 * flags, className and the chosen nested object.
 */
package com.mm.Api;

import com.google.gson.Gson;

public class PlayerParam {
    /**
     * No constructor sets these flags, so both serialize as false unless code in this package
     * changes them.
     */
    boolean useMiniMeory = false;
    boolean isEnableLargePicAdjustment = false;
    /**
     * Equals the simple name of the nested class that holds data, giving readers of the JSON a tag
     * for which source field to expect.
     */
    String className;
    class FileCamera{
        String filePath;
        public FileCamera(String filePath){
            this.filePath = filePath;
        }
    }
    class CloudCamera{
        String m3uUrl;
        String slicePrefix;
        String decryptKey;
        boolean needDecrypt;
        int startTime;
        int timeout;
        int iProtoType;
        public CloudCamera(String m3uUrl,String slicePrefix,String decryptKey,boolean needDecrypt,int startTime,int timeout,int iProtoType ){
            this.m3uUrl = m3uUrl;
            this.slicePrefix = slicePrefix;
            this.decryptKey = decryptKey;
            this.needDecrypt = needDecrypt;
            this.startTime = startTime;
            this.timeout = timeout;
            this.iProtoType = iProtoType;
        }
    }
    class RTSPCamera{
        boolean isPlayBack;
        String rtspURL;
        boolean isEncrypt;
        String psk;
        double startTime;
        public RTSPCamera(boolean isPlayBack,String rtspURL,boolean isEncrypt,String psk,double startTime){
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.isEncrypt=isEncrypt;
            this.psk = psk;
            this.startTime = startTime;
        }
    }


    FileCamera fileCamera;
    CloudCamera cloudCamera;
    RTSPCamera rtspCamera;

    //for file
    public PlayerParam(String filePath){
        this.fileCamera = new FileCamera(filePath);
        this.cloudCamera = null;
        this.rtspCamera =null;
        className = "FileCamera";
    }

    //for cloud
    public PlayerParam(String m3uUrl,String slicePrefix,String decryptKey,boolean needDecrypt, int startTime,int timeout,int iProtoType){
        this.fileCamera = null;
        this.cloudCamera = new CloudCamera(m3uUrl,slicePrefix,decryptKey,needDecrypt,startTime,timeout,iProtoType);
        this.rtspCamera =null;
        className = "CloudCamera";
    }
    //for rtsp
    public PlayerParam(boolean isPlayBack,String rtspURL,boolean isEncrypt,String psk,double startTime){
        this.rtspCamera = new RTSPCamera(isPlayBack,rtspURL,isEncrypt,psk,startTime);
        this.fileCamera = null;
        this.cloudCamera = null;

        className = "RTSPCamera";
    }
    public String toJsonString(){
        Gson gson = new Gson();
        // Gson leaves out null fields by default, so the two unused source objects do not appear
        // in the output. Field names become JSON keys exactly as written.
        String jsonString = gson.toJson(this,this.getClass());
        return jsonString;
    }
}
