/*
 * Serializable record for one video, with public fields for its name, source, play time,
 * description, image, aspect ratio, category, size and a keep flag; toString writes out every
 * field.
 */
package cn.vr.hubbloplayer.entity;

import java.io.Serializable;

/*
 *单组 VideoData实体类
 */
public class VideoData implements Serializable {
    public long id;
    public String name;

    public String type;
    public String src;//视频的原文件src
    public String play_time;//视频的播放时间

    public String introduce;// 简介
    public String img;
    public String ratio; // 长宽比
    public String v_class;// 视频类别
    /**
     * Size is kept as text here, unlike LoveMsg.size, which is a long.
     */
    public String size;//视频大小
    /**
     * Only 0 and 1 have a meaning given here.
     */
    public int keep;//0 表示没有被收藏 1表示已经被收藏

    @Override
    public String toString() {
        return "VideoData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", src='" + src + '\'' +
                ", play_time='" + play_time + '\'' +
                ", introduce='" + introduce + '\'' +
                ", img='" + img + '\'' +
                ", ratio='" + ratio + '\'' +
                ", v_class='" + v_class + '\'' +
                ", size='" + size + '\'' +
                ", keep=" + keep +
                '}';
    }
}
