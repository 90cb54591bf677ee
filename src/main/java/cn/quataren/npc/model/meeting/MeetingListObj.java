/*
 * Serializable wrapper for a list of MeetingModel items; toString renders the object as JSON
 * through Gson.
 */
package cn.quataren.npc.model.meeting;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class MeetingListObj implements Serializable {

    public List<MeetingModel> content;

    @Override
    public String toString() {
        // Creates a new Gson each call and serializes the public content field.
        return new Gson().toJson(this);
    }
}
