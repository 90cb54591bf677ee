package cn.quataren.npc.model;

import java.io.Serializable;

/**
 * 七牛上传完成的视频
 */
public class UploadVideoModel implements Serializable {
}
