package cn.vr.hubbloplayer.util;

/** Itag, container and quality description of a stream format.
 *
 */
class VideoFormat {
  /**
   * Itag number as text, used as the key when matching fetched streams.
   */
  public String itag;
  public String container;
  public String quality;


  VideoFormat(String itag, String container, String quality) {
    this.itag = itag;
    this.container = container;
    this.quality = quality;
  }
}
