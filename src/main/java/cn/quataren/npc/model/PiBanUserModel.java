/*
 * Serializable user record with public fields; toString renders it as JSON through Gson.
 */
package cn.quataren.npc.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class PiBanUserModel implements Serializable {
    public int id;
    public String userName;
    public String phone;
    public int type;

    public int status;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
