/*
 * Serializable wrapper that holds a list of PostModel items in content, with a plain getter and
 * setter.
 */
package cn.quataren.npc.model.post;

import java.io.Serializable;
import java.util.List;

public class PostObj implements Serializable{

  private List<PostModel> content;


  public List<PostModel> getContent() {
    return content;
  }

  public void setContent(List<PostModel> content) {
    this.content = content;
  }
}
