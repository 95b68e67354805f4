package cn.vr.hubbloplayer.util;

/** One playable stream of a video page: container, quality description and url.
 *
 */
public class StreamInfo {
  public String container;
  public String quality;
  public String url;

  /**
   * The three values are stored as given; none is checked or trimmed.
   */
  public StreamInfo(String container, String quality, String url) {
    this.container = container;
    this.quality = quality;
    this.url = url;
  }
}
