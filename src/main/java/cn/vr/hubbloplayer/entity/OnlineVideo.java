/*
 * Serializable container for a list of VideoData records; toString prints the whole list through
 * each entry's own toString.
 */
package cn.vr.hubbloplayer.entity;

import java.io.Serializable;
import java.util.ArrayList;

/*
 *在线视频的源数据实体类
 */
public class OnlineVideo implements Serializable {

    public ArrayList<VideoData> video_datas = new ArrayList<>();

    @Override
    public String toString() {
        return "OnlineVideo{" +
                "video_datas=" + video_datas +
                '}';
    }
}
