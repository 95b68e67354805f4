package cn.vr.hubbloplayer.util;

public class ServerUrls {

    public static String headUrl(){
        return "http://203.0.113.10/house/service/head.php";
    }

    public static String versionUrl(int apptype,int versionId){
        return "http://203.0.113.10/house/service/version.php?apptype="+apptype+"&versionid="+versionId;
    }

    public static String registerUrl(String phone){
        return "http://203.0.113.10/house/service/register.php?info=idcode&phone="+phone;
    }

    public static String loginUrl(String phone,String idcode){
        return "http://203.0.113.10/house/service/login.php?info=login&phone="+phone+"&idcode="+idcode;
    }

    public static String videosUrl(String page){
        return "http://203.0.113.10/house/service/video.php?info=videos&page="+page;
    }

    public static String feedbackUrl(String phone,String fkStr){
        return "http://203.0.113.10/house/service/feedback.php?info=feedback&phone="+phone+"&content="+fkStr;
    }

    public static String keepVideosUrl(String phone){
        return "http://203.0.113.10/house/service/getkeepvideo.php?phone="+phone;
    }

    public static String videosByPhoneUrl(String page,String phone){
        return "http://203.0.113.10/house/service/video.php?info=videos&page="+page+"&phone="+phone;
    }
    public static String houseUrl(String url){

        return "http://203.0.113.10/house/"+url;
    }

    public static String nicknameUrl(String phone,String nickname){
        return "http://203.0.113.10/house/service/nickname.php?phone="+phone+"&nickname="+nickname;
    }

    public static String keepVideoUrl(String phone,String id){
        return "http://203.0.113.10/house/service/keepvideo.php?phone="+phone+"&id="+id;
    }

    public static String deleteKeepUrl(String phone,String id){
        return  "http://203.0.113.10/house/service/delkeep.php?phone="+phone+"&id="+id;
    }
}
