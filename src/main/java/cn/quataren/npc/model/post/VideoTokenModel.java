/*
 * Serializable holder for a token string and a uuid. The token is read and written through the
 * getUptoken and setUptoken accessors.
 */
package cn.quataren.npc.model.post;

import java.io.Serializable;

public class VideoTokenModel implements Serializable {

  private String token;

  private String uuid;

  /**
   * Returns the token field; the accessor name differs from the field name.
   */
  public String getUptoken() {
    return token;
  }

  public void setUptoken(String uptoken) {
    this.token = uptoken;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }
}
