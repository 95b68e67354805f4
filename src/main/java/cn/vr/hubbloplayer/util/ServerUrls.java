/*
 * Builds the backend's HTTP endpoint URLs by appending fixed service paths and query strings to a
 * base address. base() rereads the system property on every call, so each URL uses the current
 * value. The base should have no trailing slash, because every path starts with "/".
 */
package cn.vr.hubbloplayer.util;

import android.net.Uri;

public class ServerUrls {

    // runs and tests point the app at a server of their own with -Dserver.url=http://host:port
    static String base(){
        return System.getProperty("server.url", "http://203.0.113.10");
    }

    public static String headUrl(){
        return base()+"/house/service/head.php";
    }

    public static String versionUrl(int apptype,int versionId){
        return base()+"/house/service/version.php?apptype="+apptype+"&versionid="+versionId;
    }

    public static String registerUrl(String phone){
        return base()+"/house/service/register.php?info=idcode&phone="+phone;
    }

    public static String loginUrl(String phone,String idcode){
        return base()+"/house/service/login.php?info=login&phone="+phone+"&idcode="+idcode;
    }

    public static String videosUrl(String page){
        return base()+"/house/service/video.php?info=videos&page="+page;
    }

    public static String feedbackUrl(String phone,String content){
        // Only content here and nickname in nicknameUrl go through Uri.encode. Phone, page, id and
        // idcode values are concatenated as given, so callers must pass values that are already
        // valid in a query string.
        return base()+"/house/service/feedback.php?info=feedback&phone="+phone+"&content="+Uri.encode(content);
    }

    public static String keepVideosUrl(String phone){
        return base()+"/house/service/getkeepvideo.php?phone="+phone;
    }

    public static String videosByPhoneUrl(String page,String phone){
        return base()+"/house/service/video.php?info=videos&page="+page+"&phone="+phone;
    }
    public static String houseUrl(String url){

        // url is appended unencoded after "/house/", so houseUrl("img/a.jpg") yields base +
        // "/house/img/a.jpg".
        return base()+"/house/"+url;
    }

    public static String nicknameUrl(String phone,String nickname){
        return base()+"/house/service/nickname.php?phone="+phone+"&nickname="+Uri.encode(nickname);
    }

    public static String keepVideoUrl(String phone,String id){
        return base()+"/house/service/keepvideo.php?phone="+phone+"&id="+id;
    }

    public static String deleteKeepUrl(String phone,String id){
        return  base()+"/house/service/delkeep.php?phone="+phone+"&id="+id;
    }
}
