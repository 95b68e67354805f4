package cn.vr.hubbloplayer.entity;

/**
 *收藏文件传递的信息
 */

public class LoveMsg {
    //文件路径
    public String  path;
    //文件名
    public String title;
    //收藏时间
    public String time;
    //文件大小
    public long size;
    //VIDEO表的code列
    public int code;


}
