/*
 * Row models for the group list. Each subclass reports a fixed view-type code that the adapter
 * uses to pick a row layout, and the group variant copies its fields from a FavGroupInfo.
 */
package cn.quataren.npc.rce.contact;

import cn.rongcloud.rce.lib.model.FavGroupInfo;

abstract class ItemModel {

    String id;
    String portraitUrl;
    String name;
    String alias;
    int defaultIconId;

    abstract int getType();

    static class DivideItemModel extends ItemModel {
        static final int TYPE = 0;

        @Override
        int getType() {
            return TYPE;
        }
    }



    static class GroupItemModel extends ItemModel {
        static final int TYPE = 5;
        /**
         * Read from FavGroupInfo.getCount(); the adapter uses it to choose singular or plural
         * member text.
         */
        int memberCount;

        GroupItemModel(FavGroupInfo favGroupInfo) {
            this.id = favGroupInfo.getId();
            this.portraitUrl = favGroupInfo.getPortraitUrl();
            this.name = favGroupInfo.getName();
            this.memberCount = favGroupInfo.getCount();
        }


        @Override
        public int getType() {
            return TYPE;
        }
    }
}
